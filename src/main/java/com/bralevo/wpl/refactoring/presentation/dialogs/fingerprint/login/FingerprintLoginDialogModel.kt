/*
 * Holds the two flags of the fingerprint login dialog, detected and failed, and makes them
 * Parcelable so the dialog can put them in its saved state. Each flag is written as one byte.
 */
package com.bralevo.wpl.refactoring.presentation.dialogs.fingerprint.login

import android.os.Parcel
import android.os.Parcelable

class FingerprintLoginDialogModel() : FingerprintLoginDialogContract.Model, Parcelable {

    private var detected = false
    override fun isDetected(): Boolean = detected

    override fun setDetected(detected: Boolean) {
        this.detected = detected
    }

    private var failed = false
    override fun isFailed(): Boolean = failed

    override fun setFailed(failed: Boolean) {
        this.failed = failed
    }

    constructor(parcel: Parcel) : this() {
        // The bytes must be read in the same order writeToParcel writes them, detected first and
        // then failed. Any non-zero byte reads as true.
        setDetected(parcel.readByte() != 0.toByte())
        setFailed(parcel.readByte() != 0.toByte())
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // true is written as 1 and false as 0.
        parcel.writeByte(if (isDetected()) 1 else 0)
        parcel.writeByte(if (isFailed()) 1 else 0)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<FingerprintLoginDialogModel> {
        override fun createFromParcel(parcel: Parcel): FingerprintLoginDialogModel = FingerprintLoginDialogModel(parcel)

        override fun newArray(size: Int): Array<FingerprintLoginDialogModel?> = arrayOfNulls(size)
    }
}
