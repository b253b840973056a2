/*
 * Immutable snapshot of a user's account and profile data as carried in JSON, with each public
 * final field bound by @Json to one key. All fields except the two lists are raw strings, and
 * nothing here parses or validates them. UserInfo exposes every string field except
 * changeTimestamp by its key name. contactPreferences holds UserContactChannel entries.
 */
package com.bralevo.wpl.wplwrapper.model;

import android.support.annotation.Nullable;

import com.squareup.moshi.Json;

import java.util.List;

public final class UserData {

    /**
     * Kept as the raw string; this class assumes no format and parses nothing.
     */
    @Json(name = "changeTimestamp")
    public final String changeTimestamp;

    /**
     * Holds whatever list reference it was given. final fixes only the reference, so anyone else
     * holding the same list sees later changes to its contents.
     */
    @Json(name = "playerNetworkData")
    public final List<String> playerNetworkData;

    /**
     * Each element carries its own channel, type, preference flag and invalid flag. This list may
     * be null, because the constructor accepts null.
     */
    @Json(name = "contactPreferences")
    public final List<UserContactChannel> contactPreferences;

    @Json(name = "casinoName")
    public final String casinoName;

    @Json(name = "username")
    public final String username;

    @Json(name = "address")
    public final String address;

    @Json(name = "birthDate")
    public final String birthDate;

    @Json(name = "cellphone")
    public final String cellphone;

    @Json(name = "city")
    public final String city;

    @Json(name = "countryCode")
    public final String countryCode;

    @Json(name = "currency")
    public final String currency;

    @Json(name = "custom01")
    public final String custom01;

    @Json(name = "custom02")
    public final String custom02;

    @Json(name = "custom03")
    public final String custom03;

    @Json(name = "custom04")
    public final String custom04;

    @Json(name = "custom05")
    public final String custom05;

    @Json(name = "custom06")
    public final String custom06;

    @Json(name = "email")
    public final String email;

    @Json(name = "title")
    public final String title;

    @Json(name = "firstName")
    public final String firstName;

    @Json(name = "lastName")
    public final String lastName;

    /**
     * Held as a String, like frozen and suspended, so any check on it compares text; nothing
     * converts it to a boolean.
     */
    @Json(name = "noBonus")
    public final String noBonus;

    @Json(name = "phone")
    public final String phone;

    @Json(name = "sex")
    public final String sex;

    @Json(name = "vipLevel")
    public final String vipLevel;

    @Json(name = "wantMail")
    public final String wantMail;

    @Json(name = "zip")
    public final String zip;

    @Json(name = "advertiser")
    public final String advertiser;

    @Json(name = "bannerId")
    public final String bannerId;

    @Json(name = "clientType")
    public final String clientType;

    @Json(name = "creferer")
    public final String creferer;

    @Json(name = "language")
    public final String language;

    @Json(name = "serial")
    public final String serial;

    @Json(name = "remoteIp")
    public final String remoteIp;

    @Json(name = "signupDate")
    public final String signupDate;

    @Json(name = "signupClientVersion")
    public final String signupClientVersion;

    @Json(name = "frozen")
    public final String frozen;

    @Json(name = "suspended")
    public final String suspended;

    @Json(name = "ageVerificationStatus")
    public final String ageVerificationStatus;

    @Json(name = "age")
    public final String age;

    @Json(name = "sessionId")
    public final String sessionId;

    public UserData(@Nullable String changeTimestamp, @Nullable List<String> playerNetworkData,
                    @Nullable List<UserContactChannel> contactPreferences, @Nullable String casinoName,
                    @Nullable String username, @Nullable String address, @Nullable String birthDate, @Nullable String cellphone,
                    @Nullable String city, @Nullable String countryCode, @Nullable String currency, @Nullable String custom01,
                    @Nullable String custom02, @Nullable String custom03, @Nullable String custom04, @Nullable String custom05,
                    @Nullable String custom06, @Nullable String email, @Nullable String title, @Nullable String firstName,
                    @Nullable String lastName, @Nullable String noBonus, @Nullable String phone, @Nullable String sex,
                    @Nullable String vipLevel, @Nullable String wantMail, @Nullable String zip, @Nullable String advertiser,
                    @Nullable String bannerId, @Nullable String clientType, @Nullable String creferer, @Nullable String language,
                    @Nullable String serial, @Nullable String remoteIp, @Nullable String signupDate, @Nullable String signupClientVersion,
                    @Nullable String frozen, @Nullable String suspended, @Nullable String ageVerificationStatus, @Nullable String age,
                    @Nullable String sessionId) {
        // Each argument is stored unchanged, with no trimming, defaulting or copying. For example,
        // passing null for email leaves email null, and UserInfo.EMAIL.getValue then returns null.
        this.changeTimestamp = changeTimestamp;
        this.playerNetworkData = playerNetworkData;
        this.contactPreferences = contactPreferences;
        this.casinoName = casinoName;
        this.username = username;
        this.address = address;
        this.birthDate = birthDate;
        this.cellphone = cellphone;
        this.city = city;
        this.countryCode = countryCode;
        this.currency = currency;
        this.custom01 = custom01;
        this.custom02 = custom02;
        this.custom03 = custom03;
        this.custom04 = custom04;
        this.custom05 = custom05;
        this.custom06 = custom06;
        this.email = email;
        this.title = title;
        this.firstName = firstName;
        this.lastName = lastName;
        this.noBonus = noBonus;
        this.phone = phone;
        this.sex = sex;
        this.vipLevel = vipLevel;
        this.wantMail = wantMail;
        this.zip = zip;
        this.advertiser = advertiser;
        this.bannerId = bannerId;
        this.clientType = clientType;
        this.creferer = creferer;
        this.language = language;
        this.serial = serial;
        this.remoteIp = remoteIp;
        this.signupDate = signupDate;
        this.signupClientVersion = signupClientVersion;
        this.frozen = frozen;
        this.suspended = suspended;
        this.ageVerificationStatus = ageVerificationStatus;
        this.age = age;
        this.sessionId = sessionId;
    }
}
