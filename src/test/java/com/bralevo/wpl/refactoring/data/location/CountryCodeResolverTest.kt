/*
 * Tests the country code resolver's chain of strategies and its web geocoding strategy. A shadowed
 * device geocoder answers with whatever its static countryCode field holds. Reflection swaps the
 * second strategy in the resolver's private list for one that always answers DE, so a DE result
 * shows that the first strategy's answer was refused. The web strategy is pointed at the stub
 * server through its private url template.
 */
package com.bralevo.wpl.refactoring.data.location

import android.location.Location
import com.bralevo.wpl.host.HostTestRunner
import com.bralevo.wpl.host.ShadowDeviceGeocoder
import com.bralevo.wpl.host.StubServer
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(HostTestRunner::class)
@Config(shadows = [ShadowDeviceGeocoder::class])
class CountryCodeResolverTest {

    @get:Rule
    val server = StubServer()

    /** The resolver with a stand-in for the geocoding web API, its second strategy, answering "DE". */
    private val resolver = CountryCodeResolver(RuntimeEnvironment.getApplication()).apply {
        // The field is looked up by name, so renaming the private field makes this setup throw
        // NoSuchFieldException.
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
    fun `the geocoding web API's snake_case answer gives the country component's short name`() {
        // The locality component comes before the country component. A strategy that took the
        // first component would answer London, so only choosing by the country type gives GB.
        server.serve("/geocode", 200, """{"status": "OK", "results": [{"formatted_address": "London, UK",
            "address_components": [{"long_name": "London", "short_name": "London", "types": ["locality"]},
            {"long_name": "United Kingdom", "short_name": "GB", "types": ["country", "political"]}]}]}""")
        val strategy = CountryCodeResolver.GMapsGeocodingApiResolverStrategy().apply {
            javaClass.getDeclaredField("gmapsRest").apply { isAccessible = true }
                    .set(this, "http://localhost:${StubServer.PORT}/geocode?latlng=%s,%s")
        }

        assertEquals("GB", strategy.getCountryCode(Location("gps").apply { latitude = 51.5; longitude = -0.12 }))
    }

    @Test
    fun `the geocoder's code comes first, and an empty, missing or all-digit one goes to the next strategy`() {
        assertEquals("GB", resolve("GB"))
        assertEquals("DE", resolve(""))
        assertEquals("DE", resolve(null))
        // An all-digit answer is refused just like an empty or missing one, so the geocoder's
        // answer is used only when it is a letter code.
        assertEquals("DE", resolve("826"))
    }
}
