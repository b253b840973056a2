/*
 * Sealed root of the location check results; every result is Serializable.
 */
package com.bralevo.wpl.refactoring.interactor.base.location

import java.io.Serializable

sealed class LocationCheckResult : Serializable
