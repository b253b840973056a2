/*
 * Immutable model of one entry in a user's contact preferences, read from and written to JSON by
 * Moshi under the key named in each @Json annotation.
 */
package com.bralevo.wpl.wplwrapper.model;

import android.support.annotation.Nullable;
import android.support.annotation.StringDef;

import com.squareup.moshi.Json;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class UserContactChannel {

    public static final String CHANNEL_DIRECT_MAIL = "directMail";

    public static final String CHANNEL_EMAIL = "email";

    public static final String CHANNEL_MOBILE_PUSH = "mobilePush";

    public static final String CHANNEL_PHONE = "phone";

    /**
     * Kept uppercase, unlike the other values, because string matching is case-sensitive and the
     * value must match the JSON text exactly.
     */
    public static final String CHANNEL_SMS = "SMS";

    /**
     * Retention is SOURCE, so only lint checks this set; at runtime a JSON value outside it still
     * reaches the field.
     */
    @StringDef({CHANNEL_DIRECT_MAIL, CHANNEL_EMAIL, CHANNEL_MOBILE_PUSH, CHANNEL_PHONE, CHANNEL_SMS})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Channel {
    }

    @Json(name = "channel")
    @Channel
    public final String channel;

    /**
     * Plain text with no fixed set of values, unlike channel.
     */
    @Json(name = "type")
    public final String type;

    @Json(name = "preference")
    public final boolean preference;

    @Json(name = "isInvalid")
    public final boolean isInvalid;

    public UserContactChannel(@Nullable @Channel String channel, @Nullable String type, boolean preference, boolean isInvalid) {
        this.channel = channel;
        this.type = type;
        this.preference = preference;
        this.isInvalid = isInvalid;
    }
}
