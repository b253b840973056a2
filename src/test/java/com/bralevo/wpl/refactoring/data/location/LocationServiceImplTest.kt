/*
 * Checks that the location service's request timeout covers the whole lookup, including a country
 * strategy that hangs after a fix arrives. Reflection replaces the service's private timeout and
 * its resolver. The new resolver holds a single strategy that sleeps 30 seconds. The test then
 * feeds one GPS fix and expects NoLocation well before that sleep would end.
 */
package com.bralevo.wpl.refactoring.data.location

import android.content.Context
import android.location.Location
import android.location.LocationManager
import com.bralevo.wpl.host.AppLauncher
import com.bralevo.wpl.host.HostTestRunner
import com.bralevo.wpl.refactoring.data.location.strategy.NoLocation
import com.bralevo.wpl.refactoring.util.Left
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(HostTestRunner::class)
class LocationServiceImplTest {

    /**
     * Sets a private field by name on the receiver's own class. It throws NoSuchFieldException if
     * the field is renamed or declared in a superclass.
     */
    private fun Any.set(name: String, value: Any) = javaClass.getDeclaredField(name).apply { isAccessible = true }.set(this, value)

    @Test
    fun `the timeout also ends a country lookup that hangs after the fix`() {
        val application = RuntimeEnvironment.getApplication()
        val locationManager = application.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        val service = LocationServiceImpl(application).apply {
            set("locationRequestTimeout", 2000)
            set("countryCodeResolver", CountryCodeResolver(application).apply {
                set("strategies", listOf(object : CountryCodeResolver.CountryCodeResolverStrategy {
                    override fun getCountryCode(location: Location): String? {
                        Thread.sleep(30_000)
                        return "GB"
                    }
                }))
            })
        }

        val started = System.currentTimeMillis()
        // Runs on a background dispatcher, so this thread stays free to deliver the fix that the
        // service is waiting for.
        val result = GlobalScope.async { service.getCountryCode() }
        // A simulated fix reaches only listeners that are already registered, so the test must
        // wait until the service has asked for GPS updates.
        AppLauncher.waitFor { shadowOf(locationManager).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isNotEmpty() }
        shadowOf(locationManager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 51.5
            longitude = -0.12
            time = System.currentTimeMillis()
        })

        assertEquals(Left<Any, Any>(NoLocation), runBlocking { result.await() })
        assertTrue(System.currentTimeMillis() - started < 15_000)
    }
}
