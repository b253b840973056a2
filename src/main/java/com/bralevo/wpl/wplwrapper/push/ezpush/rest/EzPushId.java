/*
 * Device identity pair, serialized by Moshi as hwid and applicationId, nested inside the
 * register-device and update-tags request bodies.
 */
package com.bralevo.wpl.wplwrapper.push.ezpush.rest;

import android.support.annotation.NonNull;

import com.squareup.moshi.Json;

public final class EzPushId {
    @Json(name = "hwid")
    public final String hwid;
    @Json(name = "applicationId")
    public final String applicationId;

    public EzPushId(@NonNull String hwid, @NonNull String applicationId) {
        this.hwid = hwid;
        this.applicationId = applicationId;
    }
}
