/*
 * Singleton case of OfferFingerprintResult for when the user accepts fingerprint setup.
 */
package com.bralevo.wpl.refactoring.presentation.webview.fingerprint

object Accepted : OfferFingerprintResult()
