/*
 * Exposes the app's version name, a writable skipUpdate flag, the isGooglePlay flag, and the
 * config as either an error or a value.
 */
package com.bralevo.wpl.refactoring.data

import com.bralevo.wpl.refactoring.data.config.model.Config
import com.bralevo.wpl.refactoring.util.Either

interface Repository {
    val currentVersion: String

    var skipUpdate: Boolean

    val isGooglePlay: Boolean

    suspend fun getConfig(): Either<CommonError, Config>
}
