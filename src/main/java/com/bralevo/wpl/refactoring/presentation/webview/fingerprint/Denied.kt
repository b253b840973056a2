/*
 * Singleton case of OfferFingerprintResult for when the user declines fingerprint setup.
 */
package com.bralevo.wpl.refactoring.presentation.webview.fingerprint

object Denied : OfferFingerprintResult()
