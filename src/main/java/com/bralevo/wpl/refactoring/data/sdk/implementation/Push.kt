/*
 * Wraps PushImpl and buffers notification-opened ids until it exists. While pushSdk is null,
 * sendPushNotificationOpened queues the ids. init builds and initializes PushImpl, then sends the
 * queued ids in arrival order.
 */
package com.bralevo.wpl.refactoring.data.sdk.implementation

import android.content.Context

import com.bralevo.wpl.refactoring.data.config.model.SdkData
import com.bralevo.wpl.refactoring.data.entity.UserData
import com.bralevo.wpl.refactoring.data.sdk.Sdk
import com.bralevo.wpl.refactoring.data.sdk.implementation.ezpush.PushImpl

import java.util.concurrent.ConcurrentLinkedQueue

class Push: Sdk {
    /**
     * Concurrent FIFO queue, so ids can be added from other threads.
     */
    val notificationEventList = ConcurrentLinkedQueue<String>()

    var pushSdk: PushImpl? = null

    /**
     * Calling init again replaces pushSdk with a new PushImpl.
     */
    override fun init(context: Context, sdkData: SdkData) {
        pushSdk = PushImpl(context, sdkData)
        pushSdk?.initialize()

        if (!notificationEventList.isEmpty()) {
            sendAllNotifications()
        }
    }

    private fun sendAllNotifications() {
        while (!notificationEventList.isEmpty()) {
            val notificationId: String = notificationEventList.poll()
            sendPushNotificationOpened(notificationId)
        }
    }

    fun sendPushNotificationOpened(notificationId: String) {
        if (pushSdk != null) {
            pushSdk?.notifyOpened(notificationId)
        } else {
            notificationEventList.add(notificationId)
        }
    }

    /**
     * User data sent before init is dropped, not queued.
     */
    fun notifyUserData(userData: UserData) {
        if (pushSdk != null) {
            pushSdk?.notifyUserData(userData)
        }
    }
}
