/*
 * Retrofit description of the push service's three JSON POST endpoints. Bodies are serialized by
 * the Moshi converter set in EzPushImpl. Each call returns a Completable, so only success or
 * failure is reported. Because each path starts with "/", it resolves from the host root.
 */
package com.bralevo.wpl.refactoring.data.sdk.implementation.ezpush.network

import com.bralevo.wpl.refactoring.data.sdk.implementation.ezpush.network.request.EzPushNotificationOpenedRequest
import com.bralevo.wpl.refactoring.data.sdk.implementation.ezpush.network.request.EzPushRegisterDeviceRequest
import com.bralevo.wpl.refactoring.data.sdk.implementation.ezpush.network.request.EzPushUpdateUserTagsRequest

import io.reactivex.Completable

import retrofit2.http.Body
import retrofit2.http.POST

interface EzPushRestApi {

    @POST("/pt.openapi.push.devreg/registerDevice/1.0")
    fun registerDevice(@Body request: EzPushRegisterDeviceRequest): Completable

    @POST("/pt.openapi.push/notificationOpened/1.0")
    fun notificationOpened(@Body request: EzPushNotificationOpenedRequest): Completable

    @POST("/pt.openapi.push.devreg/updateTags")
    fun updateUserTags(@Body request: EzPushUpdateUserTagsRequest): Completable
}
