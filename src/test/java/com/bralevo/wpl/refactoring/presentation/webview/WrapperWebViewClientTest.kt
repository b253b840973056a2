/*
 * Checks that the client of the launched web view screen consumes htcmd: links and acts on them
 * only while the activity is resumed, and that it leaves other URLs to load. Each link goes
 * through shouldOverrideUrlLoading, followed by a main-looper idle. The effects show up as
 * AppsFlyer events, the last loaded URL and log lines. While paused, the same links are still
 * consumed but have no effect.
 */
package com.bralevo.wpl.refactoring.presentation.webview

import android.net.Uri
import android.webkit.WebResourceRequest
import com.bralevo.wpl.host.AppLauncher
import com.bralevo.wpl.host.HostTestRunner
import com.bralevo.wpl.host.ShadowAppsFlyerLib
import com.bralevo.wpl.host.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(HostTestRunner::class)
class WrapperWebViewClientTest {

    @get:Rule
    val server = StubServer()

    @Before
    fun startServer() {
        // The events are held on the class and outlive a single test, so they are cleared first.
        ShadowAppsFlyerLib.events.clear()
    }

    /**
     * Only the URL varies; every request is a main-frame GET with a gesture.
     */
    private class Request(private val url: String) : WebResourceRequest {
        override fun getUrl(): Uri = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    @Test
    fun `htcmd links reach their handlers while the web view screen is resumed, other links load`() {
        val controller = AppLauncher.launchToWebView()
        val webView = AppLauncher.webView(controller.get())
        val client = shadowOf(webView).webViewClient
        // Idles after the call so that posted work runs before the asserts; true means the client
        // took the URL itself.
        fun open(url: String) = client.shouldOverrideUrlLoading(webView, Request(url)).also { AppLauncher.idle() }
        fun events() = ShadowAppsFlyerLib.events.map { it.name to it.values }

        assertTrue(open("htcmd:firstsuccessdeposit?depositcurrency=GBP&amount=10"))
        assertTrue(open("htcmd:successregistration?username=jo"))
        assertEquals(listOf("firstsuccessdeposit" to mapOf("depositcurrency" to "GBP", "amount" to "10"),
                "successregistration" to mapOf("username" to "jo")), events())
        assertTrue(open("htcmd://authentication/enableBiometrics?username=jo"))
        assertEquals("javascript: biometricsHandler.biometricsEnabled(false)", AppLauncher.loadedUrl(controller.get()))
        assertTrue(open("htcmd:portalReady?detectedCountry=XX"))
        // The country check finishes asynchronously, so the test polls for its log line.
        AppLauncher.waitFor { ShadowLog.getLogsForTag("LOcationHelper").any { it.msg.startsWith("result of checking web country code XX") } }
        // An ordinary http URL gives false, which leaves the web view to load it.
        assertFalse(open("http://localhost:18765/portal/games"))

        controller.pause()
        ShadowAppsFlyerLib.events.clear()
        ShadowLog.clear()
        assertTrue(open("htcmd:firstsuccessdeposit?depositcurrency=GBP"))
        assertTrue(open("htcmd:successregistration?username=jo"))
        assertTrue(open("htcmd://authentication/enableBiometrics?username=jo&pin=1"))
        assertTrue(open("htcmd:portalReady?detectedCountry=XX"))
        assertEquals(emptyList<Any>(), events())
        // The loaded URL is unchanged, so the paused enableBiometrics, even with a pin, loaded no
        // reply.
        assertEquals("javascript: biometricsHandler.biometricsEnabled(false)", AppLauncher.loadedUrl(controller.get()))
        assertTrue(ShadowLog.getLogsForTag("LOcationHelper").isEmpty())

        controller.resume()
        AppLauncher.idle()
        assertTrue(open("htcmd:successregistration?username=al"))
        assertEquals(listOf("successregistration" to mapOf("username" to "al")), events())
    }
}
