package com.bralevo.wpl.refactoring.presentation.webview.mapper

import android.net.Uri

class NotificationUrlMapper {

    companion object {
        private const val QUERY_PARAMETER_WRAPPER = "wrapper"
        private const val WRAPPER_VALUE = "true"

        fun map(url: String): String {
            // Returns the URL unchanged when wrapper=true is already present. Otherwise "a?x=1"
            // becomes "a?x=1&wrapper=true" and "a" becomes "a?wrapper=true".
            return if (WRAPPER_VALUE == Uri.parse(url).getQueryParameter(QUERY_PARAMETER_WRAPPER)) url
            else "$url${if (!url.contains("?")) "?" else "&"}$QUERY_PARAMETER_WRAPPER=$WRAPPER_VALUE"
        }
    }


}
