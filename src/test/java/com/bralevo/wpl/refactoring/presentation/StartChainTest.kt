package com.bralevo.wpl.refactoring.presentation

import com.bralevo.wpl.host.AppLauncher
import com.bralevo.wpl.host.HostTestRunner
import com.bralevo.wpl.host.StubServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(HostTestRunner::class)
class StartChainTest {

    private lateinit var server: StubServer

    @Before
    fun startServer() {
        server = StubServer.start()
    }

    @After
    fun stopServer() {
        server.stop()
    }

    @Test
    fun `launch loads the config's wrapper url with its own and the native parameters`() {
        val activity = AppLauncher.launchToWebView().get()

        assertEquals(
            "http://localhost:18765/portal/?lang=en&wrapper=true&nativeapp=1&isNative=1",
            AppLauncher.loadedUrl(activity)
        )
    }
}
