/*
 * Builds and hosts the update screen. newInstance packs an UpdateType into argument flags, and
 * createPresenter reads them back into an UpdateModel. It then wires an UpdatePresenter to this
 * view, the hosting activity as Navigator, and an interactor over the app repository.
 * onViewCreated fills in the text and forwards both button clicks to the presenter, which calls
 * back into setCancelButton.
 */
package com.bralevo.wpl.refactoring.presentation.update

import android.os.Bundle
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.AppCompatTextView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.buzzbingoltd.buzzbingo.R
import com.bralevo.wpl.refactoring.interactor.base.update.PlayUpdate
import com.bralevo.wpl.refactoring.interactor.base.update.StandaloneUpdate
import com.bralevo.wpl.refactoring.interactor.base.update.UpdateType
import com.bralevo.wpl.refactoring.interactor.update.UpdateInteractorImpl
import com.bralevo.wpl.refactoring.presentation.Navigator
import com.bralevo.wpl.refactoring.presentation.base.BaseFragment

class UpdateFragment : BaseFragment<UpdateContract.Presenter>(), UpdateContract.View {

    companion object {
        private const val isGooglePlayKey = "isGooglePlay"
        private const val isForceUpdateKey = "isForceUpdate"
        private const val updateUrlKey = "updateUrl"

        /**
         * Only StandaloneUpdate stores a URL. PlayUpdate leaves updateUrlKey unset, and any other
         * UpdateType adds no keys, so createPresenter then falls back to false, false and an empty
         * URL.
         */
        fun newInstance(updateType: UpdateType): UpdateFragment {
            val arguments = Bundle()
            when (updateType) {
                is StandaloneUpdate -> {
                    arguments.putBoolean(isGooglePlayKey, false)
                    arguments.putBoolean(isForceUpdateKey, updateType.isForce)
                    arguments.putString(updateUrlKey, updateType.url)
                }
                is PlayUpdate -> {
                    arguments.putBoolean(isGooglePlayKey, true)
                    arguments.putBoolean(isForceUpdateKey, updateType.isForce)
                }
                else -> {}
            }

            val fragment = UpdateFragment()
            fragment.arguments = arguments
            return fragment
        }
    }

    override fun createPresenter(savedInstanceState: Bundle?): UpdateContract.Presenter {
        // Missing arguments or missing keys give false and an empty string, which means a
        // non-forced, non-Play update with no URL.
        val isGooglePlay = arguments?.getBoolean(isGooglePlayKey) ?: false
        val isForceUpdate = arguments?.getBoolean(isForceUpdateKey) ?: false
        val updateUrl = arguments?.getString(updateUrlKey) ?: ""
        // The cast throws if the fragment has no activity or if the activity does not implement
        // Navigator.
        return UpdatePresenter(
                this,
                UpdateModel(isGooglePlay, isForceUpdate, updateUrl),
                activity as Navigator,
                UpdateInteractorImpl(appModule.repository)
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_update, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val textView = this.view!!.findViewById<AppCompatTextView>(com.bralevo.wpl.wplwrapper.R.id.textView)
        // The app_name string is substituted as the format argument of UpdateScreenText.
        textView.text = getString(R.string.UpdateScreenText, getString(R.string.app_name))

        // The safe call turns clicks into no-ops while no presenter is set.
        this.view!!
                .findViewById<AppCompatButton>(com.bralevo.wpl.wplwrapper.R.id.cancelButton)
                .setOnClickListener { presenter?.onCancelClick() }

        this.view!!
                .findViewById<AppCompatButton>(com.bralevo.wpl.wplwrapper.R.id.updateButton)
                .setOnClickListener { presenter?.onUpdateClick() }
    }

    override fun setCancelButton(isVisible: Boolean) {
        // view!! throws if this is called before the fragment's view exists or after it is
        // destroyed. GONE also removes the button from the layout, not just from sight.
        val button = view!!.findViewById<AppCompatButton>(com.bralevo.wpl.wplwrapper.R.id.cancelButton)
        button.visibility = if (isVisible) View.VISIBLE else View.GONE
    }
}
