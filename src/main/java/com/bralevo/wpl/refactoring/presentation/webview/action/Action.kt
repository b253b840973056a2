/*
 * Base for URL-scheme actions: subclasses give a scheme prefix and intent action, support matches
 * the prefix ignoring case, and execute starts that intent with the whole URL.
 */
package com.bralevo.wpl.refactoring.presentation.webview.action

import android.content.Context
import android.content.Intent
import android.net.Uri

internal abstract class Action {

    companion object {
        internal val EMAIL = "mailto"
        internal val PHONE = "tel"
    }

    abstract val action: String
    abstract val intentAction: String


    fun support(action: String): Boolean {
        // Prefix test only, for example "MAILTO:a@b" matches EMAIL.
        return action.startsWith(this.action, true)
    }

    fun execute(context: Context, action: String) {
        context.startActivity(Intent(intentAction, Uri.parse(action)))
    }
}
