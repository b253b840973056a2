/*
 * Body for the registerDevice endpoint, serialized by Moshi: the device identity is nested under
 * _id, and userName goes out under the JSON key userIdentity. EzPushRest fills pushToken from the
 * Firebase token, language from the default locale and platform with ANDROID_PLATFORM.
 */
package com.bralevo.wpl.wplwrapper.push.ezpush.rest;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.squareup.moshi.Json;

public final class EzPushRegisterDeviceRequest {
    @Json(name = "_id")
    public final EzPushId id;
    @Json(name = "pushToken")
    public final String pushToken;
    @Json(name = "language")
    public final String language;
    @Json(name = "userIdentity")
    public String userName;
    @Json(name = "platform")
    public final int platform;

    public EzPushRegisterDeviceRequest(@NonNull String hwid, @NonNull String applicationId,
                                       @NonNull String pushToken, @Nullable String language,
                                       @Nullable String userName, int platform) {
        this.id = new EzPushId(hwid, applicationId);
        this.pushToken = pushToken;
        this.language = language;
        this.userName = userName;
        this.platform = platform;
    }
}
