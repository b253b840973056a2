/*
 * The sealed root of location failures, so a when over Left values is exhaustive.
 */
package com.bralevo.wpl.refactoring.data.location.strategy

sealed class LocationError
