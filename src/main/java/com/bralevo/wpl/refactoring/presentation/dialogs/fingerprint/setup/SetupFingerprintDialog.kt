/*
 * Builds the dialog that offers fingerprint login, with a title, a message and three buttons. The
 * companion builds the argument bundle through FingerprintDialog.Builder, and newInstance attaches
 * it to a new fragment. When a button is pressed, onButtonClick turns its buttonType into one
 * result value and passes it to the listener's onOfferFingerprintResult.
 */
package com.bralevo.wpl.refactoring.presentation.dialogs.fingerprint.setup

import android.content.Context

import com.buzzbingoltd.buzzbingo.R
import com.bralevo.wpl.refactoring.presentation.dialogs.Alert
import com.bralevo.wpl.refactoring.presentation.dialogs.fingerprint.FingerprintDialog
import com.bralevo.wpl.refactoring.presentation.webview.fingerprint.Accepted
import com.bralevo.wpl.refactoring.presentation.webview.fingerprint.Denied
import com.bralevo.wpl.refactoring.presentation.webview.fingerprint.NotNow

class SetupFingerprintDialog : FingerprintDialog() {

    override fun onButtonClick(requestId: String?, buttonType: Int) {
        // There is only an else branch, so the request id "alertIdSetupFingerprint" set below is
        // never checked; only buttonType decides the result.
        when (requestId) {
            else -> callListener {
                // Positive, negative and neutral map to Accepted, NotNow and Denied; any other
                // buttonType reaches the listener but calls nothing on it.
                when (buttonType) {
                    Alert.positiveButtonId -> it.onOfferFingerprintResult(Accepted)
                    Alert.negativeButtonId -> it.onOfferFingerprintResult(NotNow)
                    Alert.neutralButtonId -> it.onOfferFingerprintResult(Denied)
                }
            }
        }
    }

    companion object {
        /**
         * The positive button is added with setPositiveButtonWithImage, unlike the plain negative
         * and neutral buttons. The three button ids tested in onButtonClick correspond to these
         * three builder calls.
         */
        private fun createArguments(context: Context) =
                FingerprintDialog.Builder()
                        .requestId("alertIdSetupFingerprint")
                        .setTitle(context.getString(R.string.LOBBY_FINGERPRINT_SETUP_DIALOG_TITLE))
                        .setMessage(context.getString(R.string.LOBBY_FINGERPRINT_SETUP_DIALOG_MESSAGE))
                        .setPositiveButtonWithImage(context.getString(R.string.LOBBY_FINGERPRINT_SETUP_DIALOG_POSITIVE_BUTTON))
                        .setNegativeButton(context.getString(R.string.LOBBY_FINGERPRINT_SETUP_DIALOG_NEGATIVE_BUTTON))
                        .setNeutralButton(context.getString(R.string.LOBBY_FINGERPRINT_SETUP_DIALOG_NEUTRAL_BUTTON))
                        .bundle()

        /**
         * All strings are read from the given context when the dialog is created, not when it is
         * shown.
         */
        fun newInstance(context: Context) = SetupFingerprintDialog()
                .apply { arguments = createArguments(context) }
    }
}
