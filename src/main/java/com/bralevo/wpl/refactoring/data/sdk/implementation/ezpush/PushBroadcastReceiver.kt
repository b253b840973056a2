package com.bralevo.wpl.refactoring.data.sdk.implementation.ezpush

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.support.v4.content.WakefulBroadcastReceiver
import ua.pp.ihorzak.alog.ALog

/**
 * Broadcast receiver that forwards push messages to PushService
 */
class PushBroadcastReceiver : WakefulBroadcastReceiver() {
    /**
     * Forwards the incoming intent to PushService and keeps the device awake while the service
     * starts.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        ALog.d()
        // Explicitly specify that PushService will handle the intent.
        val component = ComponentName(context?.packageName, PushService::class.java.name)
        // Start the service, keeping the device awake while it is launching.
        startWakefulService(context, intent?.setComponent(component))
        // Marks the broadcast as handled for later receivers of an ordered broadcast.
        resultCode = Activity.RESULT_OK
    }
}
