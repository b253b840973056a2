/*
 * Moshi-mapped device registration body that nests an EzPushId under the JSON key "_id" beside the
 * push token, user identity, an integer platform code and an optional language.
 */
package com.bralevo.wpl.refactoring.data.sdk.implementation.ezpush.network.request

import com.bralevo.wpl.refactoring.data.sdk.implementation.ezpush.network.entity.EzPushId
import com.squareup.moshi.Json

class EzPushRegisterDeviceRequest(
    @Json(name = "_id") val _id: EzPushId,
    @Json(name = "pushToken") val pushToken: String,
    @Json(name = "language") val language: String?,
    @Json(name = "platform") val platform: Int,
    @Json(name = "userIdentity") val userIdentity: String
)
