package com.bralevo.wpl.refactoring.interactor.htcmd

import com.bralevo.wpl.host.HostTestRunner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(HostTestRunner::class)
class HtcmdTest {

    @Test
    fun `the short form names the action and its parameters`() {
        val command = Htcmd.parse("htcmd:portalReady?detectedCountry=GB&detectedCountry=DE")!!
        assertEquals("portalReady", command.action)
        // When a parameter repeats, only its first value is kept.
        assertEquals(mapOf("detectedCountry" to "GB"), command.params)
        assertEquals("/enableBiometrics", Htcmd.parse("htcmd:authentication/enableBiometrics")!!.path)
    }

    @Test
    fun `the long form names the action, the path and the parameters`() {
        // Percent escapes in parameter values are decoded, so %20 becomes a space.
        assertEquals(Htcmd("authentication", "/reset", mapOf("x" to "1", "username" to "a b")),
            Htcmd.parse("htcmd://authentication/reset?x=1&username=a%20b"))
    }

    @Test
    fun `other urls are no command`() {
        assertNull(Htcmd.parse("https://portal.example/htcmd:portalReady"))
        assertNull(Htcmd.parse("mailto:htcmd@portal.example"))
    }
}
