package com.bralevo.wpl.refactoring.presentation.webview.fingerprint

/*
    This object exists for the purpose of bridging the gap between webview biometrics html/js and the app.
    The methods contain the necessary function names executed in the javascript enginge.
 */
object BiometricsHandler {

    private const val name = "biometricsHandler"

    fun biometricsAccepted() = jsCommand("$name.biometricsAccepted()")

    /**
     * The Boolean is inserted as true or false, which is a valid JavaScript literal.
     */
    fun biometricsEnabled(isEnabled: Boolean) = jsCommand("$name.biometricsEnabled($isEnabled)")

    /**
     * The error call sends empty pin and username. Both are escaped before being placed in the
     * quoted literals.
     */
    private fun processBiometricAuthentication(success: Boolean, pin: String = "", username: String = "") =
            jsCommand("$name.processBiometricAuthentication($success, '${escapeJs(pin)}', '${escapeJs(username)}')")

    fun processBiometricAuthSuccess(pin: String, username: String) = processBiometricAuthentication(true, pin, username)

    fun processBiometricAuthError() = processBiometricAuthentication(false)

    /**
     * The "javascript:" prefix makes loadUrl run the text as script in the page instead of
     * navigating.
     */
    private fun jsCommand(command: String) = "javascript: $command"

    // Makes a value safe to place inside a single-quoted JavaScript string literal
    private fun escapeJs(value: String) = value
            .replace("\\", "\\\\")
            .replace("'", "\\'")
            .replace("\n", "\\n")
            .replace("\r", "\\r")
}
