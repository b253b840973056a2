/*
 * Body for the updateTags endpoint: the device identity goes under deviceRegistrationId and the
 * tags as a list of key/value objects, one for each entry of the map EzPushRest.updateUserTags
 * receives.
 */
package com.bralevo.wpl.wplwrapper.push.ezpush.rest;

import android.support.annotation.NonNull;

import com.squareup.moshi.Json;

import java.util.List;

public final class EzPushUpdateUserTagsRequest {
    @Json(name = "deviceRegistrationId")
    public final EzPushId id;
    @Json(name = "tags")
    public final List<EzPushUserTag> userTagList;

    public EzPushUpdateUserTagsRequest(@NonNull String hwid, @NonNull String applicationId,
                                       @NonNull List<EzPushUserTag> userTagList) {
        id = new EzPushId(hwid, applicationId);
        this.userTagList = userTagList;
    }
}
