/*
 * Suspending contract that yields either a LocationError or a country code string.
 */
package com.bralevo.wpl.refactoring.data.location

import com.bralevo.wpl.refactoring.data.location.strategy.LocationError
import com.bralevo.wpl.refactoring.util.Either

interface LocationService {
    suspend fun getCountryCode(): Either<LocationError,String>
}
