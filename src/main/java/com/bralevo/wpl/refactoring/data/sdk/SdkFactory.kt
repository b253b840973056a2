/*
 * Turns an SdkData name into a new Sdk that has not yet been initialized.
 */
package com.bralevo.wpl.refactoring.data.sdk

import com.bralevo.wpl.refactoring.data.config.model.SdkData
import com.bralevo.wpl.refactoring.data.sdk.implementation.Push
import com.bralevo.wpl.refactoring.data.sdk.implementation.appsflyer.AppsFlyer

class SdkFactory {

    companion object {
        const val EZ_PUSH_SDK = "EzPush"
        const val APPSFLYER_SDK = "AppsFlyer"

        /**
         * The name must match one of the constants exactly; any other name yields null, so callers
         * skip unknown SDKs.
         */
        fun createSdk(sdk: SdkData): Sdk? {
            return when (sdk.name) {
                EZ_PUSH_SDK -> Push()
                APPSFLYER_SDK -> AppsFlyer()
                else -> null
            }
        }
    }

}
