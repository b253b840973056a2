/*
 * Keeps an RSA key pair in the Android keystore under one fixed alias and uses it to turn strings
 * into Base64 ciphertext and back. The constructor creates the pair if the alias is missing.
 * Encryption builds its public-key cipher internally. Decryption is split because the pair
 * requires user authentication: createDecryptCipher hands out a private-key cipher, and decrypt
 * takes that cipher back. When a key is reported permanently invalidated, both cipher paths
 * recreate the pair, and failures surface as null.
 */
package com.bralevo.wpl.refactoring.data.fingerprint.keystore

import android.annotation.TargetApi
import android.os.Build
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyPermanentlyInvalidatedException
import android.security.keystore.KeyProperties
import android.util.Base64
import java.security.KeyFactory
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.PrivateKey
import java.security.PublicKey
import java.security.spec.MGF1ParameterSpec
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher
import javax.crypto.spec.OAEPParameterSpec
import javax.crypto.spec.PSource

class RsaFingerprintKeyStore : FingerprintKeyStore {

    private val androidKeyStore = "AndroidKeyStore"
    private val keyAlias = "passwordKeyAlias"
    private val transformation = "RSA/ECB/OAEPWithSHA-256AndMGF1Padding"
    private val base64Mode = Base64.NO_WRAP

    /**
     * Loading with null initializes the keystore with no input stream; it must be ready before the
     * init block below checks the alias.
     */
    private val keyStore = KeyStore.getInstance(androidKeyStore).apply { load(null) }

    init {
        if (!keyStore.containsAlias(keyAlias)) {
            generateKeyPair()
        }
    }

    /**
     * Anything encrypted with the deleted pair cannot be decrypted afterwards, since the new pair
     * shares only the alias.
     */
    private fun reGenerateKeyPair() {
        keyStore.load(null)
        keyStore.deleteEntry(keyAlias)
        generateKeyPair()
    }

    //Call this again in case keyStore.containsAlias(keyAlias) == true
    // but Cipher.init throws KeyPermanentlyInvalidatedException
    @TargetApi(Build.VERSION_CODES.M)
    private fun generateKeyPair() {
        try {
            val generator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_RSA, androidKeyStore)
            val builder = KeyGenParameterSpec.Builder(
                    keyAlias, KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
                    .setDigests(KeyProperties.DIGEST_SHA256, KeyProperties.DIGEST_SHA512)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_OAEP)
                    .setUserAuthenticationRequired(true)

            // From API N on, enrolling new biometrics leaves the key valid instead of invalidating
            // it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                builder.setInvalidatedByBiometricEnrollment(false)

            generator.initialize(builder.build())
            generator.generateKeyPair()
        } catch (e: Exception) {
            // A failed generation leaves the alias empty; the later key lookups then throw inside
            // the cipher builders, which return null.
            e.printStackTrace()
        }
    }

    /**
     * The bytes go through a single RSA block, so plaintext too long for the key makes doFinal
     * throw and this returns null.
     */
    override fun encrypt(secretData: String) : String? {
        return try {
            createEncryptCipher()?.let { cipher ->
                cipher.doFinal(secretData.toByteArray())
                        .let { Base64.encodeToString(it, base64Mode)}
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Reverses encrypt with NO_WRAP Base64 decoding, then the cipher, then UTF-8 decoding; a wrong
     * cipher or malformed Base64 gives null.
     */
    override fun decrypt(encryptedData: String, decryptCipher: Cipher) : String? {
        return try {
            decryptCipher.doFinal(Base64.decode(encryptedData, base64Mode)).let { bytes ->
                String(bytes)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    override fun createDecryptCipher() : Cipher? {
        return try {
            loadDecryptedCipher()
        } catch (e: KeyPermanentlyInvalidatedException) {
            //This exception indicates that the key is invalid
            // and can't ever be used again.
            reGenerateKeyPair()
            // This retry sits outside the try, so a second failure propagates to the caller
            // instead of returning null.
            loadDecryptedCipher()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private fun createEncryptCipher() : Cipher? {
        return try {
            loadEncryptedCipher()
        } catch (e: KeyPermanentlyInvalidatedException) {
            //This exception indicates that the key is invalid
            // and can't ever be used again.
            reGenerateKeyPair()
            loadEncryptedCipher()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    private fun loadEncryptedCipher(): Cipher {
        val key = publicKey()
        // The keystore public key is rebuilt from its X.509 encoding as a key object from the
        // default providers, so encryption runs outside the keystore.
        val publicKey = KeyFactory.getInstance(key.algorithm)
                .generatePublic(X509EncodedKeySpec(key.encoded))
        val params = OAEPParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA1, PSource.PSpecified.DEFAULT)
        return Cipher.getInstance(transformation).apply {
            init(Cipher.ENCRYPT_MODE, publicKey, params)
        }
    }

    private fun loadDecryptedCipher(): Cipher {
        return Cipher.getInstance(transformation).apply {
            init(Cipher.DECRYPT_MODE, privateKey())
        }
    }

    private fun privateKey(): PrivateKey {
        // No password is used; if the alias is missing, casting the null result throws, which the
        // cipher builders turn into null.
        return keyStore.getKey(keyAlias, null) as PrivateKey
    }

    private fun publicKey(): PublicKey {
        return keyStore.getCertificate(keyAlias).publicKey
    }
}
