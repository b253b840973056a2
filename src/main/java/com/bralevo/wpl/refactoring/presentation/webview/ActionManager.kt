/*
 * Process-wide singleton that hands a URL to the first action that supports it, trying PhoneAction
 * first and then EmailAction.
 */
package com.bralevo.wpl.refactoring.presentation.webview

import android.content.Context
import com.bralevo.wpl.refactoring.presentation.webview.action.Action
import com.bralevo.wpl.refactoring.presentation.webview.action.EmailAction
import com.bralevo.wpl.refactoring.presentation.webview.action.PhoneAction

class ActionManager private constructor() {

    companion object {
        val instance: ActionManager = ActionManager()
    }

    internal val actions: ArrayList<Action> = arrayListOf(PhoneAction(), EmailAction())

    /**
     * Returns true as soon as one action has executed, so later actions are not tried; false means
     * no action matched.
     */
    fun executeAction(context: Context, url: String): Boolean {
        actions.forEach {
            if (it.support(url)) {
                it.execute(context, url)
                return true
            }
        }
        return false
    }
}
