/*
 * Moshi-mapped device identity: a required hwid plus an optional application id.
 */
package com.bralevo.wpl.refactoring.data.sdk.implementation.ezpush.network.entity

import com.squareup.moshi.Json

class EzPushId(
    @Json(name = "hwid") val hwid: String,
    @Json(name = "applicationId") val applicationId: String?
)
