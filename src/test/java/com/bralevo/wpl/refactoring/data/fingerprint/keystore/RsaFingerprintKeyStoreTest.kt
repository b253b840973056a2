/*
 * Checks that the RSA key store round-trips a string through its own key pair. It also checks that
 * decrypting with a cipher built on an unrelated 2048-bit private key, using the same OAEP
 * transformation, gives null instead of throwing.
 */
package com.bralevo.wpl.refactoring.data.fingerprint.keystore

import com.bralevo.wpl.host.HostTestRunner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import java.security.KeyPairGenerator
import javax.crypto.Cipher

@RunWith(HostTestRunner::class)
class RsaFingerprintKeyStoreTest {

    @Test
    fun `the key store's decrypt cipher reads what it encrypted, another key's cipher gives null`() {
        val keyStore = RsaFingerprintKeyStore()
        val encrypted = keyStore.encrypt("pin 1234")!!

        assertEquals("pin 1234", keyStore.decrypt(encrypted, keyStore.createDecryptCipher()!!))
        // A fresh key pair made outside the key store, so the key is the only difference from the
        // store's decrypt cipher.
        val otherKey = KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.generateKeyPair().private
        val wrongCipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA-256AndMGF1Padding").apply { init(Cipher.DECRYPT_MODE, otherKey) }
        assertNull(keyStore.decrypt(encrypted, wrongCipher))
    }
}
