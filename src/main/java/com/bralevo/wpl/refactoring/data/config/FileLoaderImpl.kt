/*
 * Downloads a URL's body as text with a blocking OkHttp call and maps any exception to IOError.
 */
package com.bralevo.wpl.refactoring.data.config

import com.bralevo.wpl.refactoring.data.IOError
import com.bralevo.wpl.refactoring.util.Either
import com.bralevo.wpl.refactoring.util.Left
import com.bralevo.wpl.refactoring.util.Right
import java.io.IOException
import okhttp3.OkHttpClient
import okhttp3.Request
import ua.pp.ihorzak.alog.ALog

class FileLoaderImpl : FileLoader {

    private val client: OkHttpClient = OkHttpClient.Builder().build()

    override suspend fun loadFile(url: String): Either<IOError, String> =
        try {
            Right(doGetContent(url))
        } catch (e: Exception) {
            Left(IOError)
        }

    private fun doGetContent(url: String): String {
        ALog.v("loadFile $url")
        val request =
            Request.Builder()
                .url(url)
                .build()
        val response = client.newCall(request).execute()
        // The body is read before the status check, so an error reply is downloaded in full and
        // then thrown away.
        val content = response.body()!!.string()
        response.close()
        // Any status outside 200 to 299, such as 404, throws here, and loadFile turns that into
        // IOError.
        if (!response.isSuccessful) {
            throw IOException("Failed to load file: $url")
        }
        return content
    }
}
