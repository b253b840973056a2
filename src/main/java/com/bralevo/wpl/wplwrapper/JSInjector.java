/*
 * Fetches a JavaScript file on a background thread, Base64-encodes it, and then injects it into
 * the WebView's current page as a head script element on the UI thread. doInBackground first tries
 * the URL from resources when the js_script_from_cdn flag is set, and falls back to a bundled
 * asset. The versionFromCdn field is written on the worker thread and read in onPostExecute; it
 * picks the version suffix the page sees. As an AsyncTask, each instance can be executed once
 * only.
 */
package com.bralevo.wpl.wplwrapper;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Base64;
import android.webkit.WebView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

import ua.pp.ihorzak.alog.ALog;

public class JSInjector extends AsyncTask<Void, Void, StringBuilder> {

    private Context context;
    private WebView webView;
    /**
     * Set to true only after a full CDN read and to false after an asset read. It keeps its
     * default of false if both reads fail.
     */
    private boolean versionFromCdn;

    public JSInjector(Context context, WebView wv) {
        this.context = context;
        webView = wv;
    }

    @Override
    protected StringBuilder doInBackground(Void... params) {
        StringBuilder js = new StringBuilder("");

        boolean fromCdn = context.getResources().getBoolean(R.bool.js_script_from_cdn);
        String scriptUrl = context.getResources().getString(R.string.js_script_url);
        // The || short-circuits. With the flag off, the CDN is never tried. When the CDN read
        // fails, it has already cleared js, so the asset is appended to an empty builder.
        if (!fromCdn || !getScriptFromCDN(js, scriptUrl)) {
            getScriptFromAssets(js);
        }

        return js;
    }

    /**
     * Reads the whole response into memory in 4096-byte chunks. Any exception clears js, so
     * partial content never reaches the page.
     */
    private boolean getScriptFromCDN(StringBuilder js, String scriptUrl) {
        try (InputStream input = new URL(scriptUrl).openStream()) {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            int len;
            byte[] buffer = new byte[4096];
            while ((len = input.read(buffer)) > 0) {
                output.write(buffer, 0, len);
            }
            byte[] data = output.toByteArray();
            // NO_WRAP keeps the Base64 on one line with no quote characters. That lets it sit
            // inside the single-quoted atob('...') literal built in onPostExecute.
            js.append(Base64.encodeToString(data, Base64.NO_WRAP));
            versionFromCdn = true;
            return true;
        } catch (Exception e) {
            js.delete(0, js.length());
            ALog.e("WPL Wrapper", "Can't get wrapper script from CDN: " + e.getMessage());
            return false;
        }
    }

    /**
     * Sizes the buffer from available() and fills it with one read. If the read fails, js is
     * cleared, and onPostExecute logs an error instead of injecting.
     */
    private boolean getScriptFromAssets(StringBuilder js) {
        try {
            InputStream input = context.getAssets().open("android_wpl_wrapper_interface_2.js");
            byte[] data = new byte[input.available()];
            input.read(data);
            input.close();
            js.append(Base64.encodeToString(data, Base64.NO_WRAP));
            versionFromCdn = false;
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            js.delete(0, js.length());
            ALog.e("WPL Wrapper", "Can't load local wrapper script: " + e.getMessage());
            return false;
        }
    }

    @Override
    protected void onPostExecute(StringBuilder js) {
        // The suffix is "-cdn" when the script came from the URL and empty otherwise. It is
        // assigned on window before the script element is created, so the script can read it when
        // it runs.
        String versionSuffixSetter = "window.wplWrapperScriptVersionSuffix = '';";
        if (versionFromCdn) {
            versionSuffixSetter = "window.wplWrapperScriptVersionSuffix = '-cdn';";
        }
        if (js.length() > 0) {
            ALog.d("WPL Wrapper", "Injecting JS interface...");
            // The wrapper function returns early if an element with id android-wrapper-script
            // already exists. A repeated injection into the same document therefore logs a console
            // error instead of adding a second copy.
            String jsPrepare = "javascript:(" +
                    "function() {" +
                    "var parent = document.getElementsByTagName('head').item(0);" +
                    "if (document.getElementById('android-wrapper-script')) {" +
                    "console.error('Android wrapper script already exist'); " +
                    "return;" +
                    "}" +
                    versionSuffixSetter +
                    "var script = document.createElement('script');" +
                    "script.id = 'android-wrapper-script';" +
                    "script.type = 'text/javascript';" +
                    "script.innerHTML = window.atob('" + js + "');" +
                    "parent.appendChild(script);" +
                    "}" +
                    ")()";
            // A javascript: URL runs the code in the currently loaded page rather than navigating
            // away from it.
            webView.loadUrl(jsPrepare, null);
        } else {
            ALog.e("WPL Wrapper", "Wrapper script is empty!");
        }
    }

}
