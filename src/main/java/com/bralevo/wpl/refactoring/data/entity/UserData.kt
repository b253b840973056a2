/*
 * Holds one user's profile record, mapped from JSON by Moshi, with each @Json name equal to its
 * Kotlin property name. Every field is nullable, so a key missing from the payload becomes null
 * instead of failing the decode. All scalar values are strings, and only playerNetworkData and
 * contactPreferences are lists.
 */
package com.bralevo.wpl.refactoring.data.entity

import com.bralevo.wpl.wplwrapper.model.UserContactChannel
import com.squareup.moshi.Json

/**
 * A plain class rather than a data class, so it has no generated equals, hashCode or copy, and two
 * instances holding the same values compare unequal. Values such as age, frozen or signupDate are
 * typed String?, so any conversion to numbers, booleans or dates is left to callers.
 */
class UserData(

    @Json(name = "changeTimestamp")

    val changeTimestamp: String?,

    @Json(name = "playerNetworkData")

    val playerNetworkData: List<String>?,

    @Json(name = "contactPreferences")

    val contactPreferences: List<UserContactChannel>?,

    @Json(name = "casinoName")

    val casinoName: String?,

    @Json(name = "username")
    val username: String?,

    @Json(name = "address")
    val address: String?,

    @Json(name = "birthDate")
    val birthDate: String?,

    @Json(name = "cellphone")
    val cellphone: String?,

    @Json(name = "city")
    val city: String?,

    @Json(name = "countryCode")
    val countryCode: String?,

    @Json(name = "currency")
    val currency: String?,

    @Json(name = "custom01")
    val custom01: String?,

    @Json(name = "custom02")
    val custom02: String?,

    @Json(name = "custom03")
    val custom03: String?,

    @Json(name = "custom04")
    val custom04: String?,

    @Json(name = "custom05")
    val custom05: String?,

    @Json(name = "custom06")
    val custom06: String?,

    @Json(name = "email")
    val email: String?,

    @Json(name = "title")
    val title: String?,

    @Json(name = "firstName")
    val firstName: String?,

    @Json(name = "lastName")
    val lastName: String?,

    @Json(name = "noBonus")
    val noBonus: String?,

    @Json(name = "phone")
    val phone: String?,

    @Json(name = "sex")
    val sex: String?,

    @Json(name = "vipLevel")
    val vipLevel: String?,

    @Json(name = "wantMail")
    val wantMail: String?,

    @Json(name = "zip")
    val zip: String?,

    @Json(name = "advertiser")
    val advertiser: String?,

    @Json(name = "bannerId")
    val bannerId: String?,

    @Json(name = "clientType")
    val clientType: String?,

    @Json(name = "creferer")
    val creferer: String?,

    @Json(name = "language")
    val language: String?,

    @Json(name = "serial")
    val serial: String?,

    @Json(name = "remoteIp")
    val remoteIp: String?,

    @Json(name = "signupDate")
    val signupDate: String?,

    @Json(name = "signupClientVersion")
    val signupClientVersion: String?,

    @Json(name = "frozen")
    val frozen: String?,

    @Json(name = "suspended")
    val suspended: String?,

    @Json(name = "ageVerificationStatus")
    val ageVerificationStatus: String?,

    @Json(name = "age")
    val age: String?,

    @Json(name = "sessionId")
    val sessionId: String?

)
