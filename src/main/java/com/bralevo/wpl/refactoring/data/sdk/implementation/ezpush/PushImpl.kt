/*
 * Connects the Push interface to the EzPush network client, which is built from the given context
 * and SdkData. Opening a notification is forwarded straight to EzPush. User data is sent as a
 * device registration keyed by the user name, followed by a tag update. initialize does nothing.
 */
package com.bralevo.wpl.refactoring.data.sdk.implementation.ezpush

import android.content.Context
import android.support.v4.util.ArrayMap
import android.text.TextUtils
import com.bralevo.wpl.refactoring.data.config.model.SdkData
import com.bralevo.wpl.refactoring.data.entity.UserData
import com.bralevo.wpl.refactoring.data.entity.UserInfo
import com.bralevo.wpl.refactoring.data.sdk.implementation.ezpush.network.EzPush
import com.bralevo.wpl.refactoring.data.sdk.implementation.ezpush.network.EzPushImpl
import io.reactivex.schedulers.Schedulers

class PushImpl(val context: Context, val sdk: SdkData?) : Push {
    val ezPush: EzPush = EzPushImpl(context, sdk)

    override fun initialize() {
    }

    override fun notifyOpened(notificationId: String) {
        ezPush.notificationOpened(notificationId)
    }

    override fun notifyUserData(userData: UserData) {
        // Tags are uploaded only after registration completes. The chain runs on the io scheduler
        // and onErrorComplete swallows errors, so a failure is neither retried nor reported to the
        // caller.
        ezPush.registerDevice(UserInfo.USER_NAME.getValue(userData))
                .andThen(ezPush.updateUserTags(userTagsMap(userData)))
                .subscribeOn(Schedulers.io())
                .onErrorComplete()
                .subscribe()
    }

    private fun userTagsMap(userData: UserData): ArrayMap<String, String> {
        val userTagsMap = ArrayMap<String, String>()
        for (userInfo in UserInfo.values()) {
            val value = userInfo.getValue(userData)
            // Null or empty values are skipped, so a UserData with no filled fields yields an
            // empty tag map.
            if (!TextUtils.isEmpty(value)) {
                userTagsMap[userInfo.getName()] = value
            }
        }
        return userTagsMap
    }
}
