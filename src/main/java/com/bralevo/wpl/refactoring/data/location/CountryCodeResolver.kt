/*
 * Resolves a country code for a location by trying strategies in turn and returning the first
 * usable answer. The order is the platform Geocoder, then a JSON lookup against the Google Maps
 * geocoding endpoint on a separate thread, then a fallback that yields null. Each strategy catches
 * its own errors and returns null, so a failure moves on to the next one. Empty or all-digit
 * results are skipped too.
 */
package com.bralevo.wpl.refactoring.data.location

import android.content.Context
import android.location.Geocoder
import android.location.Location
import android.text.TextUtils
import com.beust.klaxon.JsonObject
import com.beust.klaxon.Klaxon
import com.bralevo.wpl.refactoring.data.location.strategy.GMapsLocationInfo
import java.io.BufferedReader
import java.io.InputStreamReader
import java.io.StringReader
import java.net.URL
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import java.util.concurrent.FutureTask
import kotlin.text.Charsets

class CountryCodeResolver(context: Context) {

    private val strategies = listOf(GeocoderResolverStrategy(context),
            GMapsGeocodingApiResolverStrategy(),
            DefaultResolver())

    interface CountryCodeResolverStrategy {
        fun getCountryCode(location: Location): String?
    }

    class GeocoderResolverStrategy(context: Context) : CountryCodeResolverStrategy {

        private val geoCoder = Geocoder(context)

        override fun getCountryCode(location: Location): String? {
            return try {
                // Asks for at most one address; an empty result list makes [0] throw, which is
                // caught and gives null.
                geoCoder.getFromLocation(location.latitude, location.longitude, 1)[0].getCountryCode()
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
    }

    class GMapsGeocodingApiResolverStrategy : CountryCodeResolverStrategy {

        private val gmapsRest = "https://maps.google.com/maps/api/geocode/json?latlng=%s,%s&sensor=true&language=en"

        override fun getCountryCode(location: Location): String? {
            try {
                val countryLookup = Callable<String?> {
                    var locationInfo: String? = null
                    try {
                        // A null response fails the !! and is caught below, leaving the result
                        // null.
                        val info: GMapsLocationInfo = getLocationInfo(location.latitude, location.longitude)!!
                        if ("OK" == info.status) {
                            // Every component tagged country overwrites the result, so the last
                            // one wins; a status other than OK leaves null.
                            info.results!![0].addressComponents!!.forEach {
                                if (it.types?.contains("country") == true) {
                                    locationInfo = it.shortName
                                }
                            }
                        }
                    } catch (exception: Exception) {
                        exception.printStackTrace()
                    }
                    locationInfo
                }
                val futureTask = FutureTask<String?>(countryLookup)
                // Shut down once the task is queued, so its thread ends with the task.
                Executors.newSingleThreadExecutor().apply { execute(futureTask) }.shutdown()

                // get blocks the caller until the network lookup ends; a failure of the task
                // itself lands in the outer catch.
                return futureTask.get()
            } catch (e: Exception) {
                return null
            }
        }

        private fun getLocationInfo(lat: Double, lng: Double): GMapsLocationInfo? {
            // The coordinates fill the %s slots in their Double string form, e.g. 52.5 and 13.4.
            val address = String.format(gmapsRest, lat, lng)
            val connection = URL(address).openConnection()
            // The response stream can be read only once, so the parser works on the text read here
            val response = BufferedReader(InputStreamReader(connection.inputStream, Charsets.UTF_8)).use { reader ->
                reader.readText()
            }
            val klaxon = Klaxon()

            val obj = klaxon.parser(GMapsLocationInfo::class).parse(StringReader(response))
            // The text is parsed to a JSON object first, then mapped onto GMapsLocationInfo; a
            // response that is not an object fails the cast.
            return klaxon.fromJsonObject(obj as JsonObject, GMapsLocationInfo::class.java, GMapsLocationInfo::class) as GMapsLocationInfo?
        }
    }

    class DefaultResolver : CountryCodeResolverStrategy {
        override fun getCountryCode(location: Location): String? {
            return null
        }
    }

    private fun countryCodeInvalid(countryCode: String?) : Boolean {
        // Null or empty counts as invalid, as does an all-digit value such as 276, so only
        // non-numeric text passes.
        return TextUtils.isEmpty(countryCode) || TextUtils.isDigitsOnly(countryCode)
    }

    /**
     * Strategies run in list order and the first valid code wins; e.g. if the Geocoder throws and
     * the web lookup returns US, US is returned and the fallback is never reached.
     */
    fun getCountryCode(location: Location): String? {
        strategies.forEach {
            val result = it.getCountryCode(location)
            if (!countryCodeInvalid(result)) {
                return result
            }
        }
        return null
    }
}
