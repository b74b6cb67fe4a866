package com.app.applocker.applock.utils;

import android.content.Context;

import com.app.applocker.utils.Utility;

/**
 * Tells whether the device is online.
 */
public class ConnectionDetector {
    private final Context mContext;

    public ConnectionDetector(Context context) {
        mContext = context;
    }

    public boolean isConnectingToInternet() {
        // Any non-zero result from Utility counts as connected.
        return Utility.isInternetConnected(mContext) != 0;
    }
}
