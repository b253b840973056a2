/*
 * Failure for a null fix, a timeout, or a fix that yields no country code.
 */
package com.bralevo.wpl.refactoring.data.location.strategy

object NoLocation: LocationError()
