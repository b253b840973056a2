/*
 * Non-cancelable dialog whose id, title, message and button labels travel in its arguments Bundle,
 * filled by a Builder or the showAlert helper. When the view is created, each supplied text is put
 * into its view. A button press dismisses the dialog and reports the alert id and button id to the
 * parent fragment or, failing that, to the activity.
 */
package com.bralevo.wpl.refactoring.presentation.dialogs

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.AppCompatTextView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.buzzbingoltd.buzzbingo.R

class Alert : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Back presses and taps outside do not dismiss it, so the user closes it through a button.
        isCancelable = false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_alert_dialog, container, false)

    class Builder {
        // One Bundle per builder, filled by the setters and attached in build; each setter returns
        // the builder for chaining.
        private val args = Bundle()

        fun id(id: String): Builder =
            apply { args.putString(alertIdKey, id) }

        fun title(title: String): Builder =
            apply { args.putString(titleKey, title) }

        fun message(message: String): Builder =
            apply { args.putString(messageKey, message) }

        fun positiveButton(text: String): Builder =
            apply { args.putString(positiveButtonTextKey, text) }

        fun negativeButton(text: String): Builder =
            apply { args.putString(negativeButtonTextKey, text) }

        fun build(): Alert =
            Alert().also { alert ->
                alert.arguments = args
            }

        fun show(fragmentManager: FragmentManager?) {
            build().show(fragmentManager, alertFragmentTag)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing id becomes an empty string, so listeners always receive a non-null id.
        val alertId = arguments?.getString(alertIdKey) ?: ""
        // Title and button views are made visible only when their text was supplied; the message
        // view only has its text set.
        arguments?.getString(titleKey)
            ?.let { title ->
                view.findViewById<AppCompatTextView>(R.id.titleView).apply {
                    visibility = View.VISIBLE
                    text = title
                }
            }
        arguments?.getString(messageKey)?.apply {
            view.findViewById<AppCompatTextView>(R.id.messageView).text = this
        }
        arguments?.getString(positiveButtonTextKey)?.let { positiveText ->
            view.findViewById<AppCompatButton>(R.id.positiveButton).apply {
                visibility = View.VISIBLE
                text = positiveText
            }
        }
        // The click handler is attached even when no label was supplied.
        view.findViewById<AppCompatButton>(R.id.positiveButton).setOnClickListener {
            onButtonClick(alertId, positiveButtonId)
        }
        arguments?.getString(negativeButtonTextKey)
            ?.apply {
                view.findViewById<AppCompatButton>(R.id.negativeButton).let { button ->
                    button.visibility = View.VISIBLE
                    button.text = this@apply
                }
            }
        view.findViewById<AppCompatButton>(R.id.negativeButton).setOnClickListener {
            onButtonClick(alertId, negativeButtonId)
        }
    }

    private fun onButtonClick(alertId: String, buttonId: Int) {
        // Dismissal allows state loss, so a click after the host saved its state does not throw;
        // the listener is notified afterwards.
        dismissAllowingStateLoss()
        clickListener()
            ?.onAlertButtonClicked(alertId, buttonId)
    }

    /**
     * The parent fragment takes precedence over the activity; if neither implements Listener, a
     * click only dismisses the dialog.
     */
    private fun clickListener(): Listener? = getParentFragment() as? Listener
        ?: activity as? Listener

    interface Listener {
        fun onAlertButtonClicked(alertId: String, buttonId: Int)
    }

    companion object {
        private const val titleKey = "titleKey"
        private const val messageKey = "messageKey"
        private const val positiveButtonTextKey = "positiveButtonTextKey"
        private const val negativeButtonTextKey = "negativeButtonTextKey"
        private const val alertIdKey = "alertIdKey"
        private const val alertFragmentTag = "alertFragmentTag"
        /**
         * Ids passed to Listener; e.g. a negative click reports (alertId, 101).
         */
        const val positiveButtonId = 100
        const val negativeButtonId = 101
        const val neutralButtonId = 102
    }

}

/**
 * Runs the caller's init block on a fresh Builder and shows the result; e.g. showAlert(fm) {
 * title("T"); positiveButton("OK") } shows an alert whose title and positive button carry those
 * texts.
 */
inline fun showAlert(fm: FragmentManager, crossinline init: Alert.Builder.() -> Unit) {
    Alert.Builder()
        .apply(init)
        .show(fm)
}
