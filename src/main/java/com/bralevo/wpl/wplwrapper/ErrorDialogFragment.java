/*
 * Builds an alert dialog that shows a message from the fragment's arguments and sends its two
 * button clicks to the hosting activity. newInstance puts the message into a Bundle.
 * onCreateDialog reads it back and wires Retry and Close to the Listener callbacks, so the
 * fragment holds no state of its own.
 */
package com.bralevo.wpl.wplwrapper;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

/**
 * Shows an error message with Retry and exit buttons; the hosting activity is the Listener.
 */
public class ErrorDialogFragment extends DialogFragment {
    private static final String ARG_MESSAGE = "message";

    public interface Listener {
        void onErrorDialogRetryClick();
        void onErrorDialogExitClick();
    }

    /**
     * Use this rather than the constructor: onCreateDialog reads the message from getArguments(),
     * and that is null for a fragment built without arguments.
     */
    public static ErrorDialogFragment newInstance(@NonNull String message) {
        ErrorDialogFragment fragment = new ErrorDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_MESSAGE, message);
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The cast throws ClassCastException if the activity does not implement Listener, and the
        // listener is taken once, when the dialog is built.
        final Listener listener = (Listener) getActivity();
        return new AlertDialog.Builder(requireContext())
                .setMessage(getArguments().getString(ARG_MESSAGE))
                .setPositiveButton(R.string.Retry, (dialog, which) -> listener.onErrorDialogRetryClick())
                .setNegativeButton(R.string.Close, (dialog, which) -> listener.onErrorDialogExitClick())
                .create();
    }
}
