/*
 * Common contract for SDK wrappers, each set up from a Context and its SdkData.
 */
package com.bralevo.wpl.refactoring.data.sdk

import android.content.Context

import com.bralevo.wpl.refactoring.data.config.model.SdkData

interface Sdk {
    fun init(context: Context, sdkData: SdkData)
}
