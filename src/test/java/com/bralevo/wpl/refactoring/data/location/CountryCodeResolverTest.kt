package com.bralevo.wpl.refactoring.data.location

import android.location.Location
import com.bralevo.wpl.host.HostTestRunner
import com.bralevo.wpl.host.ShadowDeviceGeocoder
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(HostTestRunner::class)
@Config(shadows = [ShadowDeviceGeocoder::class])
class CountryCodeResolverTest {

    /** The resolver with a stand-in for the geocoding web API, its second strategy, answering "DE". */
    private val resolver = CountryCodeResolver(RuntimeEnvironment.getApplication()).apply {
        val field = CountryCodeResolver::class.java.getDeclaredField("strategies").apply { isAccessible = true }
        val strategies = (field.get(this) as List<*>).toMutableList()
        strategies[1] = object : CountryCodeResolver.CountryCodeResolverStrategy {
            override fun getCountryCode(location: Location) = "DE"
        }
        field.set(this, strategies)
    }

    private fun resolve(geocoderAnswer: String?): String? {
        ShadowDeviceGeocoder.countryCode = geocoderAnswer
        return resolver.getCountryCode(Location("gps").apply { latitude = 51.5; longitude = -0.12 })
    }

    @Test
    fun `the geocoder's code comes first, and an empty, missing or all-digit one goes to the next strategy`() {
        assertEquals("GB", resolve("GB"))
        assertEquals("DE", resolve(""))
        assertEquals("DE", resolve(null))
        assertEquals("DE", resolve("826"))
    }
}
