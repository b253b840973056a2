/*
 * Turns a CommonError into one error state on the view and turns the view's clicks into navigator
 * actions. onViewCreated runs the mapping: JSON and IO errors become a config-load error, a lost
 * connection becomes a reload prompt, and a failed location check is split by its result. Retry
 * shows the web view, close exits the app, and reload reopens the URL stored in the error.
 */
package com.bralevo.wpl.refactoring.presentation.error

import com.bralevo.wpl.refactoring.data.CheckLocationError
import com.bralevo.wpl.refactoring.data.CommonError
import com.bralevo.wpl.refactoring.data.ConnectionLostError
import com.bralevo.wpl.refactoring.data.IOError
import com.bralevo.wpl.refactoring.data.JsonError
import com.bralevo.wpl.refactoring.interactor.base.location.BlockedCountry
import com.bralevo.wpl.refactoring.interactor.base.location.NotEnabled
import com.bralevo.wpl.refactoring.interactor.base.location.UnknownCountry
import com.bralevo.wpl.refactoring.presentation.Navigator
import com.bralevo.wpl.refactoring.presentation.base.BasePresenter

class ErrorPresenter(view: ErrorContract.View, navigator: Navigator, private val error: CommonError)
    : BasePresenter<ErrorContract.View>(view, navigator), ErrorContract.Presenter {

    override fun onViewCreated() {
        when (error) {
            is JsonError, is IOError -> view.showLoadConfigError()
            is ConnectionLostError -> view.showConnectionLostError()
            is CheckLocationError -> when (error.result) {
                is NotEnabled -> view.showLocationNotEnabledError()
                is UnknownCountry -> view.showUnknownCountryError()
                is BlockedCountry -> view.showBlockedCountryError()
                else -> {}
            }
            else -> {}
        }
    }

    override fun onRetryClick() {
        navigator.showWebViewScreen()
    }

    override fun onCloseClick() {
        navigator.closeApp()
    }

    override fun onEnableLocationSettingClick() {
        view.openLocationSettings()
    }

    /**
     * The cast holds because only showConnectionLostError sets up a button that calls this method.
     */
    override fun reloadUrlClick() {
        navigator.showWebViewScreen((error as ConnectionLostError).url)
    }
}
