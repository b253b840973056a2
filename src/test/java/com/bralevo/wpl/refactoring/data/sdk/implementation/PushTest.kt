/*
 * Checks how Push reports opened notifications around its init call, reading the stub server's log
 * of notificationOpened requests. Ids reported before init are held and sent in their original
 * order when init runs. After that each id goes out as soon as it is reported, and a second init
 * resends nothing.
 */
package com.bralevo.wpl.refactoring.data.sdk.implementation

import com.bralevo.wpl.host.HostTestRunner
import com.bralevo.wpl.host.StubServer
import com.bralevo.wpl.refactoring.data.config.model.SdkData
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment

@RunWith(HostTestRunner::class)
class PushTest {

    @get:Rule
    val server = StubServer()

    @Before
    fun start() {
        // The reports run where they are made, so the server sees them in the order they are made.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
    }

    @After
    fun stop() {
        RxJavaPlugins.reset()
    }

    /**
     * Pulls the notificationId out of each matching request body, in arrival order. The !! fails
     * the test on a body that has no id.
     */
    private fun opened() = server.requests.filter { it.path == "/pt.openapi.push/notificationOpened/1.0" }
        .map { Regex(""""notificationId":"(\w+)"""").find(it.body)!!.groupValues[1] }

    @Test
    fun `ids opened before init wait and are sent at init in order, later ones at once, each once`() {
        val push = Push()
        val sdkData = SdkData("EzPush", "k", host = "localhost", port = StubServer.PORT, ssl = false)

        push.sendPushNotificationOpened("a")
        push.sendPushNotificationOpened("b")
        assertEquals(emptyList<String>(), opened())
        push.init(RuntimeEnvironment.getApplication(), sdkData)
        assertEquals(listOf("a", "b"), opened())
        push.sendPushNotificationOpened("c")
        // The repeated init must not send a, b or c again, which the unchanged list below checks.
        push.init(RuntimeEnvironment.getApplication(), sdkData)
        assertEquals(listOf("a", "b", "c"), opened())
    }
}
