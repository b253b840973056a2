/*
 * One tag serialized as a {key, value} JSON object; PushImpl builds tags only from non-empty
 * values.
 */
package com.bralevo.wpl.wplwrapper.push.ezpush.rest;

import android.support.annotation.NonNull;

import com.squareup.moshi.Json;

public final class EzPushUserTag {
    @Json(name = "key")
    public final String key;
    @Json(name = "value")
    public final String value;

    public EzPushUserTag(@NonNull String key, @NonNull String value) {
        this.key = key;
        this.value = value;
    }
}
