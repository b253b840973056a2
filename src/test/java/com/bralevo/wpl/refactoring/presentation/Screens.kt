// What the app's tests do as a user would: launch, read the screen, tap a button; and configs served
// with changes to the stub config.
package com.bralevo.wpl.refactoring.presentation

import android.content.Intent
import android.support.v4.app.Fragment
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bralevo.wpl.host.AppLauncher
import com.bralevo.wpl.host.StubServer
import com.bralevo.wpl.wplwrapper.R
import org.robolectric.RuntimeEnvironment

fun string(id: Int, vararg args: Any): String = RuntimeEnvironment.getApplication().getString(id, *args)

/** Launches from the launcher icon and answers the location permission request. */
fun launchAnswering(grant: Boolean = true): MainActivity {
    val activity = AppLauncher.launch(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).get()
    AppLauncher.answerLocationPermission(activity, grant)
    return activity
}

val MainActivity.screen: Fragment? get() = supportFragmentManager.findFragmentById(R.id.fragment_container)

fun MainActivity.texts(): List<String> = AppLauncher.texts(window.decorView)

/** Waits until a screen other than [previous] shows [text]. */
fun MainActivity.awaitText(text: String, previous: Fragment? = null) =
    AppLauncher.waitFor { screen !== previous && text in texts() }

/** Taps the shown button (or text) that reads [text]. */
fun View.tap(text: String) {
    fun find(view: View): View? = when {
        view is TextView && view.isShown && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { find(view.getChildAt(it)) }.firstOrNull()
        else -> null
    }
    (find(this) ?: throw AssertionError("no '$text' shown")).performClick()
    AppLauncher.idle()
}

fun MainActivity.tap(text: String) = window.decorView.tap(text)

/** The stub config with each (old, new) text replaced. */
fun stubConfig(vararg changes: Pair<String, String>): String =
    changes.fold(StubServer.resource("stub-config.json")) { json, (old, new) ->
        check(old in json) { "stub config has no $old" }
        json.replace(old, new)
    }

const val portalUrl = "http://localhost:18765/portal/?lang=en&wrapper=true&nativeapp=1&isNative=1"
