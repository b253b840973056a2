/*
 * Decrypt outcome when no cipher exists or decryption yields null.
 */
package com.bralevo.wpl.refactoring.data.fingerprint

object UnexpectedResult : DecryptResult()
