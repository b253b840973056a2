/*
 * Defines three roles for the fingerprint login dialog: the View that the presenter drives, the
 * Presenter that receives lifecycle calls, and the Model that holds the detected and failed flags
 * across recreation.
 */
package com.bralevo.wpl.refactoring.presentation.dialogs.fingerprint.login

interface FingerprintLoginDialogContract {

    interface View {
        fun setUserMessage(username: String)

        fun showTryAgainMessage()

        fun showFingerprintDetected()

        /**
         * Closes the dialog.
         */
        fun close()

        fun onFingerprintBlocked()

        fun onFingerprintUnexpectedResult()

        fun onFingerprintSuccess(result: String)
    }

    interface Presenter {
        fun onResume()

        fun onPause()
    }

    interface Model {
        fun isDetected(): Boolean

        fun setDetected(detected: Boolean)

        fun isFailed(): Boolean

        fun setFailed(failed: Boolean)
    }
}
