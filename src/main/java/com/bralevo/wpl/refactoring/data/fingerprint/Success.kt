/*
 * Decrypt outcome carrying the recovered plaintext after a successful scan.
 */
package com.bralevo.wpl.refactoring.data.fingerprint

class Success(val text: String) : DecryptResult()
