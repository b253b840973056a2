/*
 * A location check result that LocationHelper never returns.
 */
package com.bralevo.wpl.refactoring.interactor.base.location

object UnknownCountry : LocationCheckResult()
