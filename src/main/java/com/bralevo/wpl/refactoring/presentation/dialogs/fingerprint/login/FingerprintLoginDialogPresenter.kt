/*
 * Runs fingerprint decryption of the stored password while the dialog is resumed and turns each
 * result into calls on the view and updates to the model. onResume shows the username and restores
 * the try-again and detected state from the model. Unless a fingerprint was already detected, it
 * then subscribes to the fingerprint manager. onPause disposes that subscription. A Failed result
 * keeps the subscription open for another try, while the other results close it.
 */
package com.bralevo.wpl.refactoring.presentation.dialogs.fingerprint.login

import com.bralevo.wpl.refactoring.data.fingerprint.Blocked
import com.bralevo.wpl.refactoring.data.fingerprint.DecryptResult
import com.bralevo.wpl.refactoring.data.fingerprint.Failed
import com.bralevo.wpl.refactoring.data.fingerprint.FingerprintManager
import com.bralevo.wpl.refactoring.data.fingerprint.Success
import com.bralevo.wpl.refactoring.data.fingerprint.UnexpectedResult
import com.bralevo.wpl.refactoring.interactor.login.FingerprintLoginInteractor
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class FingerprintLoginDialogPresenter(
    private val fingerprintManager: FingerprintManager,
    private val fingerprintLoginInteractor: FingerprintLoginInteractor,
    private val view: FingerprintLoginDialogContract.View,
    private val model: FingerprintLoginDialogContract.Model
) : FingerprintLoginDialogContract.Presenter {

    private var fingerprintDisposable: Disposable? = null

    override fun onResume() {
        fingerprintLoginInteractor.getUsername()?.let { username ->
            view.setUserMessage(username)
        }
        // Shows the try-again state again after recreation; authentication still restarts below if
        // nothing was detected.
        if (model.isFailed()) {
            view.showTryAgainMessage()
        }
        // Once a fingerprint is detected, authentication is not restarted. For example, after a
        // rotation following Success, the dialog only shows the detected state.
        if (model.isDetected()) {
            view.showFingerprintDetected()
        } else {
            startAuthenticate()
        }
    }

    override fun onPause() {
        fingerprintDisposable?.dispose()
    }

    private fun startAuthenticate() {
        val encryptedPassword = fingerprintLoginInteractor.encryptedPassword()
        // Without a stored encrypted password there is nothing to decrypt, so this is reported as
        // an unexpected result and nothing is subscribed.
        if (encryptedPassword == null) {
            view.onFingerprintUnexpectedResult()
            return
        }
        fingerprintDisposable = fingerprintManager.decrypt(encryptedPassword)
            .subscribe(
                Consumer<DecryptResult> {
                    when (it) {
                        UnexpectedResult -> {
                            // UnexpectedResult, Blocked and Success end the attempt, so the
                            // subscription is disposed before the outcome is passed on.
                            fingerprintDisposable?.dispose()
                            view.onFingerprintUnexpectedResult()
                        }
                        Failed -> {
                            // The flag is stored so that onResume can show the try-again message
                            // again; the subscription stays open for the next finger.
                            model.setFailed(true)
                            view.showTryAgainMessage()
                        }
                        Blocked -> {
                            fingerprintDisposable?.dispose()
                            view.onFingerprintBlocked()
                        }
                        is Success -> with(it) {
                            fingerprintDisposable?.dispose()
                            // The flag is set before the view calls, so a later onResume shows the
                            // detected state instead of starting authentication again.
                            model.setDetected(true)
                            view.showFingerprintDetected()
                            view.onFingerprintSuccess(text)
                        }
                    }
                }
            )
    }
}
