/*
 * Contract: encrypt a string, create a decryption cipher, then decrypt using that cipher.
 */
package com.bralevo.wpl.refactoring.data.fingerprint.keystore

import javax.crypto.Cipher

interface FingerprintKeyStore {
    fun encrypt(secretData: String): String?
    fun decrypt(encryptedData: String, decryptCipher: Cipher): String?
    fun createDecryptCipher(): Cipher?
}
