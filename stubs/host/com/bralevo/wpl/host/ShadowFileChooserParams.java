// Host stand-in for the web engine's reading of a file chooser's result
// (WebChromeClient.FileChooserParams.parseResult, which the device's WebView provider implements):
// a picked item's URI when the result is OK and carries data, else no URIs. Registered in
// robolectric.properties.
package com.bralevo.wpl.host;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebChromeClient;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(WebChromeClient.FileChooserParams.class)
public class ShadowFileChooserParams {
    @Implementation
    protected static Uri[] parseResult(int resultCode, Intent data) {
        Uri uri = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
        return uri == null ? null : new Uri[]{uri};
    }
}
