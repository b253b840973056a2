/*
 * Bridge object whose @JavascriptInterface methods page JavaScript can call. Toasts and status-bar
 * colors go to the WebViewStateListener, while login data is parsed from JSON with Moshi into
 * UserData and passed to push. WebView invokes these methods on its own bridge thread, not the
 * main thread.
 */
package com.bralevo.wpl.refactoring.presentation.webview

import android.webkit.JavascriptInterface
import com.bralevo.wpl.refactoring.data.entity.UserData
import com.bralevo.wpl.refactoring.data.entity.UserInfo
import com.bralevo.wpl.refactoring.data.sdk.implementation.Push
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import java.io.IOException
import ua.pp.ihorzak.alog.ALog

class JavaScriptInterface(
        val push: Push,
        val listener: WebViewStateListener
) {

    val userDataJsonAdapter: JsonAdapter<UserData> = Moshi.Builder().build().adapter(UserData::class.java)

    @JavascriptInterface
    fun showToast(toast: String) {
        ALog.v("showToast " + toast)
        listener.showToast(toast)
    }

    @JavascriptInterface
    fun showInterfaceVersion(version: String) {
        ALog.v("showInterfaceVersion " + version)
    }

    @JavascriptInterface
    fun LoggedIn(data: String) {
        ALog.v("LoggedIn " + data)
        val userData: UserData?
        try {
            userData = userDataJsonAdapter.fromJson(data)
            userData?.apply {
                UserInfo.USER_NAME.getValue(this)
                push.notifyUserData(this)
            }
        } catch (e: IOException) {
            ALog.e("WPL Wrapper", "Error parsing user data: " + e.message)
        }
    }

    @JavascriptInterface
    fun setStatusBarColor(red: String, green: String, blue: String) {
        // The three color components are forwarded as strings, and parsing them is left to the
        // listener.
        ALog.v("setStatusBarColor " + red + " " + green + " " + blue)

        listener.setStatusBarColor(red, green, blue)
    }
}
