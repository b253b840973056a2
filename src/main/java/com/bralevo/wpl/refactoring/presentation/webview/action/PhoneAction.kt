/*
 * Matches tel URLs and opens the dialer with the number filled but not called.
 */
package com.bralevo.wpl.refactoring.presentation.webview.action

import android.content.Intent

internal class PhoneAction : Action() {
    override val action: String
        get() = PHONE
    override val intentAction: String
        get() = Intent.ACTION_DIAL
}
