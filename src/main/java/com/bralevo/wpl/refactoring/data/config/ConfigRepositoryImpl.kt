/*
 * Downloads the config JSON from a URL in string resources through FileLoader, parses it with
 * Klaxon, and keeps the first success in memory. Download errors pass through as IOError and parse
 * errors become JsonError. Neither kind of error is cached, so the next call retries.
 */
package com.bralevo.wpl.refactoring.data.config

import android.content.Context
import com.beust.klaxon.Klaxon
import com.buzzbingoltd.buzzbingo.R
import com.bralevo.wpl.refactoring.data.CommonError
import com.bralevo.wpl.refactoring.data.JsonError
import com.bralevo.wpl.refactoring.data.config.model.Config
import com.bralevo.wpl.refactoring.util.Either
import com.bralevo.wpl.refactoring.util.Left
import com.bralevo.wpl.refactoring.util.Right
import java.io.StringReader

class ConfigRepositoryImpl(
    context: Context,
    private val fileLoader: FileLoader
) : ConfigRepository {

    private val configUrl: String = context.resources.getString(R.string.config_url)

    /**
     * Null until the first successful parse, and after that it is returned with no network call.
     */
    private var config: Config? = null

    override suspend fun getConfig(): Either<CommonError, Config> {
        config?.let { return Right(it) }
        val loaded = fileLoader.loadFile(configUrl)
        val parsed: Either<CommonError, Config> = when (loaded) {
            is Left -> Left(loaded.value)
            is Right -> parseConfig(loaded.value)
        }
        // Cache the config after the first successful parse
        if (parsed is Right) {
            config = parsed.value
        }
        return parsed
    }

    /**
     * A null result from Klaxon is turned into an exception, so it ends as JsonError like any
     * other parse failure.
     */
    private fun parseConfig(json: String): Either<JsonError, Config> =
        try {
            Right(
                Klaxon().parse<Config>(StringReader(json))
                    ?: throw NullPointerException()
            )
        } catch (e: Exception) {
            Left(JsonError)
        }
}
