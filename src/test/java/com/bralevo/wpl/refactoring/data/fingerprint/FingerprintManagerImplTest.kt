/*
 * Tests how the fingerprint manager handles lockout, using Robolectric's fingerprint shadow. The
 * test makes the device report fingerprint hardware and starts a decrypt, so the shadow holds the
 * pending authentication callback. It then feeds errors straight into that callback. A cancel must
 * leave the stream silent and nothing blocked. A lockout must emit Blocked and store an expiry
 * about 30 seconds ahead, which isFingerprintBlocked compares with the clock.
 */
package com.bralevo.wpl.refactoring.data.fingerprint

import android.content.pm.PackageManager
import android.hardware.fingerprint.FingerprintManager as SensorManager
import com.bralevo.wpl.host.HostTestRunner
import com.bralevo.wpl.refactoring.data.settings.SettingsImpl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowFingerprintManager
import org.robolectric.util.ReflectionHelpers
import java.util.Calendar

@RunWith(HostTestRunner::class)
class FingerprintManagerImplTest {

    @Test
    fun `a sensor error blocks fingerprint for 30 seconds, a cancel does not`() {
        val application = RuntimeEnvironment.getApplication()
        shadowOf(application.packageManager).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true)
        Shadow.extract<ShadowFingerprintManager>(application.getSystemService(SensorManager::class.java)).setIsHardwareDetected(true)
        val settings = SettingsImpl(application)
        val manager = FingerprintManagerImpl.create(application, settings)
        val results = manager.decrypt(manager.encrypt("1234")!!).test()
        // The shadow keeps the callback of the last authenticate call in a private static field,
        // read here by name, so the decrypt subscription above must come first.
        val sensor: SensorManager.AuthenticationCallback =
                ReflectionHelpers.getStaticField(ShadowFingerprintManager::class.java, "pendingCallback")

        sensor.onAuthenticationError(SensorManager.FINGERPRINT_ERROR_CANCELED, "Canceled")
        results.assertNoValues()
        assertFalse(manager.isFingerprintBlocked())

        val before = Calendar.getInstance().timeInMillis
        sensor.onAuthenticationError(SensorManager.FINGERPRINT_ERROR_LOCKOUT, "Too many attempts")
        results.assertValues(Blocked)
        assertTrue(manager.isFingerprintBlocked())
        val expiry = settings.getLong("fingerprintDisabledExpiration")
        // With before = T, the stored expiry must fall between T + 30000 and T + 30000 plus the
        // milliseconds elapsed since T.
        assertTrue(expiry - before in 30_000..30_000 + Calendar.getInstance().timeInMillis - before)

        // Moving the expiry 1 ms into the past shows that the block ends by time alone.
        settings.changeValue("fingerprintDisabledExpiration", Calendar.getInstance().timeInMillis - 1)
        assertFalse(manager.isFingerprintBlocked())
    }
}
