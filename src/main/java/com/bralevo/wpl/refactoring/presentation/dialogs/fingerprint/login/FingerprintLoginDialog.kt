/*
 * Shows the fingerprint login dialog and connects it to a presenter that runs fingerprint
 * decryption. newInstance builds the dialog's arguments through the FingerprintDialog builder.
 * onCreate takes the fingerprint manager and login interactor from the application's module,
 * restores or creates the model, and builds the presenter. onResume and onPause pass the lifecycle
 * on to the presenter, which then calls back the View methods here. Those methods either change
 * the dialog's texts or pass outcomes on through callListener, and onSaveInstanceState keeps the
 * model so its detected and failed flags survive recreation.
 */
package com.bralevo.wpl.refactoring.presentation.dialogs.fingerprint.login

import android.content.Context
import android.os.Bundle
import com.buzzbingoltd.buzzbingo.R
import com.bralevo.wpl.refactoring.presentation.WrapperApplication
import com.bralevo.wpl.refactoring.presentation.dialogs.Alert
import com.bralevo.wpl.refactoring.presentation.dialogs.fingerprint.FingerprintDialog

class FingerprintLoginDialog : FingerprintDialog(), FingerprintLoginDialogContract.View {

    companion object {

        private fun createArguments(context: Context) = FingerprintDialog.Builder()
                .requestId("alertIdLoginFingerprint")
                .setLogo(true)
                .setTitle(context.getString(R.string.LOBBY_FINGERPRINT_LOGIN_DIALOG_TITLE, context.getString(R.string.app_name)))
                .setNegativeButton(context.getString(R.string.LOBBY_FINGERPRINT_LOGIN_DIALOG_NEGATIVE_BUTTON))
                .bundle()

        /**
         * The arguments are set before the dialog is shown, so a recreated dialog gets the same
         * title, logo, negative button and request id.
         */
        fun newInstance(context: Context): FingerprintLoginDialog {
            val arguments = createArguments(context)
            return FingerprintLoginDialog().apply { this.arguments = arguments }
        }
    }

    private lateinit var presenter: FingerprintLoginDialogContract.Presenter
    private lateinit var model: FingerprintLoginDialogModel

    private val modelKey = "modelKey"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val module = (activity!!.application as WrapperApplication).appModule
        // On first creation there is no saved state, so a new model starts with both flags false;
        // after recreation the saved flags come back.
        model = savedInstanceState?.getParcelable(modelKey) ?: FingerprintLoginDialogModel()
        // The presenter is built here because onResume uses it, and it shares this model instance
        // with onSaveInstanceState.
        presenter = FingerprintLoginDialogPresenter(module.fingerprintManager, module.fingerprintLoginInteractor, this, model)
    }

    override fun setUserMessage(username: String) {
        setMessage(getString(R.string.LOBBY_FINGERPRINT_LOGIN_DIALOG_MESSAGE, username))
    }

    override fun showTryAgainMessage() {
        // The positive button added here is the one onButtonClick maps to the standard login.
        setTitle(getString(R.string.LOBBY_FINGERPRINT_ERROR_DIALOG_TITLE))
        setPositiveButton(getString(R.string.LOBBY_FINGERPRINT_ERROR_DIALOG_POSITIVE_BUTTON))
    }

    override fun showFingerprintDetected() {
        setFingerprintDetected()
    }

    override fun close() {
        dismiss()
    }

    override fun onResume() {
        super.onResume()
        // The presenter may start authentication here, so it runs only once the dialog is in the
        // foreground.
        presenter.onResume()
    }

    override fun onPause() {
        super.onPause()
        // Disposing stops decryption results while paused; the next onResume starts again unless a
        // fingerprint was already detected.
        presenter.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putParcelable(modelKey, model)
        super.onSaveInstanceState(outState)
    }

    /**
     * Only the positive and negative buttonType are handled; other values and the requestId are
     * ignored.
     */
    override fun onButtonClick(requestId: String?, buttonType: Int) {
        callListener {
            when (buttonType) {
                Alert.positiveButtonId -> it.onShowStandardLoginClicked()
                Alert.negativeButtonId -> it.onCancelFingerprintClicked()
            }
        }
    }

    override fun onFingerprintBlocked() {
        callListener { it.onFingerprintBlocked() }
    }

    override fun onFingerprintUnexpectedResult() {
        callListener { it.onFingerprintUnexpectedResult() }
    }

    override fun onFingerprintSuccess(result: String) {
        callListener { it.onFingerprintSuccess(result) }
    }
}
