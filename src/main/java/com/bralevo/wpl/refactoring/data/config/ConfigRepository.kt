/*
 * Source of the app Config, returning either a CommonError or the parsed Config.
 */
package com.bralevo.wpl.refactoring.data.config

import com.bralevo.wpl.refactoring.data.CommonError
import com.bralevo.wpl.refactoring.data.config.model.Config
import com.bralevo.wpl.refactoring.util.Either

interface ConfigRepository {
    suspend fun getConfig(): Either<CommonError, Config>
}
