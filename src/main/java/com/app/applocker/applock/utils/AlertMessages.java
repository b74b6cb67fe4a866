package com.app.applocker.applock.utils;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Shows a message in a dialog with an OK button.
 */
public class AlertMessages {
    private final Context mContext;

    public AlertMessages(Context context) {
        mContext = context;
    }

    public void showCutomMessage(String message) {
        // With a null listener, OK only closes the dialog.
        new AlertDialog.Builder(mContext)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
