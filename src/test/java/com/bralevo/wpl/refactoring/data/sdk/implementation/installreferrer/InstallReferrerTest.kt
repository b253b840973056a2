/*
 * Checks the install referrer source that the app module exposes once the app reaches its web
 * view. Before any store referrer service exists, the request fails with the not-supported
 * message. After one is installed, the request yields exactly one details object, and its referrer
 * string and both timestamps pass through unchanged.
 */
package com.bralevo.wpl.refactoring.data.sdk.implementation.installreferrer

import com.bralevo.wpl.host.AppLauncher
import com.bralevo.wpl.host.HostTestRunner
import com.bralevo.wpl.host.PlayStoreReferrerService
import com.bralevo.wpl.host.StubServer
import com.bralevo.wpl.refactoring.presentation.WrapperApplication
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(HostTestRunner::class)
class InstallReferrerTest {

    @get:Rule
    val server = StubServer()

    @Test
    fun `referrer details fail without a store and come from the store's referrer service once it is installed`() {
        val activity = AppLauncher.launchToWebView().get()
        val sdkReferrer = (activity.application as WrapperApplication).appModule.sdk.installReferrer

        sdkReferrer.getReferrerDetails().test().assertError { it.message == "Feature is not supported" }

        // The two numbers are the click and install-begin timestamps in seconds, which the
        // assertions below compare unchanged.
        PlayStoreReferrerService.install("utm_source=stub&utm_medium=test", 1_600_000_000, 1_600_000_100)
        val details = sdkReferrer.getReferrerDetails().test()
        AppLauncher.idle()
        details.assertValueCount(1)
        with(details.values()[0]) {
            assertEquals("utm_source=stub&utm_medium=test", installReferrer)
            assertEquals(1_600_000_000, referrerClickTimestampSeconds)
            assertEquals(1_600_000_100, installBeginTimestampSeconds)
        }
    }
}
