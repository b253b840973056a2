/*
 * Actions the host screen offers its callers: switching between the update, error and web view
 * screens, leaving the app, opening the store or a browser, and answering the web page's
 * permission and file chooser requests. MainActivity implements each one.
 */
package com.bralevo.wpl.refactoring.presentation

import android.net.Uri
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import com.bralevo.wpl.refactoring.data.CommonError
import com.bralevo.wpl.refactoring.interactor.base.update.UpdateType

interface Navigator {

    fun closeApp()

    fun showUpdateScreen(updateType: UpdateType)

    fun showErrorScreen(error: CommonError)

    fun showWebViewScreen(url: String?)

    fun showWebViewScreen()

    fun openPlayStore()

    fun onPermissionRequest(request: PermissionRequest?)

    fun onOpenFileChooser(
        filePathCallback: ValueCallback<Array<Uri>>?,
        fileChooserParams: WebChromeClient.FileChooserParams?
    ): Boolean

    fun openUrlInBrowser(url: String)

}
