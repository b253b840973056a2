/*
 * Result returned when a country fails the white list or the black list.
 */
package com.bralevo.wpl.refactoring.interactor.base.location

object BlockedCountry : LocationCheckResult()
