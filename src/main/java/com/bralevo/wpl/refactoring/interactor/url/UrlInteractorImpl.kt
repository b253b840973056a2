/*
 * Produces the wrapper URL by passing the config through SDK initialization, the update check and
 * the location check, then tagging the URL with native app query flags. It also checks a country
 * code supplied by the web content against the same config. Config loading and the checks come
 * from BaseInteractor. Each step returns Either, so the first Left stops the chain and becomes the
 * result.
 */
package com.bralevo.wpl.refactoring.interactor.url

import android.net.Uri
import android.util.Log

import com.bralevo.wpl.refactoring.data.CheckLocationError
import com.bralevo.wpl.refactoring.data.CommonError
import com.bralevo.wpl.refactoring.data.Repository
import com.bralevo.wpl.refactoring.data.config.model.Config
import com.bralevo.wpl.refactoring.data.location.LocationService
import com.bralevo.wpl.refactoring.data.sdk.SdkManager
import com.bralevo.wpl.refactoring.interactor.base.BaseInteractor
import com.bralevo.wpl.refactoring.interactor.base.location.LocationCheckResult
import com.bralevo.wpl.refactoring.interactor.base.location.LocationHelper
import com.bralevo.wpl.refactoring.interactor.base.location.Success
import com.bralevo.wpl.refactoring.interactor.base.location.UnknownCountry
import com.bralevo.wpl.refactoring.util.Either
import com.bralevo.wpl.refactoring.util.flatMap
import com.bralevo.wpl.refactoring.util.map
import com.bralevo.wpl.refactoring.util.Left
import com.bralevo.wpl.refactoring.util.Right

class UrlInteractorImpl(
    repository: Repository,
    locationService: LocationService,
    sdkManager: SdkManager
) : BaseInteractor(repository, locationService, sdkManager), UrlInteractor {

    private val queryParamWrapper = "wrapper"
    private val queryParamWrapperValue = "true"

    private val queryParamNativeApp = "nativeapp"
    private val queryParamNativeAppValue = "1"

    private val queryParamIsNative = "isNative"
    private val queryParamIsNativeValue = "1"

    /**
     * These flags are added to every wrapper URL. Because this map is on the right of a Map plus,
     * its values override any original parameter with the same name.
     */
    private val nativeQueryParams = mapOf(
        queryParamWrapper to queryParamWrapperValue,
        queryParamNativeApp to queryParamNativeAppValue,
        queryParamIsNative to queryParamIsNativeValue
    )

    /**
     * Reports the helper's locationChecked flag without running any check itself.
     */
    override fun isChecked(): Boolean = locationHelper.locationChecked

    /**
     * The steps run strictly in order. If initializeSdks returns a Left, checkUpdate and
     * checkLocation are never called and that error is returned.
     */
    override suspend fun getWrapperUrl(): Either<CommonError, String> =
        getConfig()
            .flatMap { config -> initializeSdks(config) }
            .flatMap { config -> checkUpdate(config) }
            .flatMap { config -> checkLocation(config) }
            .map { config -> processUrl(config.wrapperUrl) }

    // Rebuilds the URL keeping its own query parameters and adding the native app flags
    private fun processUrl(url: String): String {
        val wrapperUri = Uri.parse(url)
        val newUrl = wrapperUri.buildUpon().clearQuery()

        // getQueryParameter returns the first value for a name, so repeated parameters such as
        // a=1&a=2 collapse to a=1.
        val originalParams = wrapperUri.queryParameterNames
            .map { Pair(it, wrapperUri.getQueryParameter(it)) }
            .toMap()

        // For example, ?a=1&wrapper=false becomes ?a=1&wrapper=true&nativeapp=1&isNative=1,
        // because the right-hand map wins and the replaced key keeps its original position.
        for (param in (originalParams + nativeQueryParams)) {
            newUrl.appendQueryParameter(param.key, param.value)
        }

        return newUrl.build().toString()
    }

    suspend fun checkLocation(config: Config): Either<CommonError, Config> {
        val result = locationHelper.checkLocation(config.location)
        // Every result other than Success, including UnknownCountry, is wrapped in
        // CheckLocationError.
        return if (result is Success) Right(config) else Left(CheckLocationError(result))
    }



    override suspend fun checkWebCountryCode(countryCode: String?): Either<CommonError, LocationCheckResult> {
        // Without a code, the config alone decides: Success, or UnknownCountry as a Left like a
        // blocked country below.
        return if (countryCode.isNullOrEmpty()) {
            getConfig()
                .flatMap { config ->
                    if (config.location.launchAppIfLocationUnavailable) Right(Success)
                    else Left(CheckLocationError(UnknownCountry))
                }
        } else {
            Log.d(LocationHelper.TAG, "checking web country code $countryCode")
            getConfig()
                .flatMap { config ->
                    if (!config.location.locationCheckEnabled) {
                        Right(Success)
                    } else {
                        val result = locationHelper.checkCountryCode(countryCode, config.location)
                        // Only Success maps to Right; every other result from the helper is
                        // carried inside CheckLocationError.
                        when (result) {
                            is Success -> Right(result)
                            else -> Left(CheckLocationError(result))
                        }
                    }
                }
        }
    }
}
