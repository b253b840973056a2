/*
 * Checks ErrorDialogFragment against a minimal host activity that is its Listener. The dialog
 * shows the given message, and its Retry and Close buttons call the matching listener methods.
 */
package com.bralevo.wpl.wplwrapper

import android.content.DialogInterface
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.widget.TextView
import com.bralevo.wpl.host.AppLauncher
import com.bralevo.wpl.host.HostTestRunner
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric

@RunWith(HostTestRunner::class)
class ErrorDialogFragmentTest {

    /** The activity that shows the dialog is its Listener, as the older MainActivity is. */
    class Host : AppCompatActivity(), ErrorDialogFragment.Listener {
        /**
         * Records listener calls in order, so the final list shows which button reached which
         * method.
         */
        val clicks = mutableListOf<String>()
        override fun onErrorDialogRetryClick() { clicks += "retry" }
        override fun onErrorDialogExitClick() { clicks += "exit" }
    }

    @Test
    fun `error dialog shows its message and its buttons call the listener`() {
        val host = Robolectric.buildActivity(Host::class.java).setup().get()
        // Each pass shows a new fragment under the tag error and clicks one button: positive is
        // Retry, negative is Close.
        for ((button, text) in listOf(DialogInterface.BUTTON_POSITIVE to "Retry", DialogInterface.BUTTON_NEGATIVE to "Close")) {
            ErrorDialogFragment.newInstance("No connection").show(host.supportFragmentManager, "error")
            AppLauncher.idle()
            val dialog = (host.supportFragmentManager.findFragmentByTag("error") as ErrorDialogFragment).dialog as AlertDialog
            assertEquals("No connection", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
            assertEquals(text, dialog.getButton(button).text.toString())
            dialog.getButton(button).performClick()
            AppLauncher.idle()
        }
        // Positive reached onErrorDialogRetryClick and negative reached onErrorDialogExitClick, in
        // that order.
        assertEquals(listOf("retry", "exit"), host.clicks)
    }
}
