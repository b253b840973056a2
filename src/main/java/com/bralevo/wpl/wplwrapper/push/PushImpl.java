/*
 * Bridges the app-facing Push contract to an EzPush backend. The ezPush field stays null until
 * initialize injects it, and every forwarding method checks for null, so calls made before
 * initialize are silently dropped. notifyUserData chains device registration and the tag upload on
 * the io scheduler and swallows their errors.
 */
package com.bralevo.wpl.wplwrapper.push;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.bralevo.wpl.wplwrapper.di.ApplicationComponent;
import com.bralevo.wpl.wplwrapper.model.UserData;
import com.bralevo.wpl.wplwrapper.model.UserInfo;
import com.bralevo.wpl.wplwrapper.push.ezpush.EzPush;

import io.reactivex.schedulers.Schedulers;

import java.util.Map;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

public final class PushImpl implements Push {
    @Inject
    EzPush ezPush;

    @Override
    public void initialize(@NonNull ApplicationComponent applicationComponent) {
        applicationComponent.inject(this);
    }

    @Override
    public void handleMessage(@NonNull String from, @Nullable Bundle bundle) {
        // A null bundle has nothing to show, so it is ignored; the sender id is never passed on to
        // EzPush.
        if (ezPush != null && bundle != null) {
            ezPush.handleMessage(bundle);
        }
    }

    @Override
    public void notifyOpened(@NonNull Intent intent) {
        if (ezPush != null) {
            ezPush.notificationOpened(intent);
        }
    }

    @Override
    public void notifyUserData(@NonNull UserData userData) {
        if (ezPush != null) {
            String userName = UserInfo.USER_NAME.getValue(userData);
            // Tags are sent only after registration completes; onErrorComplete discards a failure
            // in either step, so nothing is retried or reported to the caller.
            ezPush.registerDevice(userName).andThen(ezPush.updateUserTags(getUserTagMap(userData)))
                    .subscribeOn(Schedulers.io())
                    .onErrorComplete()
                    .subscribe();
        }
    }

    @NotNull
    private Map<String, String> getUserTagMap(@NonNull UserData userData) {
        // Example: with two UserInfo constants where one yields an empty value, the map holds only
        // the other, keyed by its getName().
        Map<String, String> userTagMap = new ArrayMap<>();
        for (UserInfo userInfo : UserInfo.values()) {
            String value = userInfo.getValue(userData);
            if (!TextUtils.isEmpty(value)) {
                userTagMap.put(userInfo.getName(), value);
            }
        }
        return userTagMap;
    }
}
