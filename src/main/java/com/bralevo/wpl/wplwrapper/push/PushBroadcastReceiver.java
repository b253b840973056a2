/*
 * Receives push broadcasts and hands them, under a wake lock, to PushService, which releases that
 * lock through completeWakefulIntent once it has handled the intent.
 */
package com.bralevo.wpl.wplwrapper.push;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import ua.pp.ihorzak.alog.ALog;

public final class PushBroadcastReceiver extends WakefulBroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        ALog.d();
        // Retargeting the same intent object keeps all of its extras for PushService.
        intent.setComponent(new ComponentName(context.getPackageName(), PushService.class.getName()));
        startWakefulService(context, intent);
        setResultCode(Activity.RESULT_OK);
    }
}
