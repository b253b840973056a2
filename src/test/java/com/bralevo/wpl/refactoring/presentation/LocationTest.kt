/*
 * Robolectric tests of the location step in the app's start chain, using a device whose GPS and
 * network providers, geocoder country and location fixes are all controlled by the test. Before
 * each test, the served config turns location checking on and black-lists "gb", the geocoder
 * shadow reports GB, and both providers are on. Tests then launch the app, answer the permission
 * request, and either feed a fix or let the app go on without one. They also feed the page's
 * reported country through the web view client's htcmd command. Results are read from the screen
 * text or from whether the activity is finishing.
 */
package com.bralevo.wpl.refactoring.presentation

import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.provider.Settings
import android.webkit.WebView
import com.bralevo.wpl.host.AppLauncher
import com.bralevo.wpl.host.HostTestRunner
import com.bralevo.wpl.host.ShadowDeviceGeocoder
import com.bralevo.wpl.host.StubServer
import com.bralevo.wpl.wplwrapper.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The device's location and the country the page reports, against the config's lists. */
@RunWith(HostTestRunner::class)
@Config(shadows = [ShadowDeviceGeocoder::class])
class LocationTest {

    @get:Rule
    val server = StubServer()
    /**
     * The app's location service is fetched from the Robolectric application, so its shadow can
     * switch providers and deliver fixes the app sees.
     */
    private val locationManager = RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE) as LocationManager

    @Before
    fun startServer() {
        // The stub config is served with only these two values changed; stubConfig fails the test
        // if the stub lacks either original text.
        server.serve("/config.json", 200, stubConfig(
            "\"locationCheckEnabled\": false" to "\"locationCheckEnabled\": true",
            "\"blackList\": []" to "\"blackList\": [\"gb\"]"))
        // Tests that expect the country check to pass set another code before launching.
        ShadowDeviceGeocoder.countryCode = "GB"
        providers(on = true)
    }

    private fun providers(on: Boolean) {
        // Both providers are switched together, so the app sees location as either fully on or
        // fully off.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, on)
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, on)
    }

    /** The device gets its first fix once the app listens for one. */
    private fun fix() {
        // A simulated fix only reaches listeners already registered, so this waits for the app to
        // request GPS updates first.
        AppLauncher.waitFor { shadowOf(locationManager).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isNotEmpty() }
        shadowOf(locationManager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 51.5
            longitude = -0.12
            time = System.currentTimeMillis()
        })
    }

    private fun portalReady(activity: MainActivity, query: String) {
        val webView: WebView = AppLauncher.webView(activity)
        // The page reports readiness as an htcmd: URL that the client intercepts; any query, such
        // as detectedCountry, is appended to the command.
        shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, "htcmd:portalReady$query")
        // The client handles the command asynchronously, so the looper is drained before the
        // screen is read.
        AppLauncher.idle()
    }

    @Test
    fun `a device in a black-listed country gets the blocked screen, whose Close closes the app`() {
        // Launched from the launcher icon with the permission granted, the app waits for a fix
        // before checking the country.
        val activity = launchAnswering()
        fix()
        // The blocked label is formatted with the app name, so the expected text is built the same
        // way.
        activity.awaitText(string(R.string.LocationBlockedCountryLabel, string(R.string.app_name)))

        activity.tap(string(R.string.Close))

        assertTrue(activity.isFinishing)
    }

    @Test
    fun `location off asks to enable it in the settings, and coming back runs the chain again`() {
        // With providers off, the app asks the user to enable location instead of waiting for a
        // fix.
        providers(on = false)
        // DE is not black-listed, so once location is on the chain passes and loads the portal.
        ShadowDeviceGeocoder.countryCode = "DE"
        val activity = launchAnswering()
        activity.awaitText(string(R.string.LocationNotEnabledError))

        activity.tap(string(R.string.Enable_location_service))
        val settings = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.action)
        providers(on = true)
        // The settings screen returns result code 0 (RESULT_CANCELED). The rerun therefore depends
        // only on the providers now being on, not on a success result.
        shadowOf(activity).receiveResult(settings.intent, 0, null)
        // The rerun waits for a fresh fix just like a first launch.
        fix()
        AppLauncher.waitFor { AppLauncher.loadedUrl(activity) != null }

        assertEquals(portalUrl, AppLauncher.loadedUrl(activity))
    }

    @Test
    fun `refusing the location permission closes the app`() {
        val activity = launchAnswering(grant = false)

        assertTrue(activity.isFinishing)
    }

    @Test
    fun `with no fix the chain goes on, and then the page's country is checked`() {
        val activity = launchAnswering()
        // No fix is ever sent, so the app only moves on after its own wait for one ends; hence the
        // longer timeout.
        AppLauncher.waitFor(30_000) { AppLauncher.loadedUrl(activity) != null }
        assertEquals(portalUrl, AppLauncher.loadedUrl(activity))

        // The page reports GB, which the config's black list blocks even though the device never
        // had a fix.
        portalReady(activity, "?detectedCountry=GB")

        activity.awaitText(string(R.string.LocationBlockedCountryLabel, string(R.string.app_name)))
    }

    @Test
    fun `a page that reports no country gets the unknown-country screen when the config says so`() {
        // The config is rebuilt from the stub alone, so this test's config keeps the stub's
        // location check and empty black list and differs from it only by disabling the fallback
        // for an unavailable location.
        server.serve("/config.json", 200, stubConfig(
            "\"launchAppIfLocationUnavailable\": true" to "\"launchAppIfLocationUnavailable\": false"))
        // launchToWebView gets to the loaded web view without the permission answer the other
        // tests give.
        val activity = AppLauncher.launchToWebView().get()

        // An empty query means the page reports no country.
        portalReady(activity, "")
        activity.awaitText(string(R.string.LocationUnknownCountryLabel, string(R.string.app_name)))
        activity.tap(string(R.string.Close))

        assertTrue(activity.isFinishing)
    }
}
