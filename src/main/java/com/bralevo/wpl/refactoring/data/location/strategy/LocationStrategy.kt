/*
 * Abstracts how a single location fix is obtained. create always returns PlatformLocationStrategy,
 * and getLocation suspends until it has a fix or an error.
 */
package com.bralevo.wpl.refactoring.data.location.strategy

import android.content.Context
import android.location.Location
import android.os.Looper
import com.bralevo.wpl.refactoring.util.Either

abstract class LocationStrategy {

    companion object {
        fun create(context: Context) = PlatformLocationStrategy(context)
    }

    abstract suspend fun getLocation(looper: Looper): Either<LocationError, Location>
}
