package com.bralevo.wpl.refactoring.presentation.webview.fingerprint

/**
 * Postpones the choice, so neither the stored flag nor the page is changed.
 */
object NotNow : OfferFingerprintResult()
