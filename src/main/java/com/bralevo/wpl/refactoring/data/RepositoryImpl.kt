/*
 * Implements Repository from Android resources and package info, and hands config loading to
 * ConfigRepository so its caching applies.
 */
package com.bralevo.wpl.refactoring.data

import android.content.Context
import com.buzzbingoltd.buzzbingo.R
import com.bralevo.wpl.refactoring.data.config.ConfigRepository

class RepositoryImpl(
    private val context: Context,
    private val configRepository: ConfigRepository
) : Repository {

    /**
     * Held only in memory, so it is false again whenever a new instance is created.
     */
    override var skipUpdate: Boolean = false

    override suspend fun getConfig() = configRepository.getConfig()

    override val isGooglePlay: Boolean get() = context.resources.getBoolean(R.bool.isGooglePlay)

    override val currentVersion: String
        get() = context.packageManager.run { getPackageInfo(context.packageName, 0).versionName }
}
