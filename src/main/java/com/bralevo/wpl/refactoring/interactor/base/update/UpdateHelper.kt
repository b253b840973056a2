/*
 * Decides which UpdateType to report by comparing the repository's current version with the
 * Android update data in a Config, then applying the skip flag and the install source.
 */
package com.bralevo.wpl.refactoring.interactor.base.update

import com.bralevo.wpl.refactoring.data.Repository
import com.bralevo.wpl.refactoring.data.config.model.Config

class UpdateHelper(private val repository: Repository) {
    private val versionSeparator = "."

    fun checkUpdate(config: Config): UpdateType {
        val updateData = config.update.androidUpdateData

        // Branch order matters: the version check comes first, a skip only hides non-forced
        // updates, and a forced update is reported even when skipping is set.
        return when {
            isLatestVersion(repository.currentVersion, updateData.version) -> NoUpdate
            !updateData.isForceUpdate && repository.skipUpdate -> NoUpdate
            repository.isGooglePlay -> PlayUpdate(updateData.isForceUpdate)
            else -> StandaloneUpdate(updateData.updateUrl, updateData.isForceUpdate)
        }
    }

    /**
     * Compares parts as numbers from the left and stops at the first difference, so 1.10 is newer
     * than 1.9 although text order says otherwise.
     */
    private fun isLatestVersion(currentVersion: String, configVersion: String): Boolean {
        val currentVersionItems = currentVersion.split(versionSeparator)
        val configVersionItems = configVersion.split(versionSeparator)
        val count = kotlin.math.max(currentVersionItems.size, configVersionItems.size)

        for (index in 0 until count) {
            // Each dotted part must be numeric; otherwise toInt throws NumberFormatException. A
            // missing part counts as 0, so 1.2 equals 1.2.0 and is older than 1.2.1.
            val currentV = currentVersionItems.getOrElse(index) { "0" }.toInt()
            val configV = configVersionItems.getOrElse(index) { "0" }.toInt()
            if (currentV > configV) return true
            if (configV > currentV) return false
        }

        // Equal versions count as latest.
        return true
    }
}
