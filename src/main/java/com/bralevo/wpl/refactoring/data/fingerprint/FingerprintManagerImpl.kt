/*
 * Implements the fingerprint contract with FingerprintManagerCompat and an RSA key store, and
 * hands back a stub on devices below API 23. Encryption goes straight to the key store. Decrypt
 * opens an Observable that builds a cipher, starts a scan and turns each sensor callback into a
 * DecryptResult. A hard error writes a lockout deadline to Settings, which isFingerprintBlocked
 * compares with the clock.
 */
package com.bralevo.wpl.refactoring.data.fingerprint

import android.content.Context
import android.os.Build
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat
import android.support.v4.os.CancellationSignal
import com.bralevo.wpl.refactoring.data.fingerprint.keystore.FingerprintKeyStore
import com.bralevo.wpl.refactoring.data.fingerprint.keystore.RsaFingerprintKeyStore
import com.bralevo.wpl.refactoring.data.settings.Settings
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.Calendar
import java.util.concurrent.TimeUnit
import ua.pp.ihorzak.alog.ALog

class FingerprintManagerImpl private constructor(
    context: Context,
    val settings: Settings
) : FingerprintManager {

    /**
     * The 30 seconds become 30000 ms, added to the current time when a lockout starts.
     */
    private val fingerprintBlockDurationInSeconds = 30L
    // Same value as FingerprintManager.FINGERPRINT_ERROR_CANCELED
    private val fingerprintErrorCanceled = 5

    companion object {
        /**
         * Returns the real manager only on API 23 or newer, so callers need no version check of
         * their own.
         */
        fun create(context: Context, settings: Settings) =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) FingerprintManagerImpl(
                context,
                settings
            ) else FingerPrintNotSupported

        /**
         * Reports blocked and unsupported so that callers skip fingerprints. Encrypt returns its
         * input unchanged, and decrypt emits UnexpectedResult once and never completes.
         */
        private object FingerPrintNotSupported : FingerprintManager {

            override fun isFingerprintBlocked() = true

            override fun isFingerprintSupportedAndEnrolled() = false

            override fun encrypt(secretData: String) = secretData

            override fun decrypt(encryptedData: String) = Observable.just<DecryptResult>(UnexpectedResult)

        }

    }

    internal val fingerprintManagerCompat = FingerprintManagerCompat.from(context)

    internal val keyStore: FingerprintKeyStore = RsaFingerprintKeyStore()

    override fun isFingerprintSupportedAndEnrolled() =
        fingerprintManagerCompat.isHardwareDetected && fingerprintManagerCompat.hasEnrolledFingerprints()

    /**
     * True while the stored deadline is still ahead. For example, a deadline of 1000030000 checked
     * at 1000010000 stays blocked for 20 more seconds.
     */
    override fun isFingerprintBlocked() =
        settings.getLong(fingerprintDisabledExpiration) > Calendar.getInstance().timeInMillis

    override fun encrypt(secretData: String) = keyStore.encrypt(secretData)

    /**
     * Each subscription builds its own cipher and scan. The stream never calls onComplete or
     * onError, so it ends only when the subscriber disposes it.
     */
    override fun decrypt(encryptedData: String) =
        Observable.create<DecryptResult> { emitter ->
            ALog.v("startDecryption $encryptedData")
            val cipher = keyStore.createDecryptCipher()
            // Without a cipher, no scan is started; UnexpectedResult is emitted and no disposable
            // is registered.
            if (cipher == null) {
                emitter.onNext(UnexpectedResult)
                return@create
            }
            val cryptoObject = FingerprintManagerCompat.CryptoObject(cipher)
            val cancellationSignal = CancellationSignal()
            // Shared by the callbacks and the emitter, so disposing both cancels the sensor and
            // makes late callbacks return early.
            val subscription = DecryptSubscription(cancellationSignal)
            fingerprintManagerCompat.authenticate(
                cryptoObject, 0, cancellationSignal, object : FingerprintManagerCompat.AuthenticationCallback() {

                override fun onAuthenticationError(errMsgId: Int, errString: CharSequence) {
                    ALog.v("onAuthenticationError $errMsgId $errString")
                    if (subscription.isDisposed) return
                    // A cancel, including the one that dispose triggers, must not start a lockout;
                    // every other error code does.
                    if (errMsgId == fingerprintErrorCanceled) return
                    updateDisableFingerprintExpirationTime()
                    emitter.onNext(Blocked)
                }

                override fun onAuthenticationFailed() {
                    ALog.v("onAuthenticationFailed")
                    if (subscription.isDisposed) return
                    emitter.onNext(Failed)
                }

                override fun onAuthenticationHelp(helpMsgId: Int, helpString: CharSequence?) {
                    ALog.v("onAuthenticationHelp $helpMsgId $helpString")
                    if (subscription.isDisposed) return
                    emitter.onNext(Failed)
                }

                override fun onAuthenticationSucceeded(result: FingerprintManagerCompat.AuthenticationResult?) {
                    ALog.v("onAuthenticationSucceeded")
                    if (subscription.isDisposed) return
                    // Decrypts with the same cipher the scan authenticated; a null result falls
                    // through to UnexpectedResult.
                    val decryptedText = keyStore.decrypt(encryptedData, cipher)
                    if (decryptedText != null) {
                        ALog.v("decryptedText received")
                        emitter.onNext(Success(decryptedText))
                        return
                    }
                    emitter.onNext(UnexpectedResult)
                }

            }, null
            )
            // If the subscriber has already disposed, RxJava disposes this at once, so the scan is
            // still cancelled.
            emitter.setDisposable(subscription)
        }

    /**
     * The deadline restarts from the current time, so a second error moves it to 30 s from then.
     */
    internal fun updateDisableFingerprintExpirationTime() {
        val calendar = Calendar.getInstance()
        val expirationTime = calendar.timeInMillis + TimeUnit.SECONDS.toMillis(fingerprintBlockDurationInSeconds)
        settings.changeValue(fingerprintDisabledExpiration, expirationTime)
    }

    /**
     * Turns Rx disposal into a scan cancel; the isCanceled check keeps repeated dispose calls
     * harmless.
     */
    class DecryptSubscription(private val cancellationSignal: CancellationSignal) : Disposable {

        override fun isDisposed() = unsubscribed

        override fun dispose() {
            ALog.v("dispose")
            unsubscribed = true
            if (!cancellationSignal.isCanceled) {
                ALog.v("cancel")
                cancellationSignal.cancel()
            }
        }

        private var unsubscribed = false
    }

    /**
     * Although declared last, it is initialised during construction, before any method can read
     * it.
     */
    private val fingerprintDisabledExpiration = "fingerprintDisabledExpiration"
}
