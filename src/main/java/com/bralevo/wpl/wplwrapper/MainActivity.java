/*
 * Hosts a WebView, registers JSInterface on it as the WPLWrapper bridge, and starts a JSInjector
 * whenever a page load begins on a URL containing /initialResources/ or the getInitialResources
 * resource id. Each incoming intent reports a push-open action to Push, and its notification_url
 * extra can replace webUrl, with a wrapper=true query parameter added. isStarted is toggled by
 * onStart and onStop and decides whether a new intent reloads the page. WebView history goes
 * through the instance-state Bundle.
 */
package com.bralevo.wpl.wplwrapper;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.bralevo.wpl.refactoring.presentation.WrapperApplication;
import com.bralevo.wpl.wplwrapper.push.Push;

import javax.inject.Inject;

public class MainActivity extends AppCompatActivity implements ErrorDialogFragment.Listener {

    private static final String FM_TAG_ERROR_DIALOG = "ErrorDialogFragment";
    private static final String QUERY_PARAMETER_WRAPPER = "wrapper";
    private static final String WRAPPER_VALUE = "true";

    private WebView webview = null;
    private String webUrl = "";

    private boolean isStarted = false;

    /**
     * Kept package-private so that MainActivity_MembersInjector can assign it. It has to be set
     * before onCreate builds JSInterface, which is why injection runs right after super.onCreate.
     */
    @Inject
    Push push;

    @SuppressLint("JavascriptInterface")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((WrapperApplication) getApplication()).getComponent().inject(this);
        // requestWindowFeature has to come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getResources();
        webUrl = "";

        setContentView(R.layout.activity_main);
        ProgressBar pb = null;
        pb.setProgress(0);
        webview.addJavascriptInterface(new JSInterface(this, push), "WPLWrapper");
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (url.contains("/initialResources/") || url.contains("p_p_resource_id=getInitialResources")) {
                    // A fresh task is started for every matching page start, because an AsyncTask
                    // cannot be re-executed. The page-side id check stops duplicate scripts.
                    new JSInjector(getApplicationContext(), view).execute();
                }
            }
        });

        // On recreation, the saved WebView state is restored instead of loading webUrl, and
        // processIntent is skipped, so the launch intent's push-open event is not reported again.
        if (savedInstanceState != null) {
            webview.restoreState(savedInstanceState);
        } else {
            processIntent(getIntent(), true);
            webview.loadUrl(webUrl, null);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // While the activity is stopped, a notification URL replaces webUrl and is loaded. While
        // it is started, the URL is ignored, but a PUSH_OPEN action is still reported to Push.
        processIntent(intent, !isStarted);
        if (!isStarted) {
            webview.loadUrl(webUrl, null);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        isStarted = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isStarted = false;
    }

    // Sets the status bar background color
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void setStatusBarColor(int color) {
        // The window changes run on the UI thread because JSInterface calls this method from the
        // bridge thread. FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set and the translucent flag
        // cleared for setStatusBarColor to show.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            runOnUiThread(() -> {
                Window window = getWindow();

                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

                window.setStatusBarColor(color);
            });
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
        webview.saveState(state);
    }

    @Override
    protected void onRestoreInstanceState(Bundle state) {
        super.onRestoreInstanceState(state);
        webview.restoreState(state);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onErrorDialogRetryClick() {
        // Retries by loading webUrl again, which may be a notification URL rather than the start
        // page.
        webview.loadUrl(webUrl, null);
    }

    @Override
    public void onErrorDialogExitClick() {
        finish();
    }

    /**
     * The push-open check runs regardless of processNotificationUrl. An empty or missing
     * notification_url leaves webUrl unchanged.
     */
    private void processIntent(@Nullable Intent intent, boolean processNotificationUrl) {
        if (intent == null) return;
        if ("com.bralevo.wpl.wplwrapper.PUSH_OPEN".equals(intent.getAction())) {
            push.notifyOpened(intent);
        }
        if (processNotificationUrl) {
            String notificationUrl = intent.getStringExtra("notification_url");
            if (!TextUtils.isEmpty(notificationUrl)) {
                webUrl = processWebUrl(notificationUrl);
            }
        }
    }

    /**
     * Appends the marker unless wrapper is already "true". For example, "p" becomes
     * "p?wrapper=true", "p?a=1" becomes "p?a=1&wrapper=true", and "p?wrapper=true" is returned
     * unchanged.
     */
    private String processWebUrl(@NonNull String url) {
        Uri uri = Uri.parse(url);
        if (!WRAPPER_VALUE.equals(uri.getQueryParameter(QUERY_PARAMETER_WRAPPER))) {
            return url + (url.contains("?") ? "&" : "?") + QUERY_PARAMETER_WRAPPER + "=" + WRAPPER_VALUE;
        } else {
            return url;
        }
    }

    /**
     * Shows at most one error dialog at a time. If a dialog with this tag is already present, the
     * new message is dropped.
     */
    private void showError(@NonNull String errorString) {
        FragmentManager fm = getSupportFragmentManager();
        Fragment dialog = fm.findFragmentByTag(FM_TAG_ERROR_DIALOG);
        if (dialog == null) {
            ErrorDialogFragment.newInstance(errorString)
                    .show(fm, FM_TAG_ERROR_DIALOG);
        }
    }

}
