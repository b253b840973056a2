/*
 * Declares the fingerprint login contract: checking device support, deciding whether to offer,
 * enable or use fingerprint login, and storing a username with an encrypted password.
 */
package com.bralevo.wpl.refactoring.interactor.login

interface FingerprintLoginInteractor {

    fun isFingerprintSupported(): Boolean
    fun isFingerprintEnable(): Boolean
    fun shouldOfferFingerprint(): Boolean
    fun setFingerprintEnabled(isEnabled: Boolean)
    fun shouldSaveCredentials(): Boolean
    fun shouldLoginWithFingerprint(): Boolean
    fun encryptedPassword(): String?
    fun getUsername(): String?
    fun saveCredentials(username: String, password: String): Boolean
    fun clearCredentials()
}
