/*
 * Moshi-mapped body pairing an EzPushId, written under "deviceRegistrationId", with a list of
 * EzPushUserTag entries; the list is non-null but may be empty.
 */
package com.bralevo.wpl.refactoring.data.sdk.implementation.ezpush.network.request

import com.bralevo.wpl.refactoring.data.sdk.implementation.ezpush.network.entity.EzPushId
import com.bralevo.wpl.refactoring.data.sdk.implementation.ezpush.network.entity.EzPushUserTag
import com.squareup.moshi.Json

class EzPushUpdateUserTagsRequest(
    @Json(name = "deviceRegistrationId") val deviceRegistrationId: EzPushId,
    @Json(name = "tags") val tags: List<EzPushUserTag>
)
