/*
 * Contract for turning web page commands and fingerprint dialog callbacks into fingerprint login
 * behaviour inside the web view screen.
 */
package com.bralevo.wpl.refactoring.presentation.webview.fingerprint

import com.bralevo.wpl.refactoring.interactor.htcmd.Htcmd
import com.bralevo.wpl.refactoring.presentation.dialogs.fingerprint.FingerprintDialog

interface FingerprintLoginHelper : FingerprintDialog.FingerprintDialogListener {

    fun onLoginSuccessCommand(htcmd: Htcmd)

    fun onAuthenticationCommand(htcmd: Htcmd)
}
