package com.app.applocker.applock.gcm;

import android.content.Context;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;

/**
 * Ad listener that tells the user, with a toast, when an ad could not be loaded.
 */
public class ToastAdListener extends AdListener {
    private final Context mContext;

    public ToastAdListener(Context context) {
        mContext = context;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        // errorCode is the ad library's own code, shown as it is.
        Toast.makeText(mContext, "The ad could not be loaded (" + errorCode + ")", Toast.LENGTH_SHORT).show();
    }
}
