/*
 * Base fragment for a fingerprint dialog that the user cannot cancel. Its content comes from an
 * arguments Bundle filled by the nested Builder: onViewCreated shows only the logo, title, message
 * and buttons whose keys are present. After the view exists, subclasses change it through the
 * protected setters and setFingerprintDetected, and reach the host with callListener. A button tap
 * dismisses the dialog, then passes the stored request id and the matching Alert button id to the
 * subclass's onButtonClick. A Handler delays the switch to a spinner, and onStop drops that
 * pending work.
 */
package com.bralevo.wpl.refactoring.presentation.dialogs.fingerprint

import android.app.Dialog
import android.os.Bundle
import android.os.Handler
import android.support.v4.app.DialogFragment
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.AppCompatTextView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar

import com.buzzbingoltd.buzzbingo.R
import com.bralevo.wpl.refactoring.presentation.dialogs.Alert
import com.bralevo.wpl.refactoring.presentation.webview.fingerprint.OfferFingerprintResult

abstract class FingerprintDialog : DialogFragment(), View.OnClickListener {
    /**
     * Read from the arguments in onViewCreated and passed back unchanged to onButtonClick; it
     * stays null when the Bundle has no request id.
     */
    private var requestId: String? = null

    /**
     * Implemented by the host, either the parent fragment or the activity. findListener looks it
     * up at each call, so nothing is held between calls.
     */
    interface FingerprintDialogListener {
        fun onShowStandardLoginClicked()
        fun onCancelFingerprintClicked()
        fun onSetupDialogContinueClick()
        fun onOfferFingerprintResult(result: OfferFingerprintResult)
        fun onFingerprintSuccess(result: String)
        fun onFingerprintUnexpectedResult()
        fun onFingerprintBlocked()
    }

    /**
     * Keys shared by Builder, which writes them, and onViewCreated, which reads them. If a key
     * changes on only one side, that element silently stops appearing.
     */
    companion object {
        private const val requestIdKey = "requestId"
        private const val titleKey = "title"
        private const val messageKey = "message"
        private const val logoKey = "logo"
        private const val buttonPositiveKey = "positive_button"
        private const val buttonNegativeKey = "negative_button"
        private const val buttonNeutralKey = "neutral_button"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Back presses and taps outside the dialog do nothing, so the dialog closes only through a
        // button tap or an explicit dismiss.
        isCancelable = false
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
            Dialog(activity, R.style.Theme_AlertDialog)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            View.inflate(context, R.layout.fragment_fingerprind_dialog, container)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.let {
            requestId = it.getString(requestIdKey)
            // The logo shows only when the flag was set to true; a missing key counts as false.
            if (it.getBoolean(logoKey, false)) {
                view.findViewById<ImageView>(R.id.imageView).visibility = View.VISIBLE
            }
            // Whether the key is present, not its value, decides visibility. An element without a
            // key keeps the visibility the layout gives it.
            if (it.containsKey(titleKey)) {
                view.findViewById<AppCompatTextView>(R.id.titleView).visibility = View.VISIBLE
                view.findViewById<AppCompatTextView>(R.id.titleView).text = it.getString(titleKey)
            }
            if (it.containsKey(messageKey)) {
                view.findViewById<AppCompatTextView>(R.id.messageView).visibility = View.VISIBLE
                view.findViewById<AppCompatTextView>(R.id.messageView).text = it.getString(messageKey)
            }
            // A button gets this fragment as its click listener only when its key was supplied, so
            // onClick fires only for buttons that were configured.
            if (it.containsKey(buttonPositiveKey)) {
                view.findViewById<AppCompatButton>(R.id.positiveButton).visibility = View.VISIBLE
                view.findViewById<AppCompatButton>(R.id.positiveButton).text = it.getString(buttonPositiveKey)
                view.findViewById<AppCompatButton>(R.id.positiveButton).setOnClickListener(this)
            }
            if (it.containsKey(buttonNegativeKey)) {
                view.findViewById<AppCompatButton>(R.id.negativeButton).visibility = View.VISIBLE
                view.findViewById<AppCompatButton>(R.id.negativeButton).text = it.getString(buttonNegativeKey)
                view.findViewById<AppCompatButton>(R.id.negativeButton).setOnClickListener(this)
            }
            if (it.containsKey(buttonNeutralKey)) {
                view.findViewById<AppCompatButton>(R.id.neutralButton).visibility = View.VISIBLE
                view.findViewById<AppCompatButton>(R.id.neutralButton).text = it.getString(buttonNeutralKey)
                view.findViewById<AppCompatButton>(R.id.neutralButton).setOnClickListener(this)
            }
        }
    }

    /**
     * Runs the delayed spinner switch. onStop clears it so the runnable cannot run after the
     * fragment stops, when view!! could fail.
     */
    private val handler: Handler = Handler()

    override fun onStop() {
        super.onStop()
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Needs a created view; view!! throws when called before onCreateView or after the view is
     * destroyed. The same holds for every view setter below.
     */
    protected fun setTitle(title: String) {
        view!!.findViewById<AppCompatTextView>(R.id.titleView).visibility = View.VISIBLE
        view!!.findViewById<AppCompatTextView>(R.id.titleView).text = title
    }

    /**
     * Unlike setTitle, this does not change visibility, so the message appears only if messageKey
     * was in the arguments.
     */
    protected fun setMessage(message: String) {
        view!!.findViewById<AppCompatTextView>(R.id.messageView).text = message
    }

    protected fun setPositiveButton(buttonText: String) {
        view!!.findViewById<AppCompatButton>(R.id.positiveButton).text = buttonText
        view!!.findViewById<AppCompatButton>(R.id.positiveButton).visibility = View.VISIBLE
        view!!.findViewById<AppCompatButton>(R.id.positiveButton).setOnClickListener(this)
    }

    /**
     * Swaps in the active icon and disables all three buttons so the user cannot pick a choice
     * mid-scan. After 300 ms it replaces the icon with an indeterminate spinner.
     */
    fun setFingerprintDetected() {
        view!!.findViewById<ImageView>(R.id.imageView).setImageResource(R.drawable.fingerprint_active)
        setDisabled(view!!.findViewById<AppCompatButton>(R.id.negativeButton))
        setDisabled(view!!.findViewById<AppCompatButton>(R.id.neutralButton))
        setDisabled(view!!.findViewById<AppCompatButton>(R.id.positiveButton))
        handler.postDelayed({
            showProgressBar()
        }, 300)
    }

    private fun showProgressBar() {
        view!!.findViewById<ProgressBar>(R.id.progressBar).isIndeterminate = true
        view!!.findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
        view!!.findViewById<ImageView>(R.id.imageView).visibility = View.GONE
    }

    /**
     * Disabling stops clicks, and an alpha of 0.7 dims the button to show that.
     */
    private fun setDisabled(view: View) {
        view.isEnabled = false
        view.alpha = 0.7f
    }

    /**
     * When both the parent fragment and the activity implement the listener, the parent fragment
     * wins. Returns null when neither does.
     */
    private fun findListener(): FingerprintDialogListener? {
        return (parentFragment as? FingerprintDialogListener)
                ?: activity as? FingerprintDialogListener
    }

    /**
     * When no listener is found, the call is skipped without any error.
     */
    protected fun callListener(call: (FingerprintDialogListener) -> Unit) {
        findListener()?.let(call)
    }

    override fun onClick(v: View) {
        // The dialog is dismissed before the click is dispatched. dismissAllowingStateLoss avoids
        // an exception if the host's state has already been saved.
        dismissAllowingStateLoss()
        // Button types are the alert's button ids
        when (v.id) {
            R.id.positiveButton -> onButtonClick(requestId, Alert.positiveButtonId)
            R.id.negativeButton -> onButtonClick(requestId, Alert.negativeButtonId)
            R.id.neutralButton -> onButtonClick(requestId, Alert.neutralButtonId)
        }
    }

    abstract fun onButtonClick(requestId: String?, buttonType: Int)

    /**
     * Only fills a Bundle. The caller must set it as the fragment's arguments before showing,
     * because onViewCreated reads nothing else.
     */
    class Builder {
        private val args = Bundle()

        fun requestId(id: String): Builder {
            args.putString(requestIdKey, id)
            return this
        }

        fun setPositiveButton(name: String): Builder {
            args.putString(buttonPositiveKey, name)
            return this
        }

        fun setNegativeButton(name: String): Builder {
            args.putString(buttonNegativeKey, name)
            return this
        }

        fun setNeutralButton(name: String): Builder {
            args.putString(buttonNeutralKey, name)
            return this
        }

        fun setPositiveButtonWithImage(name: String): Builder {
            args.putString(buttonPositiveKey, name)
            return this
        }

        fun setTitle(title: String): Builder {
            args.putString(titleKey, title)
            return this
        }

        fun setMessage(message: String): Builder {
            args.putString(messageKey, message)
            return this
        }

        fun setLogo(showLogo: Boolean): Builder {
            args.putBoolean(logoKey, showLogo)
            return this
        }

        // Returns the builder's own Bundle, not a copy, so later builder calls still change it.
        fun bundle(): Bundle = args
    }
}
