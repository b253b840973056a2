package com.bralevo.wpl.refactoring.data.sdk.implementation.ezpush

import com.bralevo.wpl.refactoring.data.entity.UserData

/**
 * Interface for push library
 */
interface Push {
    /**
     * Initializes push library
     */
    fun initialize()

    /**
     * Sends Notification Open information (User clicks on push)
     * @param notificationId string holding notification Id
     */
    fun notifyOpened(notificationId: String)

    /**
     * Sends user data used in push notifications management
     * @param userData user data
     */
    fun notifyUserData(userData: UserData)
}
