/*
 * Turns the data map of a push message into a shown system notification. showPushMessage builds a
 * PUSH_OPEN_ACTION intent for this package that carries every data entry plus the id, message and
 * url. It then takes the title, sound, large icon, LED colour and vibration from optional keys,
 * falling back to the app label, the default notification sound and the app icon. On Android O and
 * later it registers a channel before posting.
 */
package com.bralevo.wpl.refactoring.data.sdk.implementation.ezpush

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.support.v4.app.NotificationCompat
import android.text.TextUtils
import com.buzzbingoltd.buzzbingo.R
import com.bralevo.wpl.refactoring.util.Utils

class PushMessage {
    companion object {
        /**
         * The EXTRA_ keys are read from the incoming push data; the NOTIFICATION_ keys below are
         * written into the intent that opens the app.
         */
        const val EXTRA_NID = "nid"
        const val EXTRA_MESSAGE = "message"
        const val EXTRA_URL = "url"
        const val EXTRA_HEADER = "android_header"
        const val EXTRA_ICON = "android_custom_icon"
        const val EXTRA_VIBRATION = "android_force_vibration"
        const val EXTRA_LED = "android_led"
        const val EXTRA_SOUND = "android_sound"

        const val NOTIFICATION_ID = "notification_id"
        const val NOTIFICATION_MESSAGE = "notification_message"
        const val NOTIFICATION_URL = "notification_url"
        const val PUSH_OPEN_ACTION = "com.bralevo.wpl.wplwrapper.PUSH_OPEN"

        /**
         * The LED blinks 1000 ms on and 3000 ms off; the vibration pattern starts at once (0 ms
         * delay) and lasts 500 ms.
         */
        const val LED_ON_MS = 1000
        const val LED_OFF_MS = 3000
        val VIBRATE_PATTERN = longArrayOf(0L, 500L)
    }

    fun showPushMessage(context: Context, data: Map<String, String>) {
        val resources = context.resources
        val packageName = context.packageName
        val info = context.applicationInfo
        val intent = Intent().apply {
            `package` = packageName
            action = PUSH_OPEN_ACTION
            for ((key, value) in data) {
                putExtra(key, value)
            }
            putExtra(NOTIFICATION_ID, data[EXTRA_NID])
            val message = data[EXTRA_MESSAGE]
            putExtra(NOTIFICATION_MESSAGE, message)
            val url = data[EXTRA_URL]
            // The url is added only when non-empty, while the id and message are put even when
            // they are null.
            if (!TextUtils.isEmpty(url)) {
                putExtra(NOTIFICATION_URL, url)
            }
        }

        var header: CharSequence? = data[EXTRA_HEADER]
        // The app label is used only when the key is absent; an empty header string is kept as it
        // is.
        if (header == null) {
            header = resources.getString(info.labelRes)
        }
        val soundID: Int = if (data.containsKey(EXTRA_SOUND)) {
            // For example, android_sound "chime" looks up raw/chime; getIdentifier returns 0 when
            // no such resource exists, which selects the default notification sound.
            resources.getIdentifier("raw/${data[EXTRA_SOUND]!!}", null, packageName)
        } else {
            0
        }
        val ringtone = if (soundID != 0) {
            Uri.parse("android.resource://$packageName/$soundID")
        } else {
            RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        }

        var largeIcon: Bitmap? = null
        if (data.containsKey(EXTRA_ICON)) {
            val iconUrl = data[EXTRA_ICON]
            if (iconUrl != null) {
                largeIcon = Utils.loadBitmap(iconUrl)
            }
        }
        // When the key is missing or loading yields null, the app's own launcher icon is used.
        if (largeIcon == null) {
            largeIcon = BitmapFactory.decodeResource(resources, info.icon)
        }

        var led = 0
        if (data.containsKey(EXTRA_LED)) {
            try {
                led = Color.parseColor(data[EXTRA_LED])
            } catch (ignored: IllegalArgumentException) {
            }
        }
        // The request code comes from the intent's hashCode, and FLAG_ONE_SHOT lets the
        // PendingIntent be sent only once.
        val contentIntent = PendingIntent.getActivity(context, intent.hashCode(), intent, PendingIntent.FLAG_ONE_SHOT)
        val bigTextStyle = NotificationCompat.BigTextStyle().setBigContentTitle(header).bigText(data[EXTRA_MESSAGE])
        val builder = NotificationCompat.Builder(context)
                .setContentTitle(header)
                .setContentText(data[EXTRA_MESSAGE])
                .setSmallIcon(android.R.drawable.ic_dialog_email)
                .setLargeIcon(largeIcon)
                .setSound(ringtone)
                .setStyle(bigTextStyle)
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
        if (led != 0) {
            builder.setLights(led, LED_ON_MS, LED_OFF_MS)
        }
        // Only the key's presence matters; its value is ignored.
        if (data.containsKey(EXTRA_VIBRATION)) {
            builder.setVibrate(VIBRATE_PATTERN)
        }
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationChannelID = context.getString(R.string.channel_id)
            // Creating a channel whose ID already exists does not duplicate it, so this runs on
            // every push.
            notificationManager.createNotificationChannel(NotificationChannel(notificationChannelID, context.getString(R.string.casino),
                    NotificationManager.IMPORTANCE_DEFAULT))
            builder.setChannelId(notificationChannelID)
        }
        val notification = builder.build()
        // The notification ID comes from the notification's hashCode, not from the nid value.
        notificationManager.notify(notification.hashCode(), notification)
    }
}
