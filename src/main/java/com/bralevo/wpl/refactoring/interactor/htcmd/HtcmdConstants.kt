/*
 * Holds the action, path and query parameter strings used with htcmd urls.
 */
package com.bralevo.wpl.refactoring.interactor.htcmd

object HtcmdConstants {
    /**
     * HtcmdCommandManager matches Htcmd.action exactly when it looks up a handler, so action names
     * must match case.
     */
    const val actionAuthentication = "authentication"
    const val pathReset = "reset"
    const val pathEnableBiometrics = "enableBiometrics"

    const val paramUsername = "username"
    const val paramPin = "pin"
    const val paramAllowedMethod = "allowedMethod"
    const val allowedMethodFingerprint = "Touch"

    const val actionLoginSuccess = "loginsuccess"
    const val paramSuccess = "success"

    const val pathBiometricsEnabled = "biometricsEnabled"
    const val pathProcessBiometricAuthentication = "processBiometricAuthentication"
}
