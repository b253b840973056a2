/*
 * Listens for GCM messages and forwards each one to the injected Push. onCreate must inject before
 * any message is handled, and handleIntent releases the wake lock taken by PushBroadcastReceiver
 * after the base class has processed the intent.
 */
package com.bralevo.wpl.wplwrapper.push;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.gcm.GcmListenerService;
import com.bralevo.wpl.refactoring.presentation.WrapperApplication;

import javax.inject.Inject;

import ua.pp.ihorzak.alog.ALog;

public final class PushService extends GcmListenerService {
    @Inject
    Push push;

    @Override
    public void onCreate() {
        super.onCreate();
        WrapperApplication app = ((WrapperApplication) getApplication());
        app.getComponent().inject(this);
    }

    @Override
    public void handleIntent(Intent intent) {
        // The lock is released only after super.handleIntent returns, so it covers the base
        // class's work on this intent.
        super.handleIntent(intent);
        PushBroadcastReceiver.completeWakefulIntent(intent);
    }

    @Override
    public void onMessageReceived(String from, Bundle bundle) {
        ALog.d("from: %s", from);
        push.handleMessage(from, bundle);
    }
}
