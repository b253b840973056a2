/*
 * Turns the device country lookup into a LocationCheckResult. When checking is disabled,
 * checkLocation returns Success without calling the service. A LocationNotEnabled failure maps to
 * NotEnabled and a NoLocation failure maps to Success. When a country code is found, the helper
 * sets locationChecked and applies the white and black lists through checkCountryCode. This class
 * never returns UnknownCountry.
 */
package com.bralevo.wpl.refactoring.interactor.base.location

import android.util.Log
import com.bralevo.wpl.refactoring.data.config.model.LocationConfig
import com.bralevo.wpl.refactoring.data.location.LocationService
import com.bralevo.wpl.refactoring.data.location.strategy.LocationNotEnabled
import com.bralevo.wpl.refactoring.data.location.strategy.NoLocation
import com.bralevo.wpl.refactoring.util.Left
import com.bralevo.wpl.refactoring.util.Right

class LocationHelper(private val locationService: LocationService) {

    companion object {
        val TAG = "LOcationHelper"
    }

    /**
     * Set only after a country code is obtained and never reset here.
     */
    var locationChecked: Boolean = false

    suspend fun checkLocation(config: LocationConfig): LocationCheckResult {
        return if (config.locationCheckEnabled) {
            val result = locationService.getCountryCode()
            Log.d(TAG, "native location check for $result")
            when (result) {
                is Left -> {
                    Log.d(TAG, "native location failed because of ${result.value}")
                    // A missing location counts as passing; only disabled location services give
                    // NotEnabled.
                    when (result.value) {
                        is LocationNotEnabled -> NotEnabled
                        is NoLocation -> Success
                    }
                }
                is Right -> {
                    locationChecked = true
                    // apply logs the outcome and returns it unchanged.
                    checkCountryCode(result.value, config).apply {
                        Log.d(TAG, "result of checking native country code $result is $this")
                    }
                }
            }
        } else Success

    }

    /**
     * Blocks a country missing from a non-empty white list or present in the black list, ignoring case.
     */
    fun checkCountryCode(countryCode: String, config: LocationConfig): LocationCheckResult {
        // With whiteList ["DE","AT"], "de" passes on to the black list and "fr" returns
        // BlockedCountry; an empty white list lets every code through.
        if (config.whiteList.isNotEmpty()) {
            val foundInWhiteList = config.whiteList.any { it.toLowerCase() == countryCode.toLowerCase() }
            if (!foundInWhiteList) {
                return BlockedCountry
            }
        }
        // Checked only after the white list passes, so a code in both lists is blocked.
        if (config.blackList.isNotEmpty()) {
            val foundInBlackList = config.blackList.any { it.toLowerCase() == countryCode.toLowerCase() }
            if (foundInBlackList) {
                return BlockedCountry
            }
        }
        return Success
    }
}
