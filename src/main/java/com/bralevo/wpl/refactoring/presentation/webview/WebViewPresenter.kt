/*
 * Drives a WebView screen by getting a URL, loading it into the view and sending errors,
 * downloads, new-window links, file choosers and permission requests on to the navigator. Loading
 * follows a set order: loadUrl only asks the view for location permission, and the fetch starts in
 * onLocationPermissionConfirmed, which gets the wrapper URL off the main thread and then loads it.
 * A country-code check runs separately when a location result arrives, unless the interactor
 * reports it as already checked. Both paths send failures through handleError. Htcmd handlers and
 * the fetch job exist only between onResume and onPause.
 */
package com.bralevo.wpl.refactoring.presentation.webview

import android.net.Uri
import android.util.Log
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient

import com.bralevo.wpl.refactoring.data.CommonError
import com.bralevo.wpl.refactoring.data.UpdateAvailable
import com.bralevo.wpl.refactoring.interactor.base.location.LocationHelper
import com.bralevo.wpl.refactoring.interactor.htcmd.Htcmd
import com.bralevo.wpl.refactoring.interactor.url.UrlInteractor
import com.bralevo.wpl.refactoring.presentation.Navigator
import com.bralevo.wpl.refactoring.presentation.base.BasePresenter
import com.bralevo.wpl.refactoring.presentation.webview.fingerprint.FingerprintLoginHelper
import com.bralevo.wpl.refactoring.util.Left
import com.bralevo.wpl.refactoring.util.Right

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class WebViewPresenter(
        view: WebViewContract.View,
        navigator: Navigator,
        internal val urlInteractor: UrlInteractor,
        private val fingerprintLoginHelper: FingerprintLoginHelper,
        internal val url: String?
) : BasePresenter<WebViewContract.View>(view, navigator), WebViewContract.Presenter {

    /**
     * Only the wrapper-URL fetch is kept here, so onPause can cancel it; the country-code check
     * launched in onLocationResult is not tracked.
     */
    private var getUrlJob: Job? = null
    /**
     * Set only after view.loadUrl has run, so an error or a cancelled fetch leaves it false.
     */
    internal var urlLoaded = false

    override fun onLocationResult(countryCode: String?) {
        if (urlInteractor.isChecked()) {
            return
        }
        GlobalScope.launch(Dispatchers.Main) {
            val result = urlInteractor.checkWebCountryCode(countryCode)
            Log.d(LocationHelper.TAG, "result of checking web country code $countryCode is $result")
            // Only failures are acted on; a Right result is just logged.
            if (result is Left) {
                handleError(result.value)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // For example, if onPause cancels the fetch before it finishes, urlLoaded stays false and
        // the next onResume asks for permission again, which starts a new fetch.
        if (!urlLoaded) {
            loadUrl()
        }
        // Handlers are registered on every resume and removed in onPause, so commands reach the
        // fingerprint helper only while the screen is resumed.
        view.registerHtcmdHandler("loginsuccess", loginSuccessHandler)
        view.registerHtcmdHandler("authentication", fingerprintLoginHelper::onAuthenticationCommand)
    }

    private val loginSuccessHandler: (Htcmd) -> Unit = { command ->
        fingerprintLoginHelper.onLoginSuccessCommand(command)
    }

    override fun onPause() {
        super.onPause()
        getUrlJob?.cancel()
        view.unregisterHtcmdHandler("loginsuccess")
        view.unregisterHtcmdHandler("authentication")
    }

    override fun onPageStarted() {
        view.showProgressView()
    }

    override fun onPageFinished() {
        view.hideProgressView()
    }

    override fun onWebViewError(failingUrl: String) {
        view.showErrorDialog()
    }

    /**
     * Returning false lets the WebView load every URL itself.
     */
    override fun shouldOverrideUrlLoading(url: String): Boolean {
        //do nothing by default. Just a hint that we can override url loading here:
        return false
    }

    override fun onOpenUrlInNewWindow(url: String) {
        navigator.openUrlInBrowser(url)
    }

    override fun onCloseClick() {
        navigator.closeApp()
    }

    override fun onRetryClick() {
        // Retry restarts from the permission request, not from the fetch itself.
        loadUrl()
    }

    override fun onDownloadStart(url: String) {
        navigator.openUrlInBrowser(url)
    }

    override fun onOpenFileChooser(filePathCallback: ValueCallback<Array<Uri>>?, fileChooserParams: WebChromeClient.FileChooserParams?) = navigator.onOpenFileChooser(filePathCallback, fileChooserParams)

    override fun onPermissionRequest(request: PermissionRequest?) {
        navigator.onPermissionRequest(request)
    }

    private fun loadUrl() {
        view.requestLocationPermissions()
    }

    override fun onLocationPermissionConfirmed() {
        view.showProgressView()
        getUrlJob = GlobalScope.launch(Dispatchers.Main) {
            // The wrapper URL is fetched on Dispatchers.Default, and the result is handled back on Dispatchers.Main.
            val result = withContext(Dispatchers.Default) {
                urlInteractor.getWrapperUrl()
            }
            when (result) {
                is Left -> handleError(result.value)
                is Right -> {
                    // A URL passed to the constructor takes precedence; the fetched wrapper URL is
                    // used only when it is null. The fetch still runs in that case, and its errors
                    // still reach handleError.
                    view.loadUrl(url ?: result.value)
                    urlLoaded = true
                }
            }
        }
    }

    /**
     * UpdateAvailable opens the update screen with its updateType; any other error opens the
     * generic error screen.
     */
    internal fun handleError(error: CommonError) {
        when (error) {
            is UpdateAvailable -> navigator.showUpdateScreen(error.updateType)
            else -> navigator.showErrorScreen(error)
        }
    }
}
