/*
 * Checks that processBiometricAuthSuccess escapes quotes, backslashes and line breaks, so a'b\c
 * stays inside its single-quoted script argument.
 */
package com.bralevo.wpl.refactoring.presentation.webview.fingerprint

import org.junit.Assert.assertEquals
import org.junit.Test

class BiometricsHandlerTest {

    @Test
    fun `pin and username are escaped inside the quoted script arguments`() {
        assertEquals("javascript: biometricsHandler.processBiometricAuthentication(true, 'a\\'b\\\\c', 'jo\\n\\r')",
                BiometricsHandler.processBiometricAuthSuccess("a'b\\c", "jo\n\r"))
    }
}
