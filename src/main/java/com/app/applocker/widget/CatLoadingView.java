package com.app.applocker.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * A modal progress dialog with a message, shown while a long task runs.
 */
@SuppressLint("ValidFragment")
public class CatLoadingView extends DialogFragment {
    private final String message;

    public CatLoadingView(Context context, String message) {
        this.message = message;
        // Back and outside taps cannot dismiss it; whoever shows it must dismiss it.
        setCancelable(false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setMessage(message);
        // Indeterminate means a spinner with no progress figure.
        dialog.setIndeterminate(true);
        return dialog;
    }
}
