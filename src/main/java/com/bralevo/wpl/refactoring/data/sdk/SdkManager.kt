/*
 * Contract for a holder of SDKs: initialize sets them up from a config list, and push and
 * installReferrer expose specific ones.
 */
package com.bralevo.wpl.refactoring.data.sdk

import com.bralevo.wpl.refactoring.data.config.model.SdkData
import com.bralevo.wpl.refactoring.data.sdk.implementation.Push
import com.bralevo.wpl.refactoring.data.sdk.implementation.installreferrer.InstallReferrer

interface SdkManager {
    val push: Push
    val installReferrer: InstallReferrer
    fun initialize(sdkList: List<SdkData>)
}
