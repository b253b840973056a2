/*
 * Contract of the EzPush backend plus the keys it uses. EXTRA_* keys are read from incoming
 * message bundles, NOTIFICATION_* keys are written into the intent opened from a notification, and
 * ANDROID_PLATFORM is the platform code sent at registration.
 */
package com.bralevo.wpl.wplwrapper.push.ezpush;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import io.reactivex.Completable;

import java.util.Map;

public interface EzPush {
    String EXTRA_URL = "url";
    String EXTRA_MESSAGE = "message";
    String NOTIFICATION_MESSAGE = "notification_message";
    String NOTIFICATION_URL = "notification_url";
    String EXTRA_VIBRATION = "android_force_vibration";
    String EXTRA_SOUND = "android_sound";
    String EXTRA_ICON = "android_custom_icon";
    String EXTRA_HEADER = "android_header";
    String EXTRA_LED = "android_led";
    String EXTRA_NID = "nid";
    String NOTIFICATION_ID = "notification_id";
    int ANDROID_PLATFORM = 2;

    Completable registerDevice(String userName);
    void handleMessage(@NonNull Bundle bundle);
    void notificationOpened(@NonNull Intent intent);
    Completable updateUserTags(@NonNull Map<String, String> tags);
}
