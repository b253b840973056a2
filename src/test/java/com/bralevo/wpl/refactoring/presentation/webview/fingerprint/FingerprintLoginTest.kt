/*
 * Drives fingerprint login end to end. Htcmd authentication links go through the web view client,
 * and the app's replies are read as javascript: URLs loaded into the web view. The fingerprint
 * dialog is found, read and clicked among the child fragments of the screen's fragment. The sensor
 * shadow makes touches succeed or fail, and the application's interactor sets up or checks stored
 * state directly. Before each test the device gets the fingerprint feature, detected hardware and
 * one enrolled fingerprint.
 */
package com.bralevo.wpl.refactoring.presentation.webview.fingerprint

import android.content.pm.PackageManager
import android.hardware.fingerprint.FingerprintManager
import android.support.v4.app.DialogFragment
import android.widget.Button
import com.bralevo.wpl.host.AppLauncher
import com.bralevo.wpl.host.HostTestRunner
import com.bralevo.wpl.host.StubServer
import com.bralevo.wpl.refactoring.presentation.MainActivity
import com.bralevo.wpl.refactoring.presentation.WrapperApplication
import com.bralevo.wpl.wplwrapper.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowFingerprintManager
import org.robolectric.util.ReflectionHelpers

@RunWith(HostTestRunner::class)
class FingerprintLoginTest {

    @get:Rule
    val server = StubServer()
    private lateinit var activity: MainActivity
    /**
     * A getter, so the shadow is extracted from the application's fingerprint manager at each use.
     */
    private val sensor: ShadowFingerprintManager
        get() = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(FingerprintManager::class.java))
    private val interactor get() = (activity.application as WrapperApplication).appModule.fingerprintLoginInteractor

    @Before
    fun launchOnDeviceWithFingerprint() {
        activity = AppLauncher.launchToWebView().get()
        shadowOf(RuntimeEnvironment.getApplication().packageManager).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true)
        sensor.setIsHardwareDetected(true)
        sensor.setDefaultFingerprints(1)
    }

    private fun open(url: String) {
        val webView = AppLauncher.webView(activity)
        // Every link in these tests must be consumed by the client; idling then runs the app's
        // reaction.
        assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, url))
        AppLauncher.idle()
    }

    /**
     * Gives null when no dialog with that tag shows; the !! requires a fragment in
     * fragment_container.
     */
    private fun dialog(): DialogFragment? = activity.supportFragmentManager.findFragmentById(R.id.fragment_container)!!
            .childFragmentManager.findFragmentByTag("fingerprintDialog") as DialogFragment?

    private fun texts() = AppLauncher.texts(dialog()!!.dialog!!.window!!.decorView)

    private fun click(text: String) {
        // Matches the exact button text; first throws when no such button shows.
        val button = dialog()!!.dialog!!.window!!.decorView.touchables.first { it is Button && it.text == text }
        button.performClick()
        AppLauncher.idle()
    }

    private fun loaded() = AppLauncher.loadedUrl(activity)

    @Test
    fun `offered after login, enabled with the pin, then a touch logs in with the decrypted pin`() {
        open("htcmd:loginsuccess")
        assertEquals(listOf("Fingerprint login", "Log in faster next time with your fingerprint.", "Enable", "Not now",
                "Don't ask again"), texts())
        click("Enable")
        // Enable only tells the page, through biometricsAccepted; the credentials arrive with the
        // enableBiometrics link that follows.
        assertEquals("javascript: biometricsHandler.biometricsAccepted()", loaded())

        open("htcmd://authentication/enableBiometrics?username=jo&pin=1234")
        assertEquals("javascript: biometricsHandler.biometricsEnabled(true)", loaded())
        open("htcmd://authentication/biometricsEnabled?success=true")
        assertEquals(listOf("Fingerprint login is enabled.", "Continue"), texts())
        click("Continue")

        open("htcmd://authentication/processBiometricAuthentication")
        // The title takes the app_name string, and the message names the stored username jo.
        assertEquals(listOf("Log in to ${RuntimeEnvironment.getApplication().getString(R.string.app_name)}", "Touch the fingerprint sensor to log in as jo.", "Cancel"), texts())
        sensor.authenticationFails()
        AppLauncher.idle()
        // After a failed touch the dialog stays, adding a retry heading and a Use password button.
        assertEquals(listOf("Fingerprint not recognised. Try again.", "Touch the fingerprint sensor to log in as jo.",
                "Use password", "Cancel"), texts())
        sensor.authenticationSucceeds()
        AppLauncher.idle()
        // A successful touch sends back the pin and username stored from the enableBiometrics
        // link.
        assertEquals("javascript: biometricsHandler.processBiometricAuthentication(true, '1234', 'jo')", loaded())

        open("htcmd:loginsuccess")
        // Once fingerprint login is enabled, a later login no longer offers the dialog.
        assertNull(dialog())
    }

    @Test
    fun `not now keeps the offer, denied disables it and clears the credentials, a failed setup clears them`() {
        open("htcmd:loginsuccess")
        click("Not now")
        // Not now left the offer in place, so a second login shows it again.
        open("htcmd:loginsuccess")
        click("Don't ask again")
        assertFalse(interactor.isFingerprintEnable())
        open("htcmd:loginsuccess")
        assertNull(dialog())

        // Re-enabled through the interactor so that the failed setup below starts from an enabled
        // state.
        interactor.setFingerprintEnabled(true)
        open("htcmd://authentication/enableBiometrics?username=jo&pin=1234")
        open("htcmd://authentication/biometricsEnabled?success=false")
        assertEquals(listOf("Fingerprint login could not be enabled. Please log in with your password.", "Log in"), texts())
        // A failed setup clears the stored username and stops fingerprint login.
        assertNull(interactor.getUsername())
        assertFalse(interactor.shouldLoginWithFingerprint())
    }

    @Test
    fun `reset dismisses the login dialog and clears, a sensor error blocks fingerprint login and reports it`() {
        interactor.setFingerprintEnabled(true)
        open("htcmd://authentication/enableBiometrics?username=jo&pin=1234")
        open("htcmd://authentication/processBiometricAuthentication")
        open("htcmd://authentication/reset")
        assertNull(dialog())
        assertNull(interactor.getUsername())

        open("htcmd://authentication/enableBiometrics?username=jo&pin=1234")
        open("htcmd://authentication/processBiometricAuthentication")
        // This is the callback the app passed to the fingerprint manager, read from the shadow's
        // static field so that an error can be delivered directly.
        val callback: FingerprintManager.AuthenticationCallback =
                ReflectionHelpers.getStaticField(ShadowFingerprintManager::class.java, "pendingCallback")
        callback.onAuthenticationError(FingerprintManager.FINGERPRINT_ERROR_LOCKOUT, "Too many attempts")
        AppLauncher.idle()
        // A lockout tells the page that authentication failed, with empty pin and username, closes
        // the dialog, and later requests show no dialog.
        assertEquals("javascript: biometricsHandler.processBiometricAuthentication(false, '', '')", loaded())
        assertNull(dialog())
        open("htcmd://authentication/processBiometricAuthentication")
        assertNull(dialog())
    }
}
