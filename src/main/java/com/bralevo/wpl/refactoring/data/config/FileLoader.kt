/*
 * Fetches text from a URL, returning IOError or the body string.
 */
package com.bralevo.wpl.refactoring.data.config

import com.bralevo.wpl.refactoring.data.IOError
import com.bralevo.wpl.refactoring.util.Either

interface FileLoader {
    suspend fun loadFile(url: String): Either<IOError, String>
}
