/*
 * Moshi-mapped JSON body carrying a device's hwid, an optional application id and a required
 * notification id.
 */
package com.bralevo.wpl.refactoring.data.sdk.implementation.ezpush.network.request

import com.squareup.moshi.Json

class EzPushNotificationOpenedRequest(
    @Json(name = "hwid") val hwid: String,
    @Json(name = "applicationId") val applicationId: String?,
    @Json(name = "notificationId") val notificationId: String
)
