/*
 * Shows and dismisses fingerprint dialogs. The setup, login and enabled-state dialogs are all
 * added under one shared fragment tag, so dismissDialog can find whichever one is showing. If a
 * second dialog is shown while one is up, two fragments share the tag and the lookup returns only
 * one of them.
 */
package com.bralevo.wpl.refactoring.presentation.dialogs.fingerprint

import android.content.Context
import android.support.v4.app.FragmentManager

import com.bralevo.wpl.refactoring.presentation.dialogs.fingerprint.login.FingerprintLoginDialog
import com.bralevo.wpl.refactoring.presentation.dialogs.fingerprint.setup.FingerprintEnabledDialog
import com.bralevo.wpl.refactoring.presentation.dialogs.fingerprint.setup.SetupFingerprintDialog

object FingerprintDialogs {

    const val alertIdFingerprintEnabled = "alertIdFingerprintEnabled"
    const val alertIdLoginFingerprint = "alertIdLoginFingerprint"
    const val alertIdSetupFingerprint = "alertIdSetupFingerprint"
    private const val tagFingerprintDialog = "fingerprintDialog"

    fun showSetupDialog(context: Context, fm: FragmentManager) {
        SetupFingerprintDialog.newInstance(context).show(fm, tagFingerprintDialog)
    }

    fun showLoginDialog(context: Context, fm: FragmentManager) {
        FingerprintLoginDialog.newInstance(context).show(fm, tagFingerprintDialog)
    }

    /**
     * The cast skips a fragment under this tag that is not a FingerprintDialog, and the call does
     * nothing when none is showing.
     */
    fun dismissDialog(fm: FragmentManager) {
        (fm.findFragmentByTag(tagFingerprintDialog) as? FingerprintDialog)?.dismissAllowingStateLoss()
    }

    fun showFingerprintEnabledDialog(isEnabled: Boolean, context: Context, fm: FragmentManager) {
        FingerprintEnabledDialog.newInstance(context, isEnabled).show(fm, tagFingerprintDialog)
    }
}
