package com.bralevo.wpl.refactoring.presentation.webview.fingerprint

/**
 * Because the class is sealed, the when in onOfferFingerprintResult covers every outcome without
 * an else branch.
 */
sealed class OfferFingerprintResult
