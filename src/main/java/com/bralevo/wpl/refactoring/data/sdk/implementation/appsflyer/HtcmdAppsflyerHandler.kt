package com.bralevo.wpl.refactoring.data.sdk.implementation.appsflyer

import android.content.Context
import com.appsflyer.AppsFlyerLib
import com.bralevo.wpl.refactoring.interactor.htcmd.Htcmd

/**
 * Htcmd handler for appsflyer events
 */
class HtcmdAppsflyerHandler {
    /**
     * Different appsflyer events names and parameters format
     */
    companion object {
        /**
         * Successful account registration event
         */
        val successRegistration = Event("successregistration", "username")
        /**
         * First successful deposit event
         */
        val firstDeposit = Event("firstsuccessdeposit", "depositcurrency")

        /**
         * Handles appsflyer Htcmds events, sends event by name and value
         * @param htcmd htcmd command holding event arguments
         * @param context context used to send event
         */
        fun onCommand(htcmd: Htcmd, context: Context?) {
            // With a null context the event is dropped without any error.
            context?.let {
                // The event name and parameters come straight from the command; the Event
                // constants are not consulted here.
                AppsFlyerLib.getInstance().trackEvent(it, htcmd.action, htcmd.params)
            }
        }
    }

    /**
     * Data for appsflyer events
     * @param name name of the event
     * @param parameterKey name of the event's parameter
     */
    data class Event(val name: String, val parameterKey: String) {
        /**
         * Declared in the body, so value is left out of equals, hashCode, toString and copy.
         */
        var value: String? = null
    }
}
