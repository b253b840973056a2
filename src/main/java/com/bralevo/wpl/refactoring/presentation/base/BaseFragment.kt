/*
 * Base fragment that builds its presenter in onCreate and forwards each lifecycle callback to it
 * after the superclass call. It also implements the location-permission request from IView. If a
 * permission is already held, the presenter is told to continue at once. Otherwise both location
 * permissions are requested, and the result comes back as a confirm or reject call.
 */
package com.bralevo.wpl.refactoring.presentation.base

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View

import com.bralevo.wpl.refactoring.di.AppModule
import com.bralevo.wpl.refactoring.presentation.Navigator
import com.bralevo.wpl.refactoring.presentation.WrapperApplication
import com.bralevo.wpl.refactoring.util.isPermissionGranted

abstract class BaseFragment<P : IPresenter> : Fragment(), IView {

    /**
     * Null until onCreate assigns it, so each forwarding call goes through ?. and does nothing
     * while it is null.
     */
    protected var presenter: P? = null

    abstract fun createPresenter(savedInstanceState: Bundle?): P

    /**
     * Throws if the fragment has no activity or the application is not a WrapperApplication.
     */
    protected val appModule: AppModule
        get() = (activity!!.application as WrapperApplication).appModule

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = createPresenter(savedInstanceState)
        presenter?.onCreate()
    }

    override fun onStart() {
        super.onStart()
        presenter?.onStart()
    }

    override fun onResume() {
        super.onResume()
        presenter?.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter?.onViewCreated()
    }

    override fun onPause() {
        super.onPause()
        presenter?.onPause()
    }

    override fun onStop() {
        super.onStop()
        presenter?.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.onDestroy()
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // Only a context that implements Navigator is handed to the presenter; other hosts leave
        // its navigator unchanged.
        if (context is Navigator) {
            presenter?.attachNavigator(context)
        }
    }

    private val permissions = arrayOf(
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_FINE_LOCATION
    )

    private val locationPermissionRequestId = 100

    override fun requestLocationPermissions() {
        // Holding either coarse or fine location is enough; e.g. coarse granted and fine denied
        // still confirms without prompting.
        if (permissions.any { context!!.isPermissionGranted(it) }) {
            presenter?.onLocationPermissionConfirmed()
        } else {
            requestPermissions(permissions, locationPermissionRequestId)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        if (requestCode == locationPermissionRequestId) {
            // Every requested permission must be granted; e.g. results [GRANTED, DENIED] go to
            // onLocationPermissionRejected. Results with other request codes are ignored.
            if (grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
                presenter?.onLocationPermissionConfirmed()
            } else {
                presenter?.onLocationPermissionRejected()
            }
        }
    }
}
