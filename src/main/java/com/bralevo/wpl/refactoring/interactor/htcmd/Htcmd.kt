package com.bralevo.wpl.refactoring.interactor.htcmd

import android.net.Uri

/**
 * Contains data provided by htcmd urls
 * @param action - host of the url
 * @param path - path of the url
 * @param params - url params
 */
data class Htcmd(val action: String, val path: String?, val params: Map<String, String>) {
    companion object {
        private const val uriHtcmd = "htcmd"
        private const val schemaSeparator = ":"
        private const val normalSchemaSeparator = "://"

        fun parse(url: String): Htcmd? {
            if (!isHtcmdUrl(url)) return null

            val uri = Uri.parse(toNormalSeparator(url))
            // Only the first value of a repeated query parameter is kept.
            val params = uri.queryParameterNames.map { it to uri.getQueryParameter(it) }.toMap()

            return Htcmd(uri.host, uri.path, params)
        }

        /**
         * Converts the short format (scheme:action) to (scheme://action)
         * so that Uri can read the action as the host
         */
        private fun toNormalSeparator(url: String) =
            if (!url.contains(normalSchemaSeparator))
                "$uriHtcmd$normalSchemaSeparator" + url.substring(url.indexOf(schemaSeparator) + 1)
            else
                url

        /**
         * This is only a prefix check, with no check for a separator after it.
         */
        private fun isHtcmdUrl(url: String) = url.startsWith(uriHtcmd)
    }
}
