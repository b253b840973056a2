/*
 * Wraps the Play Install Referrer client as an RxJava Single that emits the install's
 * ReferrerDetails. Each instance builds its client once at construction, and every subscription
 * shares it. On subscribe, an already connected client is read at once; otherwise a connection is
 * started and the Single succeeds or fails from the setup response code.
 */
package com.bralevo.wpl.refactoring.data.sdk.implementation.installreferrer

import android.content.Context

import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.android.installreferrer.api.ReferrerDetails

import io.reactivex.Single

class InstallReferrer(context: Context) {
    private lateinit var referrerClient: InstallReferrerClient

    init {
        referrerClient = InstallReferrerClient.newBuilder(context).build()
    }

    /**
     * Nothing runs until a subscriber arrives, and each subscription checks again whether the
     * client is ready.
     */
    fun getReferrerDetails(): Single<ReferrerDetails> {
        return Single.create { subscriber ->
            with(referrerClient) {
                // Once a setup has succeeded, a later subscription takes this path and reads the
                // details without reconnecting.
                if (isReady) {
                    subscriber.onSuccess(installReferrer)
                } else {
                    startConnection(object : InstallReferrerStateListener {
                        override fun onInstallReferrerSetupFinished(responseCode: Int) {
                            // Every setup code ends the Single once: OK emits the details, and any
                            // other code emits an error with a readable message.
                            when (responseCode) {
                                InstallReferrerClient.InstallReferrerResponse.OK -> {
                                    subscriber.onSuccess(installReferrer)
                                }
                                InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED -> {
                                    subscriber.onError(Exception("Feature is not supported"))
                                }
                                InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE -> {
                                    subscriber.onError(Exception("Service unavailable"))
                                }
                                // Any other code, such as a developer error, fails it too, so no
                                // subscriber waits forever.
                                else -> subscriber.onError(Exception("Setup finished with code $responseCode"))
                            }
                        }

                        override fun onInstallReferrerServiceDisconnected() {
                            // no-op
                        }
                    })
                }
            }
        }
    }
}
