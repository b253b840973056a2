/*
 * Declares the update screen's roles: the view can show or hide its cancel button, the presenter
 * handles cancel and update clicks, and the model holds the update's flags and URL.
 */
package com.bralevo.wpl.refactoring.presentation.update

import com.bralevo.wpl.refactoring.presentation.base.IPresenter
import com.bralevo.wpl.refactoring.presentation.base.IView

interface UpdateContract {
    interface View : IView {
        fun setCancelButton(isVisible: Boolean)
    }

    interface Presenter : IPresenter {
        fun onCancelClick()
        fun onUpdateClick()
    }

    interface Model {
        val isGooglePlay: Boolean
        val isForce: Boolean
        val updateUrl: String
    }
}
