/*
 * Fetches a single device location through the fused location provider and exposes it as a suspend
 * call that returns either a LocationError or a Location. The system location manager is checked
 * first: if neither the GPS nor the network provider is enabled, the coroutine resumes at once
 * with LocationNotEnabled. Otherwise one high-accuracy update is requested on the given looper,
 * and the callback unregisters itself and resumes with a location or NoLocation.
 */
package com.bralevo.wpl.refactoring.data.location.strategy

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Looper

import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.bralevo.wpl.refactoring.util.Either
import com.bralevo.wpl.refactoring.util.Left
import com.bralevo.wpl.refactoring.util.Right

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * PlayServicesLocationStrategy is an implementation of [LocationStrategy] based on
 * Google Play Services.
 */
class PlayServicesLocationStrategy(context: Context) : LocationStrategy() {
    private val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    private val locationProviderClient = LocationServices.getFusedLocationProviderClient(context)

    @SuppressLint("MissingPermission")
    override suspend fun getLocation(looper: Looper): Either<LocationError, Location> = suspendCoroutine { continuation ->

        val gpsEnabled = try { locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) } catch (e: Throwable) { false }
        // Any exception from isProviderEnabled counts as that provider being disabled, so a
        // failing check leads to LocationNotEnabled rather than an exception.
        val networkEnabled = try { locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) } catch (e: Throwable) { false }

        if (!gpsEnabled && !networkEnabled) {
            continuation.resume(Left(LocationNotEnabled))
        } else {
            // guards against resuming the continuation more than once
            var isResumed = false

            val request = LocationRequest()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setNumUpdates(1)

            val callback = object : LocationCallback() {
                override fun onLocationResult(result: LocationResult?) {
                    // Updates are removed before the guard, so a late duplicate callback still
                    // unregisters itself.
                    locationProviderClient.removeLocationUpdates(this)

                    if (isResumed) return

                    isResumed = true

                    // A null or empty result becomes NoLocation; otherwise the newest entry, the
                    // last in the batch, is returned.
                    if (result == null || result.locations.isEmpty()) continuation.resume(Left(NoLocation))
                    else continuation.resume(Right(result.locations.last()))
                }
            }

            locationProviderClient.requestLocationUpdates(request, callback, looper)
        }
    }
}
