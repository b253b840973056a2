/*
 * Default presenter that holds its view and navigator and leaves every lifecycle hook empty, so
 * subclasses override only what they need.
 */
package com.bralevo.wpl.refactoring.presentation.base

import com.bralevo.wpl.refactoring.presentation.Navigator

open class BasePresenter<out V : IView>(val view: V, protected var navigator: Navigator) : IPresenter {

    override fun attachNavigator(navigator: Navigator) {
        this.navigator = navigator
    }
    override fun onCreate() {}
    override fun onStart() {}
    override fun onResume() {}
    override fun onViewCreated() {}
    override fun onPause() {}
    override fun onStop() {}
    override fun onDestroy() {}

    override fun onLocationPermissionConfirmed() { }

    /**
     * A refused location permission closes the app through the navigator unless a subclass
     * overrides this.
     */
    override fun onLocationPermissionRejected() {
        navigator.closeApp()
    }
}
