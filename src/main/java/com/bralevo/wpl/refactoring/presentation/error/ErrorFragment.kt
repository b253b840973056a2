/*
 * Shows a single full-screen error described by a CommonError. newInstance stores the error in the
 * arguments, and createPresenter reads it back to build an ErrorPresenter, with the host activity
 * acting as the Navigator. The presenter picks one show method, which sets the error text and one
 * button and routes that button's click back to the presenter. Location settings are opened with a
 * private request code, and the result comes back through onActivityResult as a retry.
 */
package com.bralevo.wpl.refactoring.presentation.error

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.buzzbingoltd.buzzbingo.R
import com.bralevo.wpl.refactoring.data.CommonError
import com.bralevo.wpl.refactoring.presentation.Navigator
import com.bralevo.wpl.refactoring.presentation.base.BaseFragment
import com.bralevo.wpl.refactoring.util.Utils
import com.bralevo.wpl.refactoring.util.launchLocationSettings
import kotlinx.android.synthetic.main.fragment_error.view.*

class ErrorFragment : BaseFragment<ErrorContract.Presenter>(), ErrorContract.View {

    companion object {
        /**
         * Key under which the error is serialized into the arguments and read back in
         * createPresenter.
         */
        private const val errorKey = "errorKey"

        fun newInstance(error: CommonError): ErrorFragment {
            val bundle = Bundle().apply { putSerializable(errorKey, error) }
            return ErrorFragment().apply { arguments = bundle }
        }
    }

    // Request code used when opening the location settings and checked in onActivityResult.
    private val locationSettingsRequest = 100

    override fun createPresenter(savedInstanceState: Bundle?): ErrorContract.Presenter {
        // Precondition: the fragment must be created through newInstance, because missing
        // arguments or a missing error make this cast throw.
        val error = arguments?.getSerializable(errorKey) as CommonError
        // The host activity must implement Navigator, or this cast fails.
        return ErrorPresenter(this, activity as Navigator, error)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_error, container, false)
    }

    // Each show method dereferences view with !!, so it must run only after onCreateView has
    // returned a view.
    override fun showLoadConfigError() {
        view!!.errorTextView.text = getString(R.string.LoadConfigError)
        view!!.positiveButton.text = getString(R.string.Retry)
        view!!.positiveButton.visibility = View.VISIBLE
        view!!.positiveButton.setOnClickListener {
            presenter?.onRetryClick()
        }
    }

    override fun showLocationNotEnabledError() {
        view!!.errorTextView.text = getString(R.string.LocationNotEnabledError)
        view!!.positiveButton.text = getString(R.string.Enable_location_service)
        view!!.positiveButton.visibility = View.VISIBLE
        view!!.positiveButton.setOnClickListener {
            presenter?.onEnableLocationSettingClick()
        }
    }

    override fun showUnknownCountryError() {
        // The string resource takes the app name as a format argument.
        view!!.errorTextView.text = getString(R.string.LocationUnknownCountryLabel, getString(R.string.app_name))
        view!!.negativeButton.text = getString(R.string.Close)
        view!!.negativeButton.visibility = View.VISIBLE
        view!!.negativeButton.setOnClickListener {
            presenter?.onCloseClick()
        }
    }

    override fun showBlockedCountryError() {
        view!!.errorTextView.text = getString(R.string.LocationBlockedCountryLabel, getString(R.string.app_name))
        view!!.negativeButton.text = getString(R.string.Close)
        view!!.negativeButton.visibility = View.VISIBLE
        view!!.negativeButton.setOnClickListener {
            presenter?.onCloseClick()
        }
    }

    override fun showConnectionLostError() {
        view!!.errorTextView.text = getString(R.string.ConnectionLostError)
        view!!.positiveButton.text = getString(R.string.Reload)
        view!!.positiveButton.visibility = View.VISIBLE
        view!!.positiveButton.setOnClickListener {
            // When no network is available the click does nothing and the button stays visible, so
            // the user can tap it again later.
            if (Utils.isNetworkAvailable(context)) presenter?.reloadUrlClick()
        }
    }

    override fun openLocationSettings() {
        launchLocationSettings(locationSettingsRequest)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result code for this request, including a cancel, leads to onRetryClick and so back
        // to the web view screen.
        if (requestCode == locationSettingsRequest) presenter?.onRetryClick()
    }
}
