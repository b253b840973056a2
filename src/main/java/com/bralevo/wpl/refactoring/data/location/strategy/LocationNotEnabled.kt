/*
 * Failure returned when neither the GPS nor the network provider is enabled.
 */
package com.bralevo.wpl.refactoring.data.location.strategy

object LocationNotEnabled: LocationError()
