/*
 * Matches mailto URLs and opens them with ACTION_SENDTO for an email app.
 */
package com.bralevo.wpl.refactoring.presentation.webview.action

import android.content.Intent

internal class EmailAction : Action() {
    override val action: String
        get() = EMAIL
    override val intentAction: String
        get() = Intent.ACTION_SENDTO
}
