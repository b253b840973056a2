/*
 * Tests LocationHelper's country rules and its native location check. checkCountryCode compares a
 * code with the config's lists without asking for a location. checkLocation asks the location
 * service only when locationCheckEnabled is set and maps the answer to a result. locationChecked
 * is true after a country was actually compared and false after a missing fix.
 */
package com.bralevo.wpl.refactoring.interactor.base.location

import com.bralevo.wpl.host.HostTestRunner
import com.bralevo.wpl.refactoring.FakeLocationService
import com.bralevo.wpl.refactoring.config
import com.bralevo.wpl.refactoring.data.location.strategy.LocationNotEnabled
import com.bralevo.wpl.refactoring.data.location.strategy.NoLocation
import com.bralevo.wpl.refactoring.util.Left
import com.bralevo.wpl.refactoring.util.Right
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(HostTestRunner::class)
class LocationHelperTest {

    private val helper = LocationHelper(FakeLocationService(Right("GB")))

    private fun check(code: String, black: List<String> = emptyList(), white: List<String> = emptyList()) =
        helper.checkCountryCode(code, config(blackList = black, whiteList = white).location)

    @Test
    fun `a non-empty white list lets in only its countries, ignoring case`() {
        assertEquals(Success, check("GB", white = listOf("gb", "de")))
        assertEquals(BlockedCountry, check("FR", white = listOf("gb", "de")))
        // An empty white list lets every country through.
        assertEquals(Success, check("FR"))
    }

    @Test
    fun `the black list keeps its countries out, ignoring case, even when white-listed`() {
        assertEquals(BlockedCountry, check("gb", black = listOf("GB")))
        assertEquals(Success, check("DE", black = listOf("GB")))
        // The black list wins: GB on both lists is still blocked.
        assertEquals(BlockedCountry, check("GB", black = listOf("gb"), white = listOf("GB")))
    }

    @Test
    fun `the device's answer decides the native check, which runs only when enabled`() = runBlocking {
        val blocked = config(locationCheckEnabled = true, blackList = listOf("gb")).location
        val off = FakeLocationService(Right("GB"))
        assertEquals(Success, LocationHelper(off).checkLocation(config(blackList = listOf("gb")).location))
        // Zero calls proves that the disabled check never consulted the service, even with a
        // blocking black list.
        assertEquals(0, off.calls)

        assertEquals(NotEnabled, LocationHelper(FakeLocationService(Left(LocationNotEnabled))).checkLocation(blocked))
        val noFix = LocationHelper(FakeLocationService(Left(NoLocation)))
        // config() keeps launching when location is unavailable, so here a missing fix counts as
        // Success but is not recorded as checked.
        assertEquals(Success, noFix.checkLocation(blocked))
        assertFalse(noFix.locationChecked)

        assertEquals(BlockedCountry, helper.checkLocation(blocked))
        assertTrue(helper.locationChecked)
    }
}
