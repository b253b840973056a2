/*
 * Moshi-mapped user tag, sent as a key/value string pair with an optional type.
 */
package com.bralevo.wpl.refactoring.data.sdk.implementation.ezpush.network.entity

import com.squareup.moshi.Json

class EzPushUserTag(
    @Json(name = "key") val key: String,
    @Json(name = "value") val value: String,
    @Json(name = "type") val type: String?
)
