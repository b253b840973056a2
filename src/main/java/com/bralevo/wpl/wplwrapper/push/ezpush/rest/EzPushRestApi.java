/*
 * Retrofit interface for the three EzPush endpoints; each returns a Completable, so callers learn
 * only whether the POST succeeded and get no response data.
 */
package com.bralevo.wpl.wplwrapper.push.ezpush.rest;

import android.support.annotation.NonNull;

import io.reactivex.Completable;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface EzPushRestApi {
    @POST("/pt.openapi.push.devreg/registerDevice/1.0")
    Completable registerDevice(@Body @NonNull EzPushRegisterDeviceRequest requestData);

    @POST("/pt.openapi.push.devreg/updateTags")
    Completable updateUserTags(@Body @NonNull EzPushUpdateUserTagsRequest requestData);

    @POST("/pt.openapi.push/notificationOpened/1.0")
    Completable notificationOpened(@Body @NonNull EzPushNotificationOpenedRequest requestData);
}
