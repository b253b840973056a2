/*
 * Keeps at most one Sdk per name in sdkMap. On the first sight of a name it creates the SDK and
 * initializes it; names already present are initialized again with the new SdkData.
 */
package com.bralevo.wpl.refactoring.data.sdk

import android.content.Context

import com.bralevo.wpl.refactoring.data.config.model.SdkData
import com.bralevo.wpl.refactoring.data.sdk.implementation.Push
import com.bralevo.wpl.refactoring.data.sdk.implementation.installreferrer.InstallReferrer

class SdkManagerImpl(val context: Context) : SdkManager {

    val sdkMap: MutableMap<String, Sdk> = mutableMapOf()

    override val push: Push
        get() {
            // Reading push before initialize inserts an uninitialized Push, so notification events
            // can be queued early; a later EzPush entry then reuses it.
            return sdkMap.getOrPut(SdkFactory.EZ_PUSH_SDK) { Push() } as Push
        }

    /**
     * Reading this before initialize throws UninitializedPropertyAccessException.
     */
    override lateinit var installReferrer: InstallReferrer
        private set

    override fun initialize(sdkList: List<SdkData>) {
        sdkList.forEach { sdkData ->
            if (!sdkMap.containsKey(sdkData.name)) {
                SdkFactory.createSdk(sdkData)?.also { sdk ->
                    sdk.init(context, sdkData)
                    sdkMap[sdkData.name] = sdk
                }
            } else {
                sdkMap[sdkData.name]?.init(context, sdkData)
            }
        }

        // Each initialize call replaces it with a fresh InstallReferrer.
        installReferrer = InstallReferrer(context)
    }

}
