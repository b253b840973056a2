/*
 * Passes WebView page events to WebViewStateListener and catches command URLs before they load.
 * Each navigation URL goes through Htcmd.parse. A parsed command is given to commandManager, which
 * runs handlers added or removed by name through registerCommandHandler and
 * unregisterCommandHandler, and the load is suppressed. Any other URL is left to the listener.
 * Page start and finish are logged and forwarded, and HTTP and SSL errors both reach
 * onWebViewError with only the failing URL.
 */
package com.bralevo.wpl.refactoring.presentation.webview

import android.graphics.Bitmap
import android.net.http.SslError
import android.os.Build
import android.support.annotation.RequiresApi
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import com.bralevo.wpl.refactoring.data.sdk.implementation.Push
import com.bralevo.wpl.refactoring.interactor.htcmd.Htcmd
import com.bralevo.wpl.refactoring.interactor.htcmd.HtcmdCommandManager

import ua.pp.ihorzak.alog.ALog

/**
 * Custom web view client. Also, it is responsible for handling commands.
 */
class WrapperWebViewClient(private val push: Push,
                           private val listener: WebViewStateListener
) : WebViewClient() {

    /**
     * Name under which page scripts see the bridge object.
     */
    private val javaScriptInterface = "WPLWrapper"

    /**
     * Each client has its own manager, so handlers registered here act only on URLs passing
     * through this client.
     */
    private val commandManager = HtcmdCommandManager()

    fun injectJavaScriptInterface(webView: WebView) {
        // Removing first means a repeated call replaces the bridge with a fresh
        // JavaScriptInterface built from push and listener.
        webView.removeJavascriptInterface(javaScriptInterface)
        webView.addJavascriptInterface(JavaScriptInterface(push, listener), javaScriptInterface)
    }

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        ALog.v("shouldOverrideUrlLoading ${request.url}")
        return shouldOverrideUrlLoading(view, request.url.toString())
    }

    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        ALog.v("shouldOverrideUrlLoading $url")

        // A null result means the URL is not a command and takes the ordinary path.
        val htcmd = Htcmd.parse(url)
        if (htcmd != null) {
            commandManager.handleCommand(htcmd)
            // True cancels the WebView load, so a command URL never becomes a page.
            return true
        }

        // For ordinary URLs the listener decides, and true from it blocks the load.
        return listener.shouldOverrideUrlLoading(url)
    }

    override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
        ALog.v("onPageStarted $url")
        listener.onPageStarted(view, url, favicon)
    }

    override fun onPageFinished(view: WebView, url: String) {
        ALog.v("onPageFinished $url")
        listener.onPageFinished(view, url)
    }

    /**
     * Older overload; the code and description are only logged, and the listener gets just the
     * URL.
     */
    override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
        ALog.v("onReceivedError $errorCode $description $failingUrl")
        listener.onWebViewError(failingUrl)
    }

    /**
     * Overload used from M on; request.url can be a subresource rather than the main page.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
        ALog.v("onReceivedError ${request.url} ${error.description} ${error.errorCode}")
        listener.onWebViewError(request.url.toString())
    }

    override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
        ALog.v("onReceivedSslError ${error.url}")
        // Cancelling aborts the load instead of proceeding past the certificate error.
        handler.cancel()
        listener.onWebViewError(error.url)
    }

    /**
     * Handlers run when a parsed command with this name reaches shouldOverrideUrlLoading.
     */
    fun registerCommandHandler(commandName: String, commandHandler: (Htcmd) -> Unit) {
        commandManager.registerCommandHandler(commandName, commandHandler);
    }

    fun unregisterCommandHandler(commandName: String) {
        commandManager.unregisterCommandHandler(commandName);
    }
}
