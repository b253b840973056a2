/*
 * Builds the dialog shown after a fingerprint setup attempt, with one layout for success and one
 * for failure. The companion fills a FingerprintDialog.Builder and attaches the bundle as the
 * fragment's arguments. Any button press goes to the listener as onSetupDialogContinueClick.
 */
package com.bralevo.wpl.refactoring.presentation.dialogs.fingerprint.setup

import android.content.Context

import com.buzzbingoltd.buzzbingo.R
import com.bralevo.wpl.refactoring.presentation.dialogs.fingerprint.FingerprintDialog

class FingerprintEnabledDialog : FingerprintDialog() {

    override fun onButtonClick(requestId: String?, buttonType: Int) {
        // The only branch is else, so requestId and buttonType are both ignored and every press
        // gives the same listener call.
        when (requestId) {
            else -> callListener { it.onSetupDialogContinueClick() }
        }
    }

    companion object {
        /**
         * With isEnabled true the dialog gets the enabled message and a Continue button; with
         * false it gets the setup-failure message and a Log in button. The same flag is also
         * passed to setLogo.
         */
        private fun createArguments(context: Context, isEnabled: Boolean) =
                FingerprintDialog.Builder()
                        .requestId("alertIdFingerprintEnabled")
                        .setLogo(isEnabled)
                        .setMessage(
                                if (isEnabled) {
                                    context.getString(R.string.LOBBY_FINGERPRINT_ENABLED_DIALOG_MESSAGE)
                                } else {
                                    context.getString(R.string.LOBBY_FINGERPRINT_FAILURE_SETUP_DIALOG_MESSAGE)
                                }
                        )
                        .setPositiveButton(if (isEnabled) {
                            context.getString(R.string.Continue)
                        } else {
                            context.getString(R.string.Log_in)
                        })
                        .bundle()

        fun newInstance(context: Context, isEnabled: Boolean) = FingerprintEnabledDialog()
                .apply { arguments = createArguments(context, isEnabled) }
    }
}
