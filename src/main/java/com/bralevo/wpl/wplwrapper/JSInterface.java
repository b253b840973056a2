/*
 * Exposes methods that page JavaScript can call through the WebView bridge; MainActivity registers
 * an instance under the name WPLWrapper. Bridge calls arrive on a WebView background thread, so
 * the status bar change is passed to MainActivity, which posts it to the UI thread. Login JSON is
 * parsed by a single Moshi adapter built in the constructor and then forwarded to Push.
 */
package com.bralevo.wpl.wplwrapper;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.NonNull;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.bralevo.wpl.wplwrapper.model.UserData;
import com.bralevo.wpl.wplwrapper.model.UserInfo;
import com.bralevo.wpl.wplwrapper.push.Push;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;

import java.io.IOException;

import ua.pp.ihorzak.alog.ALog;

public class JSInterface {

    private final Context context;
    private final Push push;
    private final JsonAdapter<UserData> userDataJsonAdapter;

    public JSInterface(@NonNull Context context, @NonNull Push push) {
        this.context = context;
        this.push = push;
        userDataJsonAdapter = new Moshi.Builder().build().adapter(UserData.class);
    }

    @JavascriptInterface
    public void showToast(String toast) {
        Toast.makeText(context, toast, Toast.LENGTH_SHORT).show();
    }

    /**
     * A malformed JSON string makes fromJson throw an IOException, which is logged here. A literal
     * JSON null yields null, and then Push is not notified.
     */
    @JavascriptInterface
    public void LoggedIn(String jsonData) {
        ALog.d("WPL Wrapper", ": Login event.");
        try {
            UserData userData = userDataJsonAdapter.fromJson(jsonData);
            if (userData != null) {
                UserInfo.USER_NAME.getValue(userData);
                push.notifyUserData(userData);
            }
        } catch (IOException e) {
            ALog.e("WPL Wrapper", "Error parsing user data: " + e.getMessage());
        }
    }

    /**
     * Each channel is parsed as a base-10 integer and scaled to 80%, then capped at 255. For
     * example, "200" gives 160 and "320" gives 256, which is capped to 255. Parse errors, and a
     * context that is not a MainActivity, land in the catch block and are only logged. Below
     * Lollipop the call does nothing.
     */
    @JavascriptInterface
    public void setStatusBarColor(String redHex, String greenHex, String blueHex) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                int red = Math.round(0.8f * Integer.parseInt(redHex));
                int green = Math.round(0.8f * Integer.parseInt(greenHex));
                int blue = Math.round(0.8f * Integer.parseInt(blueHex));
                int color = Color.rgb(Math.min(red, 255), Math.min(green, 255), Math.min(blue, 255));
                ((MainActivity) context).setStatusBarColor(color);
            } catch (Exception e) {
                ALog.e("WPL Wrapper", "Error parsing header color: " + e.getMessage());
            }
        }
    }

    @JavascriptInterface
    public void showInterfaceVersion(String versionNumber) {
    }

}
