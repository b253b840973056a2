/*
 * Contract between the error screen and its presenter. The View shows one error state or opens
 * location settings. The Presenter receives the button clicks from those states.
 */
package com.bralevo.wpl.refactoring.presentation.error

import com.bralevo.wpl.refactoring.presentation.base.IPresenter
import com.bralevo.wpl.refactoring.presentation.base.IView

interface ErrorContract {

    interface View : IView {

        fun showLoadConfigError()

        fun showLocationNotEnabledError()

        fun showUnknownCountryError()

        fun showBlockedCountryError()

        fun openLocationSettings()

        fun showConnectionLostError()
    }

    interface Presenter : IPresenter {

        fun onRetryClick()

        fun onCloseClick()

        fun onEnableLocationSettingClick()

        fun reloadUrlClick()
    }
}
