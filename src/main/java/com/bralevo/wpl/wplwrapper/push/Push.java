/*
 * Contract the push layer exposes: initialize must be called first to inject dependencies; then
 * handleMessage takes incoming messages, notifyOpened reports taps and notifyUserData registers
 * and tags the device.
 */
package com.bralevo.wpl.wplwrapper.push;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bralevo.wpl.wplwrapper.di.ApplicationComponent;
import com.bralevo.wpl.wplwrapper.model.UserData;

public interface Push {
    String PUSH_OPEN_ACTION = "com.bralevo.wpl.wplwrapper.PUSH_OPEN";

    void initialize(@NonNull ApplicationComponent applicationComponent);
    void handleMessage(@NonNull String from, @Nullable Bundle bundle);
    void notifyOpened(@NonNull Intent intent);
    void notifyUserData(@NonNull UserData userData);
}
