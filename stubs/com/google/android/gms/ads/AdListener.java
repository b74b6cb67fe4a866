package com.google.android.gms.ads;

/**
 * Stand-in for the mobile ads SDK's listener (an ad service, not rebuilt here). The stand-in ads
 * never load, so none of these callbacks is ever called by them.
 */
public class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdLeftApplication() {
    }
}
