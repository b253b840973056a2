/*
 * Defines the callbacks through which WebView client code reports events to a host: page start and
 * finish, load errors, navigation, full-screen changes, permission requests, file choosers, toasts
 * and status-bar color. The parameters are the platform's own WebView, View and callback objects,
 * passed through as they are.
 */
package com.bralevo.wpl.refactoring.presentation.webview

import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView

interface WebViewStateListener {
    /**
     * open URL in embedded browser
     */
    fun onOpenUrl(url: String)

    /**
     * open URL in external browser
     */
    fun onOpenUrlInNewWindow(url: String)

    fun shouldOverrideUrlLoading(url: String): Boolean

    fun onPageStarted(view: WebView, url: String, favicon: Bitmap?)

    fun onPageFinished(view: WebView, url: String)

    fun onWebViewError(failingUrl: String)

    fun showToast(toast: String)

    fun onEnterFullScreen(view: View?, callback: WebChromeClient.CustomViewCallback?)

    fun onExitFullScreen()

    fun onPermissionRequest(request: PermissionRequest?)

    /**
     * The Boolean follows WebChromeClient.onShowFileChooser, where true means the host takes
     * ownership of filePathCallback and must invoke it.
     */
    fun onOpenFileChooser(filePathCallback: ValueCallback<Array<Uri>>?, fileChooserParams: WebChromeClient.FileChooserParams?): Boolean

    fun setStatusBarColor(red: String, green: String, blue: String)
}
