/*
 * Lets code pick a user profile field by enum constant and read either its JSON key through
 * getName or its current value through getValue. Each constant passes the same string as the @Json
 * key of the UserData field it reads, and overrides getValue to return that field directly.
 * changeTimestamp, playerNetworkData and contactPreferences have no constant.
 */
package com.bralevo.wpl.wplwrapper.model;

import android.support.annotation.NonNull;

/**
 * Declaration order sets ordinal() and the order of values(), so inserting or moving a constant
 * changes both.
 */
public enum UserInfo {
    /**
     * Returns the field as stored, so the result is null whenever UserData holds null; no default
     * is substituted.
     */
    USER_NAME("username") {
        @Override
        public String getValue(@NonNull UserData userData) {
            return userData.username;
        }
    },
    FIRST_NAME("firstName") {
        @Override
        public String getValue(@NonNull UserData userData) {
            return userData.firstName;
        }
    },
    LAST_NAME("lastName") {
        @Override
        public String getValue(@NonNull UserData userData) {
            return userData.lastName;
        }
    },
    ADDRESS("address") {
        @Override
        public String getValue(@NonNull UserData userData) {
            return userData.address;
        }
    },
    CELLPHONE("cellphone") {
        @Override
        public String getValue(@NonNull UserData userData) {
            return userData.cellphone;
        }
    },
    TITLE("title") {
        @Override
        public String getValue(@NonNull UserData userData) {
            return userData.title;
        }
    },
    /**
     * The six custom slots are passed through as opaque strings; this enum gives them no meaning.
     */
    CUSTOM01("custom01") {
        @Override
        public String getValue(@NonNull UserData userData) {
            return userData.custom01;
        }
    },
    CUSTOM02("custom02") {
        @Override
        public String getValue(@NonNull UserData userData) {
            return userData.custom02;
        }
    },
    CUSTOM03("custom03") {
        @Override
        public String getValue(@NonNull UserData userData) {
            return userData.custom03;
        }
    },
    CUSTOM04("custom04") {
        @Override
        public String getValue(@NonNull UserData userData) {
            return userData.custom04;
        }
    },
    CUSTOM05("custom05") {
        @Override
        public String getValue(@NonNull UserData userData) {
            return userData.custom05;
        }
    },
    CUSTOM06("custom06") {
        @Override
        public String getValue(@NonNull UserData userData) {
            return userData.custom06;
        }
    },
    EMAIL("email") {
        @Override
        public String getValue(@NonNull UserData userData) {
            return userData.email;
        }
    },
    SEX("sex") {
        @Override
        public String getValue(@NonNull UserData userData) {
            return userData.sex;
        }
    },
    COUNTRY_CODE("countryCode") {
        @Override
        public String getValue(@NonNull UserData userData) {
            return userData.countryCode;
        }
    },
    CITY("city") {
        @Override
        public String getValue(@NonNull UserData userData) {
            return userData.city;
        }
    },
    BIRTH_DATE("birthDate") {
        @Override
        public String getValue(@NonNull UserData userData) {
            return userData.birthDate;
        }
    },
    CASINO_NAME("casinoName") {
        @Override
        public String getValue(@NonNull UserData userData) {
            return userData.casinoName;
        }
    },
    VIP_LEVEL("vipLevel") {
        @Override
        public String getValue(@NonNull UserData userData) {
            return userData.vipLevel;
        }
    },
    CURRENCY("currency") {
        @Override
        public String getValue(@NonNull UserData userData) {
            return userData.currency;
        }
    },
    ADVERTISER("advertiser") {
        @Override
        public String getValue(@NonNull UserData userData) {
            return userData.advertiser;
        }
    },
    BANNER_ID("bannerId") {
        @Override
        public String getValue(@NonNull UserData userData) {
            return userData.bannerId;
        }
    },
    CLIENT_TYPE("clientType") {
        @Override
        public String getValue(@NonNull UserData userData) {
            return userData.clientType;
        }
    },
    CREFERER("creferer") {
        @Override
        public String getValue(@NonNull UserData userData) {
            return userData.creferer;
        }
    },
    LANGUAGE("language") {
        @Override
        public String getValue(@NonNull UserData userData) {
            return userData.language;
        }
    },
    SERIAL("serial") {
        @Override
        public String getValue(@NonNull UserData userData) {
            return userData.serial;
        }
    },
    REMOTE_IP("remoteIp") {
        @Override
        public String getValue(@NonNull UserData userData) {
            return userData.remoteIp;
        }
    },
    FROZEN("frozen") {
        @Override
        public String getValue(@NonNull UserData userData) {
            return userData.frozen;
        }
    },
    NO_BONUS("noBonus") {
        @Override
        public String getValue(@NonNull UserData userData) {
            return userData.noBonus;
        }
    },
    PHONE("phone") {
        @Override
        public String getValue(@NonNull UserData userData) {
            return userData.phone;
        }
    },
    SIGNUP_DATE("signupDate") {
        @Override
        public String getValue(@NonNull UserData userData) {
            return userData.signupDate;
        }
    },
    SIGNUP_CLIENT_VERSION("signupClientVersion") {
        @Override
        public String getValue(@NonNull UserData userData) {
            return userData.signupClientVersion;
        }
    },
    SUSPENDED("suspended") {
        @Override
        public String getValue(@NonNull UserData userData) {
            return userData.suspended;
        }
    },
    AGE_VERIFICATION_STATUS("ageVerificationStatus") {
        @Override
        public String getValue(@NonNull UserData userData) {
            return userData.ageVerificationStatus;
        }
    },
    AGE("age") {
        @Override
        public String getValue(@NonNull UserData userData) {
            return userData.age;
        }
    },
    SESSION_ID("sessionId") {
        @Override
        public String getValue(@NonNull UserData userData) {
            return userData.sessionId;
        }
    },
    WANT_MAIL("wantMail") {
        @Override
        public String getValue(@NonNull UserData userData) {
            return userData.wantMail;
        }
    },
    /**
     * The semicolon ends the constant list. A new constant needs both a key string and a getValue
     * body, or compilation fails because getValue is abstract.
     */
    ZIP("zip") {
        @Override
        public String getValue(@NonNull UserData userData) {
            return userData.zip;
        }
    };

    /**
     * Holds the JSON key, not the constant's identifier. For example, USER_NAME.getName() returns
     * "username" while the built-in name() returns "USER_NAME".
     */
    private final String name;

    /**
     * Enum constructors are implicitly private, so only the constants above can supply a key.
     */
    UserInfo(String name) {
        this.name = name;
    }

    /**
     * Each constant implements this in its own body, which makes it an anonymous subclass;
     * getClass() on a constant is therefore not UserInfo.class, so use getDeclaringClass() when
     * comparing types. A null userData throws NullPointerException at the field read.
     */
    public abstract String getValue(@NonNull UserData userData);

    public String getName() {
        return name;
    }
}
