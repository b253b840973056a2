/*
 * Talks to a push service over HTTP for device registration, opened-notification reports and user
 * tag updates. The constructor builds a Retrofit client for EzPushRestApi from the host, port and
 * ssl flag in SdkData, and reads the device's Android ID once. Every request identifies the device
 * by that ID plus the SDK key. Registration first fetches a Firebase token, then posts it with the
 * locale language and platform id. Registration and tag updates return Completables that do
 * nothing until subscribed; notificationOpened subscribes itself and only logs the outcome.
 */
package com.bralevo.wpl.refactoring.data.sdk.implementation.ezpush.network

import android.content.Context
import android.provider.Settings
import android.text.TextUtils
import android.util.Log

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.firebase.iid.FirebaseInstanceId
import com.bralevo.wpl.refactoring.data.config.model.SdkData
import com.bralevo.wpl.refactoring.data.sdk.implementation.ezpush.network.entity.EzPushId
import com.bralevo.wpl.refactoring.data.sdk.implementation.ezpush.network.entity.EzPushUserTag
import com.bralevo.wpl.refactoring.data.sdk.implementation.ezpush.network.request.EzPushNotificationOpenedRequest
import com.bralevo.wpl.refactoring.data.sdk.implementation.ezpush.network.request.EzPushRegisterDeviceRequest
import com.bralevo.wpl.refactoring.data.sdk.implementation.ezpush.network.request.EzPushUpdateUserTagsRequest

import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList
import java.util.Locale

import okhttp3.HttpUrl
import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.moshi.MoshiConverterFactory

import ua.pp.ihorzak.alog.ALog

class EzPushImpl(val context: Context, val sdk: SdkData?) : EzPush {

    // Platform id sent to the push service for Android devices
    val ANDROID_PLATFORM = 2
    val restApi: EzPushRestApi
    val hwid: String
    val TAG = EzPushImpl::class.java.simpleName

    init {
        val client = OkHttpClient.Builder().build()

        // A null sdk gives an empty host, port 0 and plain http; ssl must be exactly true to get
        // https.
        val host = sdk?.host ?: ""
        val port = sdk?.port ?: 0
        val scheme = if (sdk?.ssl == true) "https" else "http"
        val baseUrl = HttpUrl.Builder().host(host).port(port).scheme(scheme).build()
        val retrofit = Retrofit.Builder()
            .client(client)
            .addConverterFactory(MoshiConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
            .baseUrl(baseUrl)
            .build()
        restApi = retrofit.create(EzPushRestApi::class.java)

        // Read once here and reused as the device identifier in every request body.
        hwid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)
    }

    override fun registerDevice(userId: String): Completable {
        return performDeviceRegistration(userId)
    }

    /**
     * If fetching the token fails for any reason, the error ends the Completable and no
     * registration request is sent.
     */
    private fun performDeviceRegistration(userId: String): Completable {
        return requestCloudServiceToken()
            .subscribeOn(Schedulers.io())
            .flatMapCompletable { sendDeviceRegistrationRequest(it, userId) }
    }

    private fun requestCloudServiceToken(): Single<String> {
        return Single.fromCallable<String> {
          var token: String? = null
              // The token is read only when Play Services reports SUCCESS; an exception while
              // reading is printed and leaves the token null.
              if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS) {
                try {
                    token = FirebaseInstanceId.getInstance().token
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                ALog.e("Cannot register device: Google Play Services are not available.")
              }

          token
        }.flatMap { token: String -> if (TextUtils.isEmpty(token)) Single.error<String>(Throwable("Registration id is not available")) else Single.just(token) }
          .subscribeOn(Schedulers.io())
      }

    private fun sendDeviceRegistrationRequest(gcmToken: String, userId:String): Completable {
        Log.d(TAG, "gcm_token = $gcmToken")
        val id = EzPushId(hwid, sdk?.key)
        // This is the ISO language code only, for example "en" for an en_US default locale.
        val language = Locale.getDefault().language

        return restApi.registerDevice(EzPushRegisterDeviceRequest(id, gcmToken, language, ANDROID_PLATFORM, userId))
    }

    /**
     * An empty id is ignored. There is no return value, so callers cannot learn whether the report
     * succeeded.
     */
    override fun notificationOpened(notificationId: String) {
        if (!TextUtils.isEmpty(notificationId)) {
            restApi.notificationOpened(EzPushNotificationOpenedRequest(hwid, sdk?.key, notificationId))
                .subscribe(
                    { ALog.i("Opened notification was reported successfully.") },
                    { e -> ALog.e(e, "Opened notification reporting has failed.") }
                )
        }
    }

    /**
     * Each map entry becomes one tag typed "string"; for example {"tier" to "gold"} sends a single
     * tag ("tier", "gold", "string"). An empty map still sends a request with an empty tag list.
     */
    override fun updateUserTags(tagMap: Map<String, String>): Completable {
        val userTagSet:MutableList<EzPushUserTag> = ArrayList(tagMap.size)

        tagMap.forEach {
            userTagSet.add(EzPushUserTag(it.key, it.value, "string"))
        }
        return restApi.updateUserTags(EzPushUpdateUserTagsRequest(EzPushId(hwid, sdk?.key), userTagSet))
    }
}
