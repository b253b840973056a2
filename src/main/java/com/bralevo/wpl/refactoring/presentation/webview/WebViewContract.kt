/*
 * Declares the web view screen's roles. The View loads URLs, toggles progress and error UI,
 * manages the fingerprint dialogs and keeps handlers keyed by htcmd action. The Presenter receives
 * the WebView's page, navigation, download, file-chooser, permission and location events.
 */
package com.bralevo.wpl.refactoring.presentation.webview

import android.net.Uri
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import com.bralevo.wpl.refactoring.interactor.htcmd.Htcmd
import com.bralevo.wpl.refactoring.presentation.base.IPresenter
import com.bralevo.wpl.refactoring.presentation.base.IView

interface WebViewContract {
    interface View : IView {
        fun loadUrl(url: String)
        fun showErrorDialog()
        fun showProgressView()
        fun hideProgressView()
        /**
         * Handlers are registered and removed by action name, so unregisterHtcmdHandler takes the
         * same string used here.
         */
        fun registerHtcmdHandler(action: String, handler: (Htcmd) -> Unit)
        fun unregisterHtcmdHandler(action: String)
        fun showSetupFingerprintDialog()
        fun showFingerprintLoginDialog()
        fun showFingerprintEnabledDialog(isEnabled: Boolean)
        fun dismissFingerprintDialog()
    }

    interface Presenter : IPresenter {

        fun onCloseClick()
        fun onOpenUrlInNewWindow(url: String)
        fun onOpenFileChooser(filePathCallback: ValueCallback<Array<Uri>>?, fileChooserParams: WebChromeClient.FileChooserParams?): Boolean
        fun onPermissionRequest(request: PermissionRequest?)

        fun onLocationResult(countryCode: String?)

        fun onDownloadStart(url: String)

        fun shouldOverrideUrlLoading(url: String): Boolean

        fun onRetryClick()

        fun onPageFinished()

        fun onPageStarted()

        fun onWebViewError(failingUrl: String)
    }
}
