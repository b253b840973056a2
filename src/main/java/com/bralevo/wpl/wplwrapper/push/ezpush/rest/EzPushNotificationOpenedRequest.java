/*
 * Body posted to the notificationOpened endpoint; unlike the other requests it puts hwid and
 * applicationId at the top level instead of nesting an EzPushId, next to the notificationId read
 * from the opened intent.
 */
package com.bralevo.wpl.wplwrapper.push.ezpush.rest;

import android.support.annotation.NonNull;

import com.squareup.moshi.Json;

public final class EzPushNotificationOpenedRequest {
    @Json(name = "hwid")
    public final String hwid;
    @Json(name = "applicationId")
    public final String applicationId;
    @Json(name = "notificationId")
    public final String notificationId;

    public EzPushNotificationOpenedRequest(@NonNull String hwid, @NonNull String applicationId,
                                           @NonNull String notificationId) {
        this.hwid = hwid;
        this.applicationId = applicationId;
        this.notificationId = notificationId;
    }
}
