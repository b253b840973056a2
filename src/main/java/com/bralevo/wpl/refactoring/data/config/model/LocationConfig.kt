/*
 * Holds a location-check flag, string black and white lists, and the
 * launchAppIfLocationUnavailable flag.
 */
package com.bralevo.wpl.refactoring.data.config.model

data class LocationConfig(
    val locationCheckEnabled: Boolean,
    val blackList: List<String>,
    val whiteList: List<String>,
    val launchAppIfLocationUnavailable: Boolean
)
