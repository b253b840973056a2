/*
 * Follows one push message end to end. The manifest must route the messaging RECEIVE broadcast to
 * PushService, and the service must build the notification from the message data. Tapping the
 * notification must open MainActivity on the pushed url and report the open to the stub server.
 * The data keys are nid for the reported id, message for the body, url for the page and
 * android_header for the title.
 */
package com.bralevo.wpl.refactoring.data.sdk.implementation.ezpush

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import com.bralevo.wpl.host.AppLauncher
import com.bralevo.wpl.host.HostTestRunner
import com.bralevo.wpl.host.ShadowSecureSettings
import com.bralevo.wpl.host.StubServer
import com.bralevo.wpl.refactoring.presentation.MainActivity
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(HostTestRunner::class)
class PushServiceTest {

    @get:Rule
    val server = StubServer()

    @Test
    fun `push becomes a notification whose tap reports the open and opens its url in the web view`() {
        val app = RuntimeEnvironment.getApplication()
        // This only shows which service the broadcast starts. The message itself is delivered by
        // calling onMessageReceived directly below.
        app.sendOrderedBroadcast(Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.packageName), null)
        AppLauncher.idle()
        assertEquals(PushService::class.java.name, shadowOf(app).nextStartedService.component!!.className)

        Robolectric.buildService(PushService::class.java).create().get().onMessageReceived(
            RemoteMessage.Builder("sender@fcm.googleapis.com").setData(mapOf("nid" to "n1", "message" to "Free spins",
                "url" to "http://localhost:18765/promo?x=1", "android_header" to "Bonus")).build())

        val notificationManager = app.getSystemService(NotificationManager::class.java)
        val notification = shadowOf(notificationManager).allNotifications.single()
        assertEquals("Bonus", notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Free spins", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        assertEquals("Free spins", notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString())
        assertEquals(48, notification.getLargeIcon().bitmap.width) // the app icon, mipmap-mdpi/ic_launcher
        assertEquals("Casino", notificationManager.getNotificationChannel(notification.channelId).name)
        assertEquals("casino_channel", notification.channelId)

        // The saved intent of the content PendingIntent is what a tap would send, and it must
        // resolve to MainActivity.
        val tap = shadowOf(notification.contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, app.packageManager.resolveActivity(tap, 0)!!.activityInfo.name)
        val activity = AppLauncher.launch(tap).get()
        AppLauncher.answerLocationPermission(activity, true)
        AppLauncher.waitFor { AppLauncher.loadedUrl(activity) != null }
        // The pushed url already has a query, so wrapper=true is joined with an ampersand.
        assertEquals("http://localhost:18765/promo?x=1&wrapper=true", AppLauncher.loadedUrl(activity))
        AppLauncher.waitFor { server.requests.any { it.path == "/pt.openapi.push/notificationOpened/1.0" } }
        // The open report carries the device's Android id as hwid and the push's nid as
        // notificationId.
        assertEquals("""{"applicationId":"stub-ezpush-key","hwid":"${ShadowSecureSettings.ANDROID_ID}","notificationId":"n1"}""",
            server.requests.single { it.path == "/pt.openapi.push/notificationOpened/1.0" }.body)
    }
}
