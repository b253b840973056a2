/*
 * Resolves the device's country code within 20 seconds: a LocationStrategy first supplies a
 * location fix, and CountryCodeResolver then turns that fix into a code. getCountryCode wraps
 * getCountryCodeInternal in a timeout. Location callbacks arrive on the looper of a HandlerThread
 * that is started when the object is built. A strategy error is passed on as Left, while a timeout
 * or a null code both become Left(NoLocation).
 */
package com.bralevo.wpl.refactoring.data.location

import android.content.Context
import android.os.HandlerThread
import com.bralevo.wpl.refactoring.data.location.strategy.LocationError
import com.bralevo.wpl.refactoring.data.location.strategy.LocationStrategy
import com.bralevo.wpl.refactoring.data.location.strategy.NoLocation
import com.bralevo.wpl.refactoring.util.Either
import com.bralevo.wpl.refactoring.util.Left
import com.bralevo.wpl.refactoring.util.Right
import kotlinx.coroutines.runInterruptible
import kotlinx.coroutines.withTimeoutOrNull

class LocationServiceImpl(context: Context) : LocationService {

    private val threadName = "LocationThread"
    /**
     * In milliseconds, because withTimeoutOrNull takes milliseconds, so 20000 caps the fix and the
     * lookup together at 20 seconds.
     */
    private val locationRequestTimeout = 20000

    private val locationStrategy = LocationStrategy.create(context)
    private val countryCodeResolver = CountryCodeResolver(context)
    /**
     * Started at construction so that handlerThread.looper already exists when getLocation is
     * called.
     */
    private val handlerThread = HandlerThread(threadName).apply { start() }

    override suspend fun getCountryCode(): Either<LocationError, String> {
        // withTimeoutOrNull yields null once the time runs out, and that null is reported as
        // NoLocation.
        val result = withTimeoutOrNull(locationRequestTimeout.toLong()) { getCountryCodeInternal() }
        return result ?: Left(NoLocation)
    }

    private suspend fun getCountryCodeInternal(): Either<LocationError, String> {
        return when (val result = locationStrategy.getLocation(handlerThread.looper)) {
            is Left -> Left(result.value)
            is Right -> {
                // Interruptible, so the timeout also ends a geocoder or web lookup that hangs.
                val location = runInterruptible { countryCodeResolver.getCountryCode(result.value) }
                if (location != null) Right(location) else Left(NoLocation)
            }
        }
    }
}
