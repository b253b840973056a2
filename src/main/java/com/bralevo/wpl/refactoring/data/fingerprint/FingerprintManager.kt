/*
 * Contract for fingerprint-gated secrets: encrypt directly, and decrypt through a stream of scan
 * results.
 */
package com.bralevo.wpl.refactoring.data.fingerprint

import io.reactivex.Observable

interface FingerprintManager {

    fun isFingerprintSupportedAndEnrolled(): Boolean
    fun isFingerprintBlocked(): Boolean

    fun encrypt(secretData: String): String?
    fun decrypt(encryptedData: String): Observable<DecryptResult>

}
