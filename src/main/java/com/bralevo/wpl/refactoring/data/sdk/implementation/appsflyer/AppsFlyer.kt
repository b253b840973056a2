/*
 * Starts AppsFlyer tracking when the app's Sdk setup calls init. It sets the device's Android ID,
 * initialises the library with the key from SdkData and a conversion listener, then starts
 * tracking and reports a session. Every call goes through the AppsFlyerLib singleton, so all steps
 * act on one library instance.
 */
package com.bralevo.wpl.refactoring.data.sdk.implementation.appsflyer

import android.content.Context
import com.appsflyer.AppsFlyerConversionListener
import com.appsflyer.AppsFlyerLib
import com.bralevo.wpl.refactoring.data.config.model.SdkData
import com.bralevo.wpl.refactoring.data.sdk.Sdk
import com.bralevo.wpl.refactoring.presentation.WrapperApplication
import com.bralevo.wpl.refactoring.util.Utils

/**
 * Implementation of AppsFlyer SDK
 */
class AppsFlyer : Sdk {

    override fun init(context: Context, sdkData: SdkData) {
        // The context passed in must be the WrapperApplication itself; any other Context makes
        // this cast throw ClassCastException.
        val application = context as WrapperApplication
        AppsFlyerLib.getInstance().setAndroidIdData(Utils.getAndroidDeviceId(application.applicationContext))
        // All listener callbacks are empty, so conversion and attribution results are received but
        // ignored.
        AppsFlyerLib.getInstance().init(sdkData.key, object : AppsFlyerConversionListener {
            override fun onConversionDataSuccess(conversionData: MutableMap<String, Any>?) {
            }

            override fun onConversionDataFail(errorMessage: String?) {
            }

            override fun onAppOpenAttribution(attributionData: MutableMap<String, String>?) {
            }

            override fun onAttributionFailure(errorMessage: String?) {
            }
        }, application.applicationContext)
        AppsFlyerLib.getInstance().startTracking(application)
        AppsFlyerLib.getInstance().reportTrackSession(application.applicationContext)
    }
}
