/*
 * Drives the update screen from its model. A forced update hides the cancel option. Cancelling
 * records a skipped update through the interactor and moves to the web view, and updating opens
 * either the Play Store or the standalone URL.
 */
package com.bralevo.wpl.refactoring.presentation.update

import com.bralevo.wpl.refactoring.interactor.update.UpdateInteractor
import com.bralevo.wpl.refactoring.presentation.Navigator
import com.bralevo.wpl.refactoring.presentation.base.BasePresenter

class UpdatePresenter(view: UpdateContract.View,
                      private val model: UpdateContract.Model,
                      navigator: Navigator,
                      private val updateInteractor: UpdateInteractor) :
        BasePresenter<UpdateContract.View>(view, navigator),
        UpdateContract.Presenter {

    override fun onViewCreated() {
        super.onViewCreated()
        // When isForce is true, cancel is hidden, so a forced update leaves only the update
        // button.
        view.setCancelButton(!model.isForce)
    }

    override fun onCancelClick() {
        updateInteractor.skipUpdate()
        navigator.showWebViewScreen()
    }

    override fun onUpdateClick() {
        // An update from Google Play opens the Play Store; a standalone one opens its updateUrl in
        // the browser.
        if (model.isGooglePlay) {
            navigator.openPlayStore()
        } else {
            navigator.openUrlInBrowser(model.updateUrl)
        }
    }
}
