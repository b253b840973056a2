/*
 * Contract a view offers its presenter for asking for location permission.
 */
package com.bralevo.wpl.refactoring.presentation.base

interface IView {
    fun requestLocationPermissions()
}
