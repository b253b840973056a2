/*
 * Base class for interactors that provides config loading plus steps that take a Config and return
 * Either<CommonError, Config>, the same shape getConfig returns. The update helper and getConfig
 * both use the same repository. Subclasses reach location checks through the protected location
 * helper.
 */
package com.bralevo.wpl.refactoring.interactor.base

import com.bralevo.wpl.refactoring.data.CommonError
import com.bralevo.wpl.refactoring.data.Repository
import com.bralevo.wpl.refactoring.data.UpdateAvailable
import com.bralevo.wpl.refactoring.data.config.model.Config
import com.bralevo.wpl.refactoring.data.location.LocationService
import com.bralevo.wpl.refactoring.data.sdk.SdkManager
import com.bralevo.wpl.refactoring.interactor.base.location.LocationHelper
import com.bralevo.wpl.refactoring.interactor.base.update.NoUpdate
import com.bralevo.wpl.refactoring.interactor.base.update.UpdateHelper
import com.bralevo.wpl.refactoring.interactor.base.update.UpdateType
import com.bralevo.wpl.refactoring.util.Either
import com.bralevo.wpl.refactoring.util.Left
import com.bralevo.wpl.refactoring.util.Right

open class BaseInteractor(
    private val repository: Repository,
    locationService: LocationService,
    val sdkManager: SdkManager
) {
    /**
     * Private, and only checkUpdate uses it.
     */
    private val updateHelper = UpdateHelper(repository)

    /**
     * One helper per interactor, so its locationChecked flag lasts as long as this interactor
     * does.
     */
    protected val locationHelper: LocationHelper = LocationHelper(locationService)

    protected suspend fun getConfig(): Either<CommonError, Config> = repository.getConfig()

    /**
     * Returns the config unchanged when no update is required, otherwise an UpdateAvailable error.
     */
    fun checkUpdate(config: Config): Either<CommonError, Config> {
        // Every UpdateType other than NoUpdate becomes a Left that carries that type.
        val updateType: UpdateType = updateHelper.checkUpdate(config)
        return when (updateType) {
            is NoUpdate -> Right(config)
            else -> Left(UpdateAvailable(updateType))
        }
    }

    /**
     * Always returns Right; if initialize throws, the exception propagates and does not become a
     * Left.
     */
    fun initializeSdks(config: Config): Either<CommonError, Config> {
        sdkManager.initialize(config.sdkList)
        return Right(config)
    }
}
