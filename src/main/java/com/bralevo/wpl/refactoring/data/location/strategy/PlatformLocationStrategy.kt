/*
 * Gets one location fix from Android's LocationManager as a suspending call. It first checks which
 * of the GPS, network and passive providers are enabled. If neither GPS nor network is enabled, it
 * fails at once with LocationNotEnabled. Otherwise it registers a single listener with every
 * enabled provider on the given looper, and the first callback unregisters that listener and
 * resumes the call. Cancelling the coroutine also unregisters the listener.
 */
package com.bralevo.wpl.refactoring.data.location.strategy

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper
import com.bralevo.wpl.refactoring.util.Either
import com.bralevo.wpl.refactoring.util.Left
import com.bralevo.wpl.refactoring.util.Right
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

class PlatformLocationStrategy(context: Context) : LocationStrategy() {

    internal val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    /**
     * No permission check is made here, so callers must already hold location permission before
     * calling.
     */
    @SuppressLint("MissingPermission")
    override suspend fun getLocation(looper: Looper): Either<LocationError, Location> =
        // Cancellable, so the caller's timeout ends the wait for a fix that never comes.
        suspendCancellableCoroutine { continuation ->

            var isGpsEnabled = false
            var isNetworkEnabled = false
            var isPassiveEnabled = false

            // Any throw from isProviderEnabled is swallowed, and the provider then counts as
            // disabled.
            try {
                isGpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
            } catch (ignored: Throwable) {
            }
            try {
                isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
            } catch (ignored: Throwable) {
            }
            try {
                isPassiveEnabled = locationManager.isProviderEnabled(LocationManager.PASSIVE_PROVIDER)
            } catch (ignored: Throwable) {
            }

            // The passive provider alone is not enough: with only passive enabled, the result is
            // LocationNotEnabled.
            if (!isGpsEnabled && !isNetworkEnabled) {
                continuation.resume(Left(LocationNotEnabled))
            } else {
                // The listener serves several providers; only the first callback resumes the continuation.
                var isResumed = false
                val locationListener = object : LocationListener {
                    override fun onLocationChanged(location: Location?) {
                        // Needed because resuming a continuation twice throws. Every provider
                        // delivers on the same looper thread, so a plain var is enough here.
                        if (isResumed) return

                        isResumed = true
                        // A single removeUpdates call drops this listener from every provider it
                        // was registered with.
                        locationManager.removeUpdates(this)
                        // The override's parameter is nullable, and a null fix becomes NoLocation.
                        if (location != null) {
                            continuation.resume(Right(location))
                        } else {
                            continuation.resume(Left(NoLocation))
                        }
                    }

                    override fun onProviderDisabled(provider: String?) {}
                    override fun onProviderEnabled(provider: String?) {}
                    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}
                }

                // Registered before any updates are requested, so that a timeout in the caller
                // also stops provider updates for a call that has ended.
                continuation.invokeOnCancellation { locationManager.removeUpdates(locationListener) }
                // A minimum time of 0 ms and a minimum distance of 0 m ask for updates as often as
                // the provider gives them, though only the first one is used.
                if (isGpsEnabled) locationManager.requestLocationUpdates(
                    LocationManager.GPS_PROVIDER,
                    0, 0F, locationListener, looper
                )
                if (isNetworkEnabled) locationManager.requestLocationUpdates(
                    LocationManager.NETWORK_PROVIDER,
                    0, 0F, locationListener, looper
                )
                // Passive updates are requested only when GPS or network is also enabled, because
                // otherwise the function has already returned.
                if (isPassiveEnabled) locationManager.requestLocationUpdates(
                    LocationManager.PASSIVE_PROVIDER,
                    0, 0F, locationListener, looper
                )
            }
        }
}
