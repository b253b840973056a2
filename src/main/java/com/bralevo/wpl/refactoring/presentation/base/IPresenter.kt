/*
 * Contract a presenter offers its fragment: a navigator setter, lifecycle callbacks and the
 * outcome of a location permission request.
 */
package com.bralevo.wpl.refactoring.presentation.base

import com.bralevo.wpl.refactoring.presentation.Navigator

interface IPresenter {
    fun attachNavigator(navigator: Navigator)
    fun onCreate()
    fun onStart()
    fun onResume()
    fun onViewCreated()
    fun onPause()
    fun onStop()
    fun onDestroy()
    fun onLocationPermissionConfirmed()
    fun onLocationPermissionRejected()
}
