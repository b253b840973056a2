/*
 * Tests how PushMessage turns a push data map into a notification, covering the optional keys for
 * header, sound, lights, vibration and a large icon fetched over HTTP. Each message is shown with
 * SDK_INT pinned below O, and the newest notification is read back from the notification manager's
 * shadow. One test gives every optional key a usable value. The other gives absent, unknown,
 * malformed or unreachable values and checks that each one falls back.
 */
package com.bralevo.wpl.refactoring.data.sdk.implementation.ezpush

import android.app.Notification
import android.app.NotificationManager
import android.graphics.BitmapFactory
import android.media.RingtoneManager
import android.os.Build
import com.bralevo.wpl.host.HostTestRunner
import com.bralevo.wpl.host.StubServer
import com.bralevo.wpl.wplwrapper.R
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

@RunWith(HostTestRunner::class)
class PushMessageTest {

    @get:Rule
    val server = StubServer()
    private val app get() = RuntimeEnvironment.getApplication()

    /** Shown as on a device before O, where a notification carries its own sound, lights and vibration
     * (from O on the support library leaves them to the channel). */
    private fun showBeforeO(data: Map<String, String>): Notification {
        val sdk = Build.VERSION.SDK_INT
        // The finally block restores the real value even when showPushMessage throws, so later
        // tests do not run as an old device.
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", Build.VERSION_CODES.N_MR1)
        try {
            PushMessage().showPushMessage(app, data)
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", sdk)
        }
        // last() picks the notification just posted, even when earlier ones are still listed.
        return shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.last()
    }

    @Test
    fun `a parsable led colour sets the lights, the vibration key vibrates and a loaded custom icon is the large icon`() {
        // A 2x1 BMP whose bytes are all ASCII, so it survives the stub server's text body.
        val bmp = (intArrayOf(66, 77, 62, 0, 0, 0, 0, 0, 0, 0, 54, 0, 0, 0, 40, 0, 0, 0, 2, 0, 0, 0, 1, 0, 0, 0, 1, 0, 24, 0) +
                IntArray(32) { if (it == 4) 8 else 0 }).map { it.toChar() }.joinToString("")
        server.serve("/icon.bmp", 200, bmp)

        val notification = showBeforeO(mapOf("message" to "m", "android_led" to "#00FF00", "android_force_vibration" to "",
            "android_custom_icon" to "http://localhost:18765/icon.bmp"))

        // The six-digit colour comes out opaque as 0xFF00FF00, with the lights on for 1000 ms and
        // off for 3000 ms.
        assertEquals(listOf(0xFF00FF00.toInt(), 1000, 3000), with(notification) { listOf(ledARGB, ledOnMS, ledOffMS) })
        // The vibration key has an empty value yet still gives a pattern, so its presence is what
        // counts.
        assertArrayEquals(longArrayOf(0, 500), notification.vibrate)
        assertEquals(2, notification.getLargeIcon().bitmap.width)
    }

    @Test
    fun `no header, an unknown sound, a bad led colour and an icon that does not load fall back`() {
        val notification = showBeforeO(mapOf("message" to "m", "android_sound" to "nope", "android_led" to "#zz",
            "android_custom_icon" to "http://localhost:18765/missing.png"))

        assertEquals(app.getString(R.string.app_name), notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), notification.sound)
        // A colour that does not parse leaves the lights flag clear instead of failing the
        // notification.
        assertEquals(0, notification.flags and Notification.FLAG_SHOW_LIGHTS)
        assertNull(notification.vibrate)
        val appIcon = BitmapFactory.decodeResource(app.resources, app.applicationInfo.icon)
        // The large icon has the app icon's size, which shows that a failed download falls back to
        // the app icon.
        assertEquals(appIcon.width to appIcon.height, notification.getLargeIcon().bitmap.run { width to height })
    }
}
