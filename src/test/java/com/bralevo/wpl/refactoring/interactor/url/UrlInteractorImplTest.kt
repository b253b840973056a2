/*
 * Unit tests for UrlInteractorImpl, run against fakes: a repository that answers with a fixed
 * config or error, a location service that answers with a fixed country code, and an SDK manager
 * that records what it was asked to initialise. Each check builds a new interactor from a config
 * and compares the result it returns. Results arrive as Right, and anything that stopped the chain
 * (an available update, a blocked or unknown country, an IO failure) arrives as Left.
 */
package com.bralevo.wpl.refactoring.interactor.url

import com.bralevo.wpl.host.HostTestRunner
import com.bralevo.wpl.refactoring.FakeLocationService
import com.bralevo.wpl.refactoring.FakeRepository
import com.bralevo.wpl.refactoring.FakeSdkManager
import com.bralevo.wpl.refactoring.config
import com.bralevo.wpl.refactoring.data.CheckLocationError
import com.bralevo.wpl.refactoring.data.IOError
import com.bralevo.wpl.refactoring.data.UpdateAvailable
import com.bralevo.wpl.refactoring.data.config.model.Config
import com.bralevo.wpl.refactoring.interactor.base.location.BlockedCountry
import com.bralevo.wpl.refactoring.interactor.base.location.Success
import com.bralevo.wpl.refactoring.interactor.base.location.UnknownCountry
import com.bralevo.wpl.refactoring.interactor.base.update.PlayUpdate
import com.bralevo.wpl.refactoring.util.Left
import com.bralevo.wpl.refactoring.util.Right
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(HostTestRunner::class)
class UrlInteractorImplTest {

    /**
     * JUnit creates a new test instance for each test, so this recorder starts empty in every
     * test. Within one test, all interactors share it and every getWrapperUrl call can add to it.
     */
    private val sdks = FakeSdkManager()

    /**
     * The country defaults to "GB", so a white list without GB or a black list with GB blocks the
     * device unless a test passes another country.
     */
    private fun interactor(config: Config, country: String = "GB") =
        UrlInteractorImpl(FakeRepository(Right(config)), FakeLocationService(Right(country)), sdks)

    /**
     * Only the wrapper URL differs from the default config, so these checks cover nothing but how
     * the native query parameters are merged into it.
     */
    private fun url(wrapperUrl: String) = runBlocking { interactor(config(wrapperUrl)).getWrapperUrl() }

    @Test
    fun `the native parameters are added, overriding the url's own of the same name and keeping the rest`() {
        // The existing wrapper=false is replaced where it stands and lang=en is kept. The missing
        // nativeapp and isNative are then appended in that order.
        assertEquals(Right<Any, String>("https://portal.example/p/?wrapper=true&lang=en&nativeapp=1&isNative=1"),
            url("https://portal.example/p/?wrapper=false&lang=en"))
        // With no query at all, all three parameters are appended in the order wrapper, nativeapp,
        // isNative.
        assertEquals(Right<Any, String>("https://portal.example/?wrapper=true&nativeapp=1&isNative=1"),
            url("https://portal.example/"))
        // The duplicate isNative values collapse into one isNative=1 at the first one's position.
        // The encoded q value keeps its %20, and the #top fragment stays at the end after the
        // appended parameters.
        assertEquals(Right<Any, String>("https://portal.example/?q=a%20b&isNative=1&wrapper=true&nativeapp=1#top"),
            url("https://portal.example/?q=a%20b&isNative=0&isNative=2#top"))
    }

    @Test
    fun `the chain initialises the config's SDKs and stops at an update or a blocked country`() = runBlocking {
        // Only the side effect is checked here, so the returned URL is ignored.
        interactor(config()).getWrapperUrl()
        // Exactly one initialisation is expected, and it is of the config's whole SDK list as one
        // entry. This holds because the assertion comes before any other interactor in this test
        // runs.
        assertEquals(listOf(config().sdkList), sdks.initialized)

        // A config carrying version 22.4 must stop the chain with a Play update offer rather than
        // return a URL.
        assertEquals(Left<Any, String>(UpdateAvailable(PlayUpdate(false))), interactor(config(version = "22.4")).getWrapperUrl())
        // The white list holds only DE while the fake device reports GB, so the country check ends
        // the chain.
        assertEquals(Left<Any, String>(CheckLocationError(BlockedCountry)),
            interactor(config(locationCheckEnabled = true, whiteList = listOf("DE"))).getWrapperUrl())
        // A repository that fails gives its IOError back unchanged as the chain's result.
        assertEquals(Left<Any, String>(IOError),
            UrlInteractorImpl(FakeRepository(Left(IOError)), FakeLocationService(Right("GB")), sdks).getWrapperUrl())
    }

    @Test
    fun `the page's country is checked against the lists, and no country against the config's fallback`() = runBlocking {
        // This config turns the check on, black-lists GB, and disables the fallback that would
        // otherwise let an unknown location through.
        val enabled = config(locationCheckEnabled = true, blackList = listOf("GB"), launchAppIfLocationUnavailable = false)
        // Lower-case "gb" is blocked by the upper-case list entry, so country codes are compared
        // without regard to case.
        assertEquals(Left<Any, Any>(CheckLocationError(BlockedCountry)), interactor(enabled).checkWebCountryCode("gb"))
        assertEquals(Right<Any, Any>(Success), interactor(enabled).checkWebCountryCode("DE"))
        // With location checking left off, even a black-listed country passes.
        assertEquals(Right<Any, Any>(Success), interactor(config(blackList = listOf("GB"))).checkWebCountryCode("GB"))

        // Both null and an empty string count as no country.
        assertEquals(Left<Any, Any>(CheckLocationError(UnknownCountry)), interactor(enabled).checkWebCountryCode(null))
        assertEquals(Left<Any, Any>(CheckLocationError(UnknownCountry)), interactor(enabled).checkWebCountryCode(""))
        // With the default config's settings, a missing country still passes.
        assertEquals(Right<Any, Any>(Success), interactor(config()).checkWebCountryCode(null))
    }
}
