/*
 * Tests the fingerprint login rules on top of a FingerprintManager whose support, block and
 * encryption results the test flips through three flags. Settings are backed by the Robolectric
 * application. The first test walks the flow: the offer shows only while the sensor is supported
 * and fingerprint is not yet enabled, enabling asks once for credentials, and saving them allows
 * fingerprint login while the sensor is supported and not blocked. The second test shows that a
 * failed save changes nothing and that disabling wipes the stored credentials.
 */
package com.bralevo.wpl.refactoring.interactor.login

import com.bralevo.wpl.host.HostTestRunner
import com.bralevo.wpl.refactoring.data.fingerprint.DecryptResult
import com.bralevo.wpl.refactoring.data.fingerprint.FingerprintManager
import com.bralevo.wpl.refactoring.data.settings.SettingsImpl
import io.reactivex.Observable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment

@RunWith(HostTestRunner::class)
class FingerprintLoginInteractorImplTest {

    private val sensor = object : FingerprintManager {
        var supported = true
        var blocked = false
        var encrypts = true
        override fun isFingerprintSupportedAndEnrolled() = supported
        override fun isFingerprintBlocked() = blocked
        // Returning null stands for an encryption failure, which saveCredentials must report as
        // false.
        override fun encrypt(secretData: String) = if (encrypts) "enc:$secretData" else null
        // never(), so no decrypt result can arrive during these tests.
        override fun decrypt(encryptedData: String): Observable<DecryptResult> = Observable.never()
    }
    private val interactor = FingerprintLoginInteractorImpl(sensor, SettingsImpl(RuntimeEnvironment.getApplication()))

    @Test
    fun `offered once on a supported device, saved once enabled, login needs saved credentials and no block`() {
        sensor.supported = false
        assertFalse(interactor.shouldOfferFingerprint())
        sensor.supported = true
        assertTrue(interactor.shouldOfferFingerprint())
        assertFalse(interactor.shouldSaveCredentials())

        interactor.setFingerprintEnabled(true)
        assertFalse(interactor.shouldOfferFingerprint())
        assertTrue(interactor.shouldSaveCredentials())
        assertFalse(interactor.shouldLoginWithFingerprint())

        assertTrue(interactor.saveCredentials("jo", "1234"))
        // The stored password is exactly what encrypt returned.
        assertEquals("enc:1234", interactor.encryptedPassword())
        assertFalse(interactor.shouldSaveCredentials())
        assertTrue(interactor.shouldLoginWithFingerprint())
        sensor.blocked = true
        assertFalse(interactor.shouldLoginWithFingerprint())
        sensor.blocked = false
        sensor.supported = false
        assertFalse(interactor.shouldLoginWithFingerprint())
    }

    @Test
    fun `a failed encryption keeps the saved credentials, disabling clears them and ends the offer`() {
        interactor.setFingerprintEnabled(true)
        interactor.saveCredentials("jo", "1234")
        sensor.encrypts = false
        assertFalse(interactor.saveCredentials("al", "9"))
        assertEquals("jo", interactor.getUsername())
        assertEquals("enc:1234", interactor.encryptedPassword())

        interactor.setFingerprintEnabled(false)
        assertNull(interactor.getUsername())
        assertNull(interactor.encryptedPassword())
        // The offer stays gone after disabling, even though the sensor is still supported.
        assertFalse(interactor.shouldOfferFingerprint())
        assertFalse(interactor.shouldLoginWithFingerprint())
    }
}
