/*
 * Hosts one WebView that is built together with the presenter and outlives the fragment's view: it
 * is added to a container frame when the view is created, removed when the view is destroyed, and
 * destroyed only with the fragment. Page events from the web and chrome clients reach an anonymous
 * WebViewStateListener, which handles status bar colour, toasts and fullscreen video itself and
 * forwards the rest to the presenter. The presenter drives the fragment back through the view
 * contract, which covers loading URLs, the progress overlay, the retry alert, fingerprint dialogs
 * and handlers for commands sent by the page. Between onStart and onStop a network callback
 * watches connectivity, and a lost connection sends the navigator to an error screen carrying the
 * current URL. Fingerprint dialog callbacks go unchanged to the helper created alongside the
 * presenter.
 */
package com.bralevo.wpl.refactoring.presentation.webview

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.DownloadListener
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.Toast

import com.bralevo.wpl.refactoring.data.ConnectionLostError
import com.bralevo.wpl.refactoring.data.sdk.implementation.appsflyer.HtcmdAppsflyerHandler
import com.bralevo.wpl.refactoring.interactor.htcmd.Htcmd
import com.bralevo.wpl.refactoring.interactor.url.UrlInteractorImpl
import com.bralevo.wpl.refactoring.presentation.Navigator
import com.bralevo.wpl.refactoring.presentation.MainActivity
import com.bralevo.wpl.refactoring.presentation.base.BaseFragment
import com.bralevo.wpl.refactoring.presentation.connectivity.ConnectionChangedListener
import com.bralevo.wpl.refactoring.presentation.connectivity.ConnectionStateMonitor
import com.bralevo.wpl.refactoring.presentation.dialogs.Alert
import com.bralevo.wpl.refactoring.presentation.dialogs.showAlert
import com.bralevo.wpl.refactoring.presentation.dialogs.fingerprint.FingerprintDialog
import com.bralevo.wpl.refactoring.presentation.dialogs.fingerprint.FingerprintDialogs
import com.bralevo.wpl.refactoring.presentation.view.LoadingView
import com.bralevo.wpl.refactoring.presentation.webview.fingerprint.FingerprintLoginHelper
import com.bralevo.wpl.refactoring.presentation.webview.fingerprint.FingerprintLoginHelperImpl
import com.bralevo.wpl.refactoring.presentation.webview.fingerprint.OfferFingerprintResult
import com.bralevo.wpl.refactoring.util.isDebug
import com.bralevo.wpl.wplwrapper.JSInjector
import com.bralevo.wpl.wplwrapper.R

import kotlin.math.min

import ua.pp.ihorzak.alog.ALog

/**
 * webView, webViewClient and fingerprintLoginHelper are lateinit and are assigned only in
 * createPresenter, so every other member that reads them relies on that having run first.
 */
class WebViewFragment : BaseFragment<WebViewContract.Presenter>(), WebViewContract.View, Alert.Listener, ConnectionChangedListener, FingerprintDialog.FingerprintDialogListener {
    private lateinit var connectionStateMonitor: ConnectionStateMonitor
    private lateinit var fingerprintLoginHelper: FingerprintLoginHelper
    /**
     * Tag given to the retry alert, so that onAlertButtonClicked can tell its clicks apart from
     * those of other alerts.
     */
    private val retryAlertId = "retryAlertId"
    private lateinit var webView: WebView
    private lateinit var webViewClient: WrapperWebViewClient

    companion object {
     fun newInstance(): WebViewFragment {
      return WebViewFragment()
     }
    }

    /**
     * retainInstance keeps this fragment instance, and with it the WebView created here, across
     * configuration changes; onViewCreated then attaches the same WebView to the new layout.
     */
    override fun createPresenter(savedInstanceState: Bundle?): WebViewContract.Presenter {
           retainInstance = true
           webView = WebView(context)
           // setupWebView also creates webViewClient, which the command handler methods below
           // depend on.
           setupWebView(webView)
           val fingerprintLoginInteractor = appModule.fingerprintLoginInteractor
           fingerprintLoginHelper = FingerprintLoginHelperImpl(this, fingerprintLoginInteractor)
           // the notification url is consumed once: the arguments are cleared after reading it
           val presenterArgs = arguments
            ?.takeIf { it.containsKey("notification_url") }
            ?.let { args ->
             args.getString("notification_url").also {
              args.clear()
             }
            }
           // presenterArgs is the notification URL, or null when there are no arguments or the key
           // is absent, as happens on any read after the first.
           return WebViewPresenter(this,
                                   activity as Navigator,
                                   UrlInteractorImpl(appModule.repository, appModule.locationService, appModule.sdk),
                                   fingerprintLoginHelper,
                                   presenterArgs)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
           return inflater.inflate(com.buzzbingoltd.buzzbingo.R.layout.fragment_webview, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
           super.onViewCreated(view, savedInstanceState)
           // Because the WebView outlives the view hierarchy, it is added here to each new
           // container and removed in onDestroyView, so it never has two parents.
           val webViewContainer = this.view!!.findViewById<FrameLayout>(R.id.webViewContainer)
           webViewContainer.addView(webView)
    }

    override fun onStart() {
           super.onStart()
           registerNetworkStateMonitor()
    }

    /**
     * A new monitor is created on every start and paired with unregisterNetworkStateMonitor in
     * onStop. The request matches networks with either cellular or Wi-Fi transport, and the
     * monitor passes changes to onConnectionChanged.
     */
    private fun registerNetworkStateMonitor() {
           connectionStateMonitor = ConnectionStateMonitor()
           connectionStateMonitor.registerListener(this)
           val connectivityManager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
           val networkRequest  =  NetworkRequest.Builder().apply {
            addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
            addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
           }.build()
            connectivityManager.registerNetworkCallback(networkRequest, connectionStateMonitor)
    }

    override fun onResume() {
           super.onResume()
           // Pauses and resumes the WebView's own processing in step with the fragment.
           webView.onResume()
    }

    override fun onPause() {
           super.onPause()
           webView.onPause()
    }

    override fun onStop() {
           super.onStop()
           unregisterNetworkStateMonitor()
           // Restores the saved system UI flags and removes any fullscreen custom view before the
           // fragment leaves the foreground; nothing happens if no fullscreen view is shown.
           webViewListener.onExitFullScreen()
    }

    private fun unregisterNetworkStateMonitor() {
           connectionStateMonitor.unregisterListener()
           val connectivityManager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
           connectivityManager.unregisterNetworkCallback(connectionStateMonitor)
    }

    /**
     * Binds three page commands. firstDeposit and successRegistration go to HtcmdAppsflyerHandler
     * with the fragment context, and portalReady passes its detectedCountry parameter to the
     * presenter. It runs again on every registerHtcmdHandler call.
     */
    fun registerHTCMDAnalysisHandler(){
        webViewClient.registerCommandHandler(HtcmdAppsflyerHandler.firstDeposit.name) {htcmd->
           HtcmdAppsflyerHandler.onCommand(htcmd, context)
        }
        webViewClient.registerCommandHandler("portalReady") { htcmd ->
         presenter?.onLocationResult(htcmd.params["detectedCountry"])
        }
        webViewClient.registerCommandHandler(HtcmdAppsflyerHandler.successRegistration.name){ htcmd ->
         HtcmdAppsflyerHandler.onCommand(htcmd, context)
        }
    }
    /**
     * Uses the same three keys as registerHTCMDAnalysisHandler, so the two lists must be kept in
     * step.
     */
    fun unregisterHTCMDAnalysisHandler(){
               webViewClient.unregisterCommandHandler(HtcmdAppsflyerHandler.firstDeposit.name)
               webViewClient.unregisterCommandHandler("portalReady")
               webViewClient.unregisterCommandHandler(HtcmdAppsflyerHandler.successRegistration.name)
    }
    override fun onDestroyView() {
           super.onDestroyView()
           val webViewContainer = view!!.findViewById<FrameLayout>(R.id.webViewContainer)
           webViewContainer.removeView(webView)
    }

    override fun onDestroy() {
           // removeAllViews detaches any children before the WebView is destroyed. This happens
           // here rather than in onDestroyView because the retained fragment reuses the WebView
           // with each new view.
           super.onDestroy()
           webView.removeAllViews()
           webView.destroy()
    }

    override fun loadUrl(url: String) {
           ALog.v("loadUrl $url")
           // Also used by the listener's onOpenUrl, which loads a URL without going through the
           // presenter.
           webView.loadUrl(url)
    }

    override fun showErrorDialog() {
           // Shown in the child fragment manager; the button clicks come back through
           // onAlertButtonClicked tagged with retryAlertId.
           showAlert(childFragmentManager) {
            id(retryAlertId)
            message(getString(R.string.ConnectionLostError))
            positiveButton(getString(R.string.Retry))
            negativeButton(getString(R.string.Close))
           }
    }

    override fun showProgressView() {
           val loadingView = view!!.findViewById<LoadingView>(R.id.loadingView)
           // Toggles the LoadingView overlay; GONE rather than INVISIBLE, so the hidden overlay
           // takes no layout space.
           loadingView.visibility = View.VISIBLE
    }

    override fun hideProgressView() {
           val loadingView = view!!.findViewById<LoadingView>(R.id.loadingView)
           loadingView.visibility = View.GONE
    }

    /**
     * Only a loss is handled, and a regained connection does nothing here. The navigation is
     * posted with runOnUiThread and silently dropped when the fragment has no activity.
     * webView.url, which may be null, is read on the UI thread and goes into the error.
     */
    override fun onConnectionChanged(connectionAvailable: Boolean) {
           if (!connectionAvailable) {
            activity?.runOnUiThread {
             val navigator = activity as Navigator
             navigator.showErrorScreen(ConnectionLostError(webView.url))
            }
           }
    }

    override fun onAlertButtonClicked(alertId: String, buttonId: Int) {
           if (alertId == retryAlertId) {
            // The positive button means retry and the negative one close. Any other id, or an alert
            // other than the retry alert, does nothing.
            if (buttonId == Alert.positiveButtonId) {
             presenter?.onRetryClick()
            } else if (buttonId == Alert.negativeButtonId) {
             presenter?.onCloseClick()
            }
           }
    }

    /**
     * Receives callbacks from WrapperWebViewClient and WrapperWebChromeClient, both of which are
     * given this object in setupWebView. It also holds the fullscreen state: the custom view, its
     * callback and the system UI flags to restore.
     */
    private val webViewListener=object: WebViewStateListener {
           private var mCustomView: View? = null
           private var mCustomViewCallback: WebChromeClient.CustomViewCallback? = null
           private var mOriginalSystemUiVisibility = 0

           // Each channel arrives as a decimal string and is scaled by 0.8 and rounded. For
           // example, 200, 100, 50 gives 160, 80, 40, and 255 gives 204; the cap only changes
           // inputs of 320 or more. Non-numeric input, or a context that is not a MainActivity,
           // throws, is logged, and leaves the bar unchanged. Below Lollipop nothing happens.
           override fun setStatusBarColor(red: String, green: String, blue: String) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
             try {
              // making the color darker here
              val redInt = Math.round(Integer.parseInt(red) * 0.8f)
              val greenInt = Math.round(Integer.parseInt(green) * 0.8f)
              val blueInt = Math.round(Integer.parseInt(blue) * 0.8f)
              // making sure value do not go beyond 255 (upper limit we can set)
              val color = Color.rgb(min(redInt, 255), min(greenInt, 255), min(blueInt, 255))
              val activity = context as MainActivity
              activity.setStatusBarColor(color)
             } catch (e: Exception) {
              ALog.e("WPL Wrapper", "Error parsing header color: " + e.message)
             }

            }
           }

           override fun showToast(toast: String) {
            Toast.makeText(context, toast, Toast.LENGTH_SHORT).show()
           }

           override fun onPermissionRequest(request: PermissionRequest?) {
            presenter?.onPermissionRequest(request)
           }

           // Returns the presenter's answer, or false when there is no presenter.
           override fun onOpenFileChooser(filePathCallback: ValueCallback<Array<Uri>>?, fileChooserParams: WebChromeClient.FileChooserParams?): Boolean {
            return presenter?.onOpenFileChooser(filePathCallback, fileChooserParams) ?: false
           }

           override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            presenter?.onPageStarted()
           }

           // Runs JSInjector on every finished page before the presenter is told.
           override fun onPageFinished(view: WebView, url: String) {
            JSInjector(context, view).execute()
            presenter?.onPageFinished()
           }

           override fun shouldOverrideUrlLoading(url: String): Boolean {
            return presenter?.shouldOverrideUrlLoading(url) ?: false
           }

           override fun onWebViewError(failingUrl: String) {
            presenter?.onWebViewError(failingUrl)
           }

           override fun onOpenUrlInNewWindow(url: String) {
            presenter?.onOpenUrlInNewWindow(url)
           }

           // Unlike onOpenUrlInNewWindow, this loads the URL in this same WebView.
           override fun onOpenUrl(url: String) {
            loadUrl(url)
           }

           // A request to enter fullscreen while a custom view is already shown acts as a toggle:
           // it exits and ignores the new view. Otherwise the current flags are saved, keeping the
           // previous value if the activity is gone. Immersive sticky flags then hide the status
           // and navigation bars, and the view is laid over the entire decor view.
           override fun onEnterFullScreen(view: View?, callback: WebChromeClient.CustomViewCallback?) {
            if (mCustomView != null) {
             onExitFullScreen()
             return
            }
            mCustomView = view
            mOriginalSystemUiVisibility = activity?.window?.decorView?.systemUiVisibility ?: mOriginalSystemUiVisibility
            activity?.window?.decorView?.systemUiVisibility = ((View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                    or View.SYSTEM_UI_FLAG_FULLSCREEN
                                    or View.SYSTEM_UI_FLAG_IMMERSIVE
                                    or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY))
            mCustomViewCallback = callback
            (activity?.window?.decorView as FrameLayout).addView(view, FrameLayout.LayoutParams(
                                    FrameLayout.LayoutParams.MATCH_PARENT,
                                    FrameLayout.LayoutParams.MATCH_PARENT
                                                                                               ))
           }

           // Undoes onEnterFullScreen in order: it removes the view, restores the saved flags,
           // then reports onCustomViewHidden. Clearing both fields makes any further call a no-op,
           // which lets onStop call it unconditionally.
           override fun onExitFullScreen() {
            if (mCustomView != null) {
             (activity?.window?.decorView as FrameLayout).clearFocus();
             (activity?.window?.decorView as FrameLayout).removeView(mCustomView)
             activity?.window?.decorView?.systemUiVisibility = mOriginalSystemUiVisibility
             mCustomView = null
             if (null != mCustomViewCallback) {
              mCustomViewCallback?.onCustomViewHidden()
             }
             mCustomViewCallback = null
            }
           }


        }

    /**
     * Besides the given action, this also calls registerHTCMDAnalysisHandler, so the analysis
     * commands are bound whenever the presenter registers anything.
     */
    override fun registerHtcmdHandler(action: String, handler: (Htcmd) -> Unit) {
        webViewClient.registerCommandHandler(action, handler)
        registerHTCMDAnalysisHandler()
    }

    /**
     * Mirrors registerHtcmdHandler and also removes the three analysis commands.
     */
    override fun unregisterHtcmdHandler(action: String) {
        webViewClient.unregisterCommandHandler(action)
        unregisterHTCMDAnalysisHandler()
    }

    /**
     * Fingerprint dialogs live in the child fragment manager, and their button events return to
     * this fragment as FingerprintDialogListener callbacks.
     */
    override fun dismissFingerprintDialog() {
        FingerprintDialogs.dismissDialog(childFragmentManager)
    }

    override fun showFingerprintEnabledDialog(isEnabled: Boolean) {
        FingerprintDialogs.showFingerprintEnabledDialog(isEnabled, context!!, childFragmentManager)
    }

    override fun showSetupFingerprintDialog() {
        FingerprintDialogs.showSetupDialog(context!!, childFragmentManager)
    }

    override fun showFingerprintLoginDialog() {
        FingerprintDialogs.showLoginDialog(context!!, childFragmentManager)
    }

    /**
     * From here down, each dialog or offer result is passed unchanged to fingerprintLoginHelper,
     * which was constructed with this fragment.
     */
    override fun onOfferFingerprintResult(result: OfferFingerprintResult) {
        fingerprintLoginHelper.onOfferFingerprintResult(result)
    }

    override fun onSetupDialogContinueClick() {
        fingerprintLoginHelper.onSetupDialogContinueClick()
    }

    override fun onFingerprintBlocked() {
        fingerprintLoginHelper.onFingerprintBlocked()
    }

    override fun onFingerprintSuccess(result: String) {
        fingerprintLoginHelper.onFingerprintSuccess(result)
    }

    override fun onFingerprintUnexpectedResult() {
        fingerprintLoginHelper.onFingerprintUnexpectedResult()
    }

    override fun onCancelFingerprintClicked() {
        fingerprintLoginHelper.onCancelFingerprintClicked()
    }

    override fun onShowStandardLoginClicked() {
        fingerprintLoginHelper.onShowStandardLoginClicked()
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView(webView: WebView) {
           // Remote content debugging is turned on only when context.isDebug is true.
           WebView.setWebContentsDebuggingEnabled(context.isDebug)
           val webSettings = webView.settings
           webSettings.javaScriptEnabled = true
           webSettings.loadWithOverviewMode = true
           webSettings.useWideViewPort = true
           webSettings.domStorageEnabled = true
           webSettings.builtInZoomControls = false
           webSettings.setSupportZoom(false)
           webSettings.displayZoomControls = false
           // Multiple windows and automatic window opening let page scripts request new windows,
           // which WebView reports through the chrome client rather than loading in place.
           webSettings.setSupportMultipleWindows(true)
           webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
           webSettings.javaScriptCanOpenWindowsAutomatically = true
           webSettings.setGeolocationEnabled(true)
           // The client gets the push SDK and the shared listener. injectJavaScriptInterface is
           // called only after the client has been set on this WebView.
           webViewClient = WrapperWebViewClient(appModule.sdk.push, webViewListener)
           webView.webViewClient = webViewClient
           webViewClient.injectJavaScriptInterface(webView)
           webView.setDownloadListener(object: DownloadListener {
            override fun onDownloadStart(url: String?, userAgent: String?, contentDisposition: String?, mimetype: String?, contentLength: Long) {
             // Each download is passed to the presenter by its URL alone; the user agent,
             // disposition, MIME type and length are ignored.
             presenter?.onDownloadStart(url!!)
            }
           })
           webView.webChromeClient = WrapperWebChromeClient(webViewListener)
           CookieManager.getInstance().setAcceptCookie(true)
           // Third-party cookie acceptance is set per WebView, unlike the global setting on the
           // line above.
           CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true)
    }
}
