/*
 * Declares the push operations: device registration, opened-notification reporting and user tag
 * updates.
 */
package com.bralevo.wpl.refactoring.data.sdk.implementation.ezpush.network

import io.reactivex.Completable

interface EzPush {
    fun registerDevice(userId: String): Completable
    fun notificationOpened(notificationId: String)
    fun updateUserTags(tagMap: Map<String, String>): Completable
}
