package com.bralevo.wpl.refactoring.interactor.base.update

import com.bralevo.wpl.refactoring.data.Repository
import com.bralevo.wpl.refactoring.data.config.model.Config

class UpdateHelper(private val repository: Repository) {
    private val versionSeparator = "."

    fun checkUpdate(config: Config): UpdateType {
        val updateData = config.update.androidUpdateData

        // An up-to-date version wins first, and a skipped update is ignored only when it is not
        // forced.
        return when {
            isLatestVersion(repository.currentVersion, updateData.version) -> NoUpdate
            !updateData.isForceUpdate && repository.skipUpdate -> NoUpdate
            repository.isGooglePlay -> PlayUpdate(updateData.isForceUpdate)
            else -> StandaloneUpdate(updateData.updateUrl, updateData.isForceUpdate)
        }
    }

    private fun isLatestVersion(currentVersion: String, configVersion: String): Boolean {
        val currentVersionItems = currentVersion.split(versionSeparator)
        val configVersionItems = configVersion.split(versionSeparator)
        val count = kotlin.math.min(currentVersionItems.size, configVersionItems.size)

        for (index in 0 until count) {
            // Each dotted part must be numeric; otherwise toInt throws NumberFormatException.
            val currentV = currentVersionItems[index].toInt()
            val configV = configVersionItems[index].toInt()
            if (currentV > configV) return true
            if (configV > currentV) return false
        }

        // Equal up to the shorter length counts as latest, so 1.2 against 1.2.1 returns true.
        return true
    }
}
