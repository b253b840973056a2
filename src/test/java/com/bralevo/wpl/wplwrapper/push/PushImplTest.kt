/*
 * Checks the push component held by the application end to end. A message bundle becomes a
 * notification, opening it reports to the notificationOpened endpoint, and user data registers the
 * device and updates its tags. Requests reach the StubServer rule and are compared as JSON text,
 * so field order matters.
 */
package com.bralevo.wpl.wplwrapper.push

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.os.Bundle
import com.bralevo.wpl.host.AppLauncher
import com.bralevo.wpl.host.HostTestRunner
import com.bralevo.wpl.host.ShadowSecureSettings
import com.bralevo.wpl.host.StubServer
import com.bralevo.wpl.refactoring.presentation.WrapperApplication
import com.bralevo.wpl.wplwrapper.model.UserData
import com.google.firebase.iid.FirebaseInstanceId
import com.squareup.moshi.Moshi
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Locale

@RunWith(HostTestRunner::class)
class PushImplTest {

    @get:Rule
    val server = StubServer()

    /**
     * Polls for up to 20 seconds for a request to that path; single then fails if the request was
     * sent more than once.
     */
    private fun body(path: String): String {
        AppLauncher.waitFor { server.requests.any { it.path == path } }
        return server.requests.single { it.path == path }.body
    }

    @Test
    fun `the application's component gives a push that notifies, reports opens and sends user data`() {
        val app = RuntimeEnvironment.getApplication() as WrapperApplication
        // A shared fragment holding the application key and the device's ANDROID_ID as hwid.
        val id = """"_id":{"applicationId":"wrapper-ezpush-key","hwid":"${ShadowSecureSettings.ANDROID_ID}"}"""

        app.push.handleMessage("sender", Bundle().apply {
            // nid becomes the notification id reported on open; android_header becomes the title
            // and message becomes the text.
            putString("nid", "n9"); putString("message", "Jackpot"); putString("android_header", "Win")
        })
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("Win", notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Jackpot", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        assertEquals("casino_channel", notification.channelId)

        // The notification's content intent is passed back as the intent of an opened
        // notification.
        app.push.notifyOpened(shadowOf(notification.contentIntent).savedIntent)
        assertEquals("""{"applicationId":"wrapper-ezpush-key","hwid":"${ShadowSecureSettings.ANDROID_ID}","notificationId":"n9"}""",
            body("/pt.openapi.push/notificationOpened/1.0"))

        app.push.notifyUserData(Moshi.Builder().build().adapter(UserData::class.java)
            .fromJson("""{"username":"jo","city":"Leeds"}""")!!)
        assertEquals("""{$id,"language":"${Locale.getDefault().language}","platform":2,"pushToken":"${FirebaseInstanceId.getInstance().token}","userIdentity":"jo"}""",
            body("/pt.openapi.push.devreg/registerDevice/1.0"))
        // substringAfter('{') strips the _id key, so the same applicationId and hwid nest under
        // deviceRegistrationId. Each user data field becomes a key/value tag, with username before
        // city.
        assertEquals("""{"deviceRegistrationId":{${id.substringAfter('{')},"tags":[{"key":"username","value":"jo"},{"key":"city","value":"Leeds"}]}""",
            body("/pt.openapi.push.devreg/updateTags"))
    }
}
