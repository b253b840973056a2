/*
 * Robolectric tests of the app's start chain as a user meets it: launch, config download, update
 * offer, loading the wrapper URL, and then the web view's network loss and back-button handling. A
 * local stub server answers the config request, and tests change that answer by serving new bodies
 * or by stopping and reopening the server. Error and update screens are driven by tapping their
 * visible buttons. Each check waits until a new screen shows the expected text, because the chain
 * runs asynchronously. Results are read from the loaded URL, the activities the app starts, and
 * whether it is finishing.
 */
package com.bralevo.wpl.refactoring.presentation

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.view.View
import com.appsflyer.AppsFlyerProperties
import com.bralevo.wpl.host.AppLauncher
import com.bralevo.wpl.host.HostTestRunner
import com.bralevo.wpl.host.StubServer
import com.bralevo.wpl.refactoring.data.config.model.SdkData
import com.bralevo.wpl.refactoring.interactor.base.update.StandaloneUpdate
import com.bralevo.wpl.refactoring.presentation.webview.WebViewFragment
import com.bralevo.wpl.wplwrapper.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowNetworkInfo

@RunWith(HostTestRunner::class)
class StartChainTest {

    @get:Rule
    val server = StubServer()

    @Test
    fun `launch loads the config's wrapper url with its own and the native parameters`() {
        // The unchanged stub config is served, so launching must reach the web view without any
        // intermediate screen.
        val activity = AppLauncher.launchToWebView().get()

        // The loaded URL is the stub config's wrapper URL with its lang kept and the native
        // parameters added.
        assertEquals(portalUrl, AppLauncher.loadedUrl(activity))
        // From the config at config_url: EzPush with its entry's server, AppsFlyer with its key, and
        // the install referrer; the loading view shows until the page has finished.
        assertEquals(1, server.requests.count { it.path == "/config.json" })
        // The SDK objects are read back through the application's module, so these checks see what
        // the chain actually configured.
        val sdk = (activity.application as WrapperApplication).appModule.sdk
        assertEquals(SdkData("EzPush", "stub-ezpush-key", host = "localhost", port = 18765, ssl = false), sdk.push.pushSdk!!.sdk)
        assertEquals("stub-appsflyer-key", AppsFlyerProperties.getInstance().getString(AppsFlyerProperties.AF_KEY))
        assertNotNull(sdk.installReferrer)
        // Loading stays visible because the stub page never reports that it has finished.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.loadingView).visibility)
    }

    @Test
    fun `a config error shows Retry, which runs the chain again until the web view loads`() {
        // The config request first fails with a server error and an empty body.
        server.serve("/config.json", 503, "")
        val activity = launchAnswering()
        activity.awaitText(string(R.string.LoadConfigError))
        // JSON that does not fit Config, then no server at all: the same screen each time.
        server.serve("/config.json", 200, """{"wrapperUrl": "http://localhost:18765/portal/"}""")
        // The current error screen is remembered, so the wait below is met only by a new error
        // screen and not by the one already shown.
        var shown = activity.screen
        activity.tap(string(R.string.Retry))
        activity.awaitText(string(R.string.LoadConfigError), shown)
        // With the server stopped the config request cannot connect, which must lead to the same
        // error screen.
        server.stop()
        shown = activity.screen
        activity.tap(string(R.string.Retry))
        activity.awaitText(string(R.string.LoadConfigError), shown)

        // The server is reopened and the failing JSON from above is replaced by the stub default
        // when serving resumes; the loaded portal URL below depends on this.
        server.open()
        activity.tap(string(R.string.Retry))
        AppLauncher.waitFor { AppLauncher.loadedUrl(activity) != null }

        assertEquals(portalUrl, AppLauncher.loadedUrl(activity))
    }

    @Test
    fun `a newer config version shows the update screen, and Cancel skips it for the web view`() {
        // Raising the stub's version by one patch step is enough to offer an update.
        server.serve("/config.json", 200, stubConfig("\"22.3.1\"" to "\"22.3.2\""))
        val activity = launchAnswering()
        activity.awaitText(string(R.string.UpdateScreenText, string(R.string.app_name)))
        assertTrue(activity.texts().containsAll(listOf("Update", "Cancel")))

        // Cancel is offered because this update is not forced, and skipping it resumes the chain
        // at the URL step.
        activity.tap("Cancel")
        AppLauncher.waitFor { AppLauncher.loadedUrl(activity) != null }

        assertEquals(portalUrl, AppLauncher.loadedUrl(activity))
    }

    @Test
    fun `a forced update has no Cancel, and Update opens the Play Store page and closes the app`() {
        // A forced update needs both a newer version and isForceUpdate set.
        server.serve("/config.json", 200, stubConfig("\"22.3.1\"" to "\"23\"", "\"isForceUpdate\": false" to "\"isForceUpdate\": true"))
        val activity = launchAnswering()
        activity.awaitText(string(R.string.UpdateScreenText, string(R.string.app_name)))
        assertFalse("Cancel" in activity.texts())

        activity.tap("Update")

        val started = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        // Play updates open the store's market: page for this app's package.
        assertEquals(Uri.parse("market://details?id=${activity.packageName}"), started.data)
        // A forced update leaves no way back into the app, so the activity finishes after starting
        // the store.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun `Update of a standalone update opens its url in the browser`() {
        val activity = AppLauncher.launchToWebView().get()
        // The update screen is driven directly with a standalone update, which carries its own
        // download URL.
        activity.showUpdateScreen(StandaloneUpdate("http://localhost:18765/app.apk", false))
        activity.awaitText(string(R.string.UpdateScreenText, string(R.string.app_name)))

        activity.tap("Update")

        val started = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals(Uri.parse("http://localhost:18765/app.apk"), started.data)
    }

    @Test
    fun `a lost network shows Reload, which with a network shows the web view at the lost url`() {
        val activity = AppLauncher.launchToWebView().get()
        // A page other than the portal is loaded, so Reload can be shown to return to the lost
        // page and not to the start URL.
        val pageUrl = "http://localhost:18765/portal/games?wrapper=true"
        AppLauncher.webView(activity).loadUrl(pageUrl)
        val connectivity = shadowOf(activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)

        // Every registered network callback is told of the loss, as the system would after a
        // disconnect.
        connectivity.networkCallbacks.forEach { it.onLost(ShadowNetwork.newInstance(1)) }
        activity.awaitText(string(R.string.ConnectionLostError))
        // No active network means Reload has nothing to reconnect to.
        connectivity.setActiveNetworkInfo(null)
        val lost = activity.screen
        activity.tap(string(R.string.Reload))
        // Reload without a network keeps the very same screen instance.
        assertTrue(activity.screen === lost)

        // A connected Wi-Fi network lets the next Reload return to the web view.
        connectivity.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        activity.tap(string(R.string.Reload))
        AppLauncher.waitFor { AppLauncher.loadedUrl(activity) != null }

        // The web view returns at the URL it had when the network was lost, not at the portal URL.
        assertEquals(pageUrl, AppLauncher.loadedUrl(activity))
    }

    @Test
    fun `back on the web view asks to close the app, No stays and Yes closes`() {
        val activity = AppLauncher.launchToWebView().get()

        activity.onBackPressed()
        AppLauncher.idle()
        // The confirmation is a dialog, not a fragment, so it is read through ShadowDialog.
        val alert = ShadowDialog.getLatestDialog()
        assertTrue(AppLauncher.texts(alert.window!!.decorView)
            .containsAll(listOf(string(R.string.Close_app_message), string(R.string.Yes), string(R.string.No))))
        alert.window!!.decorView.tap(string(R.string.No))
        assertFalse(alert.isShowing)
        assertFalse(activity.isFinishing)
        // No dismisses the dialog and leaves the web view screen in place.
        assertTrue(activity.screen is WebViewFragment)

        activity.onBackPressed()
        AppLauncher.idle()
        ShadowDialog.getLatestDialog().window!!.decorView.tap(string(R.string.Yes))

        assertTrue(activity.isFinishing)
    }
}
