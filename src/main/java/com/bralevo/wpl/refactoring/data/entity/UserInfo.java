/*
 * Maps each of 38 user attributes to a fixed key string and to the getter that reads that
 * attribute from a UserData instance. Each constant overrides both abstract methods, so a caller
 * can walk values() and turn one UserData into key/value pairs without a switch. The key from
 * getName is written out by hand and is not derived from the constant's name(): USER_NAME gives
 * "username" (all lowercase), while REMOTE_IP gives "remoteIp" (camel case). All 38 keys are
 * distinct, and each getter is called on exactly one constant.
 */
package com.bralevo.wpl.refactoring.data.entity;

import android.support.annotation.NonNull;

/**
 * Declaration order fixes ordinal() and the order of values(). Inserting a constant in the middle
 * shifts the ordinals of every constant after it.
 */
public enum UserInfo {
    /**
     * The key is "username", not "userName". A lookup keyed on camel-cased constant names would
     * miss this entry.
     */
    USER_NAME {
        @Override
        public String getValue(@NonNull UserData userData) {
            return userData.getUsername();
        }

        @Override
        public String getName() {
            return "username";
        }
    },
    FIRST_NAME {
        @Override
        public String getValue(@NonNull UserData userData) {
            return userData.getFirstName();
        }

        @Override
        public String getName() {
            return "firstName";
        }
    },
    LAST_NAME {
        @Override
        public String getValue(@NonNull UserData userData) {
            return userData.getLastName();
        }

        @Override
        public String getName() {
            return "lastName";
        }
    },
    ADDRESS {
        @Override
        public String getValue(@NonNull UserData userData) {
            return userData.getAddress();
        }

        @Override
        public String getName() {
            return "address";
        }
    },
    /**
     * CELLPHONE and PHONE are separate entries. They read different getters (getCellphone and
     * getPhone) and publish different keys ("cellphone" and "phone").
     */
    CELLPHONE {
        @Override
        public String getValue(@NonNull UserData userData) {
            return userData.getCellphone();
        }

        @Override
        public String getName() {
            return "cellphone";
        }
    },
    TITLE {
        @Override
        public String getValue(@NonNull UserData userData) {
            return userData.getTitle();
        }

        @Override
        public String getName() {
            return "title";
        }
    },
    /**
     * CUSTOM01 to CUSTOM06 map one to one onto getCustom01 to getCustom06, with zero-padded keys
     * "custom01" to "custom06". A seventh slot would need its own constant and its own getter.
     */
    CUSTOM01 {
        @Override
        public String getValue(@NonNull UserData userData) {
            return userData.getCustom01();
        }

        @Override
        public String getName() {
            return "custom01";
        }
    },
    CUSTOM02 {
        @Override
        public String getValue(@NonNull UserData userData) {
            return userData.getCustom02();
        }

        @Override
        public String getName() {
            return "custom02";
        }
    },
    CUSTOM03 {
        @Override
        public String getValue(@NonNull UserData userData) {
            return userData.getCustom03();
        }

        @Override
        public String getName() {
            return "custom03";
        }
    },
    CUSTOM04 {
        @Override
        public String getValue(@NonNull UserData userData) {
            return userData.getCustom04();
        }

        @Override
        public String getName() {
            return "custom04";
        }
    },
    CUSTOM05 {
        @Override
        public String getValue(@NonNull UserData userData) {
            return userData.getCustom05();
        }

        @Override
        public String getName() {
            return "custom05";
        }
    },
    CUSTOM06 {
        @Override
        public String getValue(@NonNull UserData userData) {
            return userData.getCustom06();
        }

        @Override
        public String getName() {
            return "custom06";
        }
    },
    EMAIL {
        @Override
        public String getValue(@NonNull UserData userData) {
            return userData.getEmail();
        }

        @Override
        public String getName() {
            return "email";
        }
    },
    SEX {
        @Override
        public String getValue(@NonNull UserData userData) {
            return userData.getSex();
        }

        @Override
        public String getName() {
            return "sex";
        }
    },
    /**
     * The key keeps the inner capital ("countryCode"), the same as the other multi-word constants
     * apart from USER_NAME.
     */
    COUNTRY_CODE {
        @Override
        public String getValue(@NonNull UserData userData) {
            return userData.getCountryCode();
        }

        @Override
        public String getName() {
            return "countryCode";
        }
    },
    CITY {
        @Override
        public String getValue(@NonNull UserData userData) {
            return userData.getCity();
        }

        @Override
        public String getName() {
            return "city";
        }
    },
    /**
     * The birth date is handed over as the raw string from UserData. Nothing here parses or checks
     * its format.
     */
    BIRTH_DATE {
        @Override
        public String getValue(@NonNull UserData userData) {
            return userData.getBirthDate();
        }

        @Override
        public String getName() {
            return "birthDate";
        }
    },
    CASINO_NAME {
        @Override
        public String getValue(@NonNull UserData userData) {
            return userData.getCasinoName();
        }

        @Override
        public String getName() {
            return "casinoName";
        }
    },
    VIP_LEVEL {
        @Override
        public String getValue(@NonNull UserData userData) {
            return userData.getVipLevel();
        }

        @Override
        public String getName() {
            return "vipLevel";
        }
    },
    CURRENCY {
        @Override
        public String getValue(@NonNull UserData userData) {
            return userData.getCurrency();
        }

        @Override
        public String getName() {
            return "currency";
        }
    },
    ADVERTISER {
        @Override
        public String getValue(@NonNull UserData userData) {
            return userData.getAdvertiser();
        }

        @Override
        public String getName() {
            return "advertiser";
        }
    },
    BANNER_ID {
        @Override
        public String getValue(@NonNull UserData userData) {
            return userData.getBannerId();
        }

        @Override
        public String getName() {
            return "bannerId";
        }
    },
    CLIENT_TYPE {
        @Override
        public String getValue(@NonNull UserData userData) {
            return userData.getClientType();
        }

        @Override
        public String getName() {
            return "clientType";
        }
    },
    /**
     * The key is the lowercase form of the constant name, "creferer". It is kept exactly as
     * written.
     */
    CREFERER {
        @Override
        public String getValue(@NonNull UserData userData) {
            return userData.getCreferer();
        }

        @Override
        public String getName() {
            return "creferer";
        }
    },
    LANGUAGE {
        @Override
        public String getValue(@NonNull UserData userData) {
            return userData.getLanguage();
        }

        @Override
        public String getName() {
            return "language";
        }
    },
    SERIAL {
        @Override
        public String getValue(@NonNull UserData userData) {
            return userData.getSerial();
        }

        @Override
        public String getName() {
            return "serial";
        }
    },
    REMOTE_IP {
        @Override
        public String getValue(@NonNull UserData userData) {
            return userData.getRemoteIp();
        }

        @Override
        public String getName() {
            return "remoteIp";
        }
    },
    /**
     * The flag is returned as the raw string from UserData, not as a boolean. NO_BONUS, SUSPENDED
     * and WANT_MAIL work the same way, so any conversion is up to the caller.
     */
    FROZEN {
        @Override
        public String getValue(@NonNull UserData userData) {
            return userData.getFrozen();
        }

        @Override
        public String getName() {
            return "frozen";
        }
    },
    NO_BONUS {
        @Override
        public String getValue(@NonNull UserData userData) {
            return userData.getNoBonus();
        }

        @Override
        public String getName() {
            return "noBonus";
        }
    },
    PHONE {
        @Override
        public String getValue(@NonNull UserData userData) {
            return userData.getPhone();
        }

        @Override
        public String getName() {
            return "phone";
        }
    },
    SIGNUP_DATE {
        @Override
        public String getValue(@NonNull UserData userData) {
            return userData.getSignupDate();
        }

        @Override
        public String getName() {
            return "signupDate";
        }
    },
    SIGNUP_CLIENT_VERSION {
        @Override
        public String getValue(@NonNull UserData userData) {
            return userData.getSignupClientVersion();
        }

        @Override
        public String getName() {
            return "signupClientVersion";
        }
    },
    SUSPENDED {
        @Override
        public String getValue(@NonNull UserData userData) {
            return userData.getSuspended();
        }

        @Override
        public String getName() {
            return "suspended";
        }
    },
    /**
     * AGE_VERIFICATION_STATUS and AGE are independent entries. Each reads its own getter and has
     * its own key.
     */
    AGE_VERIFICATION_STATUS {
        @Override
        public String getValue(@NonNull UserData userData) {
            return userData.getAgeVerificationStatus();
        }

        @Override
        public String getName() {
            return "ageVerificationStatus";
        }
    },
    /**
     * The age is returned as a string. Nothing here converts it to a number or checks its range.
     */
    AGE {
        @Override
        public String getValue(@NonNull UserData userData) {
            return userData.getAge();
        }

        @Override
        public String getName() {
            return "age";
        }
    },
    SESSION_ID {
        @Override
        public String getValue(@NonNull UserData userData) {
            return userData.getSessionId();
        }

        @Override
        public String getName() {
            return "sessionId";
        }
    },
    WANT_MAIL {
        @Override
        public String getValue(@NonNull UserData userData) {
            return userData.getWantMail();
        }

        @Override
        public String getName() {
            return "wantMail";
        }
    },
    /**
     * ZIP is the last constant. The semicolon after its body ends the constant list, so new
     * constants go before it. Each new constant must override both abstract methods, or the enum
     * will not compile.
     */
    ZIP {
        @Override
        public String getValue(@NonNull UserData userData) {
            return userData.getZip();
        }

        @Override
        public String getName() {
            return "zip";
        }
    };

    public abstract String getValue(@NonNull UserData userData);

    /**
     * The value returned here differs from name(). valueOf("username") therefore throws; finding a
     * constant by this key means scanning values() and comparing getName().
     */
    public abstract String getName();
}
