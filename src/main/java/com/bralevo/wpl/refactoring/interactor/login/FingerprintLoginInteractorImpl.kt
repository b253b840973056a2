/*
 * Decides when fingerprint login is offered, enabled or used, and stores the username with a
 * password encrypted by FingerprintManager. All state lives in Settings under five string keys, so
 * the predicates read back what setFingerprintEnabled, saveCredentials and clearCredentials wrote.
 * The expected sequence is: offer, then enable, then save credentials on a later login, and
 * finally log in with fingerprint.
 */
package com.bralevo.wpl.refactoring.interactor.login

import com.bralevo.wpl.refactoring.data.fingerprint.FingerprintManager
import com.bralevo.wpl.refactoring.data.settings.Settings

class FingerprintLoginInteractorImpl(
    private val fingerprintManager: FingerprintManager,
    private val settings: Settings
) : FingerprintLoginInteractor {

    /**
     * These are Settings keys. The offer key is read with a default of true, so fingerprint is
     * offered once on a fresh install as soon as the device supports it.
     */
    private val needOfferFingerprintKey = "needOfferFingerprintKey"
    private val isFingerprintEnabledKey = "isFingerprintEnabledKey"
    private val encryptedPasswordKey = "encryptedPasswordKey"
    private val usernameKey = "usernameKey"
    private val credentialsSavedByFingerprintKey = "credentialsSavedByFingerprintKey"

    override fun isFingerprintSupported(): Boolean {
        return fingerprintManager.isFingerprintSupportedAndEnrolled()
    }

    override fun isFingerprintEnable(): Boolean {
        return settings.getBoolean(isFingerprintEnabledKey)
    }

    override fun shouldOfferFingerprint(): Boolean {
        return isFingerprintSupported() &&
                !isFingerprintEnable() &&
                settings.getBoolean(needOfferFingerprintKey, true)
    }

    override fun setFingerprintEnabled(isEnabled: Boolean) {
        // Any answer clears the offer flag, so shouldOfferFingerprint stays false afterwards.
        // Disabling also wipes the stored credentials, so enabling again makes
        // shouldSaveCredentials true.
        settings.changeValue(needOfferFingerprintKey, false)
        settings.changeValue(isFingerprintEnabledKey, isEnabled)
        if (!isEnabled) {
            clearCredentials()
        }
    }

    override fun shouldSaveCredentials(): Boolean {
        return isFingerprintSupported() &&
                isFingerprintEnable() &&
                !credentialsWasSaved()
    }

    /**
     * Unlike shouldSaveCredentials, this also refuses while FingerprintManager reports fingerprint
     * as blocked.
     */
    override fun shouldLoginWithFingerprint(): Boolean {
        return isFingerprintEnable() &&
                isFingerprintSupported() &&
                credentialsWasSaved() && !fingerprintManager.isFingerprintBlocked()
    }

    override fun encryptedPassword(): String? = settings.getString(encryptedPasswordKey)

    override fun getUsername(): String? = settings.getString(usernameKey)

    override fun saveCredentials(username: String, password: String): Boolean {
        // If encryption yields null, nothing is written and the saved flag stays as it was, so
        // shouldSaveCredentials keeps returning true.
        val encryptedPassword = fingerprintManager.encrypt(password) ?: return false
        settings.changeValue(encryptedPasswordKey, encryptedPassword)
        settings.changeValue(usernameKey, username)
        settings.changeValue(credentialsSavedByFingerprintKey, true)
        return true
    }

    override fun clearCredentials() {
        settings.removeValue(encryptedPasswordKey)
        settings.removeValue(usernameKey)
        // The flag is written as false rather than removed, so credentialsWasSaved reports that
        // nothing is saved.
        settings.changeValue(credentialsSavedByFingerprintKey, false)
    }

    private fun credentialsWasSaved(): Boolean {
        return settings.getBoolean(credentialsSavedByFingerprintKey)
    }
}
