/*
 * Receives Firebase messages and passes each non-null data map to a single PushMessage instance;
 * messages without data show nothing.
 */
package com.bralevo.wpl.refactoring.data.sdk.implementation.ezpush

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

/**
 * Service which receives push messages and shows them as notifications
 */
class PushService : FirebaseMessagingService() {
    val pushMessage = PushMessage()

    override fun onMessageReceived(message: RemoteMessage?) {
        super.onMessageReceived(message)
        message?.data?.let {
            pushMessage.showPushMessage(applicationContext, it)
        }
    }
}
