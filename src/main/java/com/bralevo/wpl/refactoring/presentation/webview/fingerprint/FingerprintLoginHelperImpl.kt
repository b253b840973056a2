/*
 * Turns commands from the web page and callbacks from the fingerprint dialogs into interactor
 * calls and view updates. Each result goes back to the page as a javascript: URL built by
 * BiometricsHandler and passed to view.loadUrl. Enabling saves the pin and username from the
 * command and reports whether saving worked. Authentication shows the fingerprint dialog and sends
 * either the dialog result with the stored username or an error. Saved credentials are cleared on
 * reset, on a failed biometricsEnabled report and on an unexpected dialog result.
 */
package com.bralevo.wpl.refactoring.presentation.webview.fingerprint

import com.bralevo.wpl.refactoring.interactor.htcmd.Htcmd
import com.bralevo.wpl.refactoring.interactor.login.FingerprintLoginInteractor
import com.bralevo.wpl.refactoring.presentation.webview.WebViewContract

class FingerprintLoginHelperImpl(
        private val view: WebViewContract.View,
        private val fingerprintLoginInteractor: FingerprintLoginInteractor) : FingerprintLoginHelper {

    /**
     * The fingerprint dialog is always dismissed first. Offering setup wins over the
     * saved-credentials branch, and when neither check holds nothing more happens.
     */
    override fun onLoginSuccessCommand(htcmd: Htcmd) {
        view.dismissFingerprintDialog()

        when {
            fingerprintLoginInteractor.shouldOfferFingerprint() -> view.showSetupFingerprintDialog()
            fingerprintLoginInteractor.shouldSaveCredentials() -> view.loadUrl(BiometricsHandler.biometricsAccepted())
        }
    }

    override fun onAuthenticationCommand(htcmd: Htcmd) {
        // Slashes are trimmed from both ends, so "/reset/" and "reset" match the same branch. A
        // null path or an unknown path is ignored.
        when (htcmd.path?.trim('/')) {
            "enableBiometrics" -> processEnableBiometrics(htcmd)
            "biometricsEnabled" -> processBiometricsEnabled(htcmd)
            "reset" -> processReset(htcmd)
            "processBiometricAuthentication" -> processBiometricsAuthentication(htcmd)
        }
    }

    override fun onShowStandardLoginClicked() {
    }

    /**
     * Accepted turns fingerprint login on and tells the page. Denied only turns it off. NotNow
     * leaves the stored setting unchanged.
     */
    override fun onOfferFingerprintResult(result: OfferFingerprintResult) {
        when (result) {
            Accepted -> {
                fingerprintLoginInteractor.setFingerprintEnabled(true)
                view.loadUrl(BiometricsHandler.biometricsAccepted())
            }
            Denied -> {
                fingerprintLoginInteractor.setFingerprintEnabled(false)
            }
            NotNow -> {
            }
        }
    }

    override fun onCancelFingerprintClicked() {
    }

    override fun onFingerprintBlocked() {
        view.dismissFingerprintDialog()
        sendBiometricsError()
    }

    /**
     * The dialog's result string is sent to the page as the pin argument, along with the stored
     * username.
     */
    override fun onFingerprintSuccess(result: String) {
        view.loadUrl(BiometricsHandler.processBiometricAuthSuccess(result, fingerprintLoginInteractor.getUsername()!!))
    }

    /**
     * Unlike onFingerprintBlocked, this also clears the saved credentials before the page is told
     * of the error.
     */
    override fun onFingerprintUnexpectedResult() {
        view.dismissFingerprintDialog()
        fingerprintLoginInteractor.clearCredentials()
        sendBiometricsError()
    }

    override fun onSetupDialogContinueClick() {
    }

    private fun sendBiometricsError() = view.loadUrl(BiometricsHandler.processBiometricAuthError())

    private fun processEnableBiometrics(htcmd: Htcmd) {
        // A missing username or pin reports false without calling saveCredentials.
        val username = htcmd.params["username"]
        val pin = htcmd.params["pin"]

        // Because && short-circuits, saveCredentials runs only when both params are present.
        val firstAttemptSuccess = username != null && pin != null && fingerprintLoginInteractor.saveCredentials(username, pin)

        view.loadUrl(BiometricsHandler.biometricsEnabled(firstAttemptSuccess))
    }

    private fun processBiometricsEnabled(htcmd: Htcmd) {
        // Only the exact string "true" counts as success. A missing value or "TRUE" is treated as
        // failure and clears the credentials.
        val success = htcmd.params["success"] == "true"

        if (!success) {
            fingerprintLoginInteractor.clearCredentials()
        }

        view.showFingerprintEnabledDialog(success)
    }

    private fun processBiometricsAuthentication(htcmd: Htcmd) {
        // The dialog appears only when the interactor allows fingerprint login; otherwise this
        // command has no effect.
        if (fingerprintLoginInteractor.shouldLoginWithFingerprint()) {
            view.showFingerprintLoginDialog()
        }
    }

    /**
     * Reset does not notify the page; it only closes any open dialog and forgets the credentials.
     */
    private fun processReset(htcmd: Htcmd) {
        view.dismissFingerprintDialog()
        fingerprintLoginInteractor.clearCredentials()
    }

}
