/*
 * Routes WebView chrome events to an optional WebViewStateListener, and drops them when it is
 * null. A request for a new window gets a hidden WebView whose only job is to catch the first URL
 * the page loads in it. That URL goes to ActionManager first, then to the listener as a
 * same-window or new-window open, chosen by a query parameter. Permission, file chooser and
 * full-screen events are passed on, while geolocation prompts are answered here.
 */
package com.bralevo.wpl.refactoring.presentation.webview

import android.net.Uri
import android.os.Message
import android.view.View
import android.webkit.GeolocationPermissions
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * Custom web chrome client.
 */
class WrapperWebChromeClient(private var listener: WebViewStateListener?) : WebChromeClient() {

    /**
     * Query parameter name and the value that keeps a pop-up URL in the current window instead of
     * a new one.
     */
    private val target = "target"
    private val self = "_self"

    override fun onCreateWindow(view: WebView, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message): Boolean {
        // This WebView is never shown or attached; it only receives the navigation the opener
        // starts in the new window.
        val newWebView = WebView(view.context)
        (resultMsg.obj as WebView.WebViewTransport).webView = newWebView
        // Handing the WebView through the transport and sending the message gives it to the
        // opener, which then loads into it.
        resultMsg.sendToTarget()

        newWebView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                // Delegates to the String overload so both API paths follow the same routing.
                return shouldOverrideUrlLoading(view, request.url.toString())
            }

            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                if (!ActionManager.instance.executeAction(view.context, url)) {
                    if (Uri.parse(url).getQueryParameter(target) == self)
                        listener?.onOpenUrl(url)
                    else
                        listener?.onOpenUrlInNewWindow(url)
                }
                // True keeps the hidden WebView from loading the URL itself.
                return true
            }
        }
        return true
    }

    override fun onPermissionRequest(request: PermissionRequest?) {
        listener?.onPermissionRequest(request)
        println("onPermissionRequest: ${request} and ${request?.resources} and ${request?.origin}")
    }

    override fun onShowFileChooser(webView: WebView?, filePathCallback: ValueCallback<Array<Uri>>?, fileChooserParams: FileChooserParams?): Boolean {
        // With no listener, false tells WebView no chooser is shown, so the callback is not kept.
        return listener?.onOpenFileChooser(filePathCallback, fileChooserParams) ?: false
    }

    override fun onGeolocationPermissionsShowPrompt(origin: String?, callback: GeolocationPermissions.Callback?) {
        // Grants access for this origin without retaining the choice, so the prompt can come again
        // later.
        callback?.invoke(origin, true, false)
    }

    override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
        super.onShowCustomView(view, callback)
        listener?.onEnterFullScreen(view, callback)
    }

    override fun onHideCustomView() {
        super.onHideCustomView()
        listener?.onExitFullScreen()
    }
}
