/*
 * Runs a timer that, while the app is in the foreground, loads a new interstitial ad every
 * AD_INTERVAL milliseconds and shows it once it has loaded. The timer thread only posts to
 * mHandler, so loading and showing happen on the thread that created the service. isRunning gates
 * showing: it is cleared when an ad is shown and set again when that ad closes or sends the user
 * out of the app. While an ad is still up, a newly loaded one is not shown.
 */
package com.app.applocker.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.app.applocker.R;
import com.app.applocker.utils.Utility;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Timer;
import java.util.TimerTask;

public class AdsService extends Service{
    public static final int AD_INTERVAL = 50000;  //interval between two ad attempts in milliseconds
    private Handler mHandler = new Handler();   //posts timer work back to the thread that created the service
    private Timer mTimer = null;    //timer handling
    private AdRequest adRequest;
    private InterstitialAd mInterstitialAd;
    private boolean isRunning = true;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so the service is only used through start requests.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        // One request is built here and reused by every load in setInterstitialAd.
        adRequest = new AdRequest.Builder()
                .addTestDevice("CB75E1AC819A70E7F07EC0A733C150E5")
                .build();
        if (mTimer != null) {
            mTimer.cancel();    //cancel the timer
        } else {
            mTimer = new Timer();   //recreate new timer
        }
        // The task is scheduled only if the app is in the foreground when the service is created.
        // The first run comes one full interval later, at 50000 ms, and later runs follow every
        // 50000 ms.
        if (!Utility.isAppIsInBackground(this)) {
            mTimer.scheduleAtFixedRate(new TimeDisplay(), AD_INTERVAL, AD_INTERVAL);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops any further scheduled runs after the service is destroyed.
        mTimer.cancel();    //For Cancel Timer

    }

    /**
     * Each timer tick creates a new InterstitialAd, so every load uses a separate ad object.
     */
    private void setInterstitialAd() {
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.intersial_id));
        mInterstitialAd.loadAd(adRequest);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                showInterstitial();
            }

            @Override
            public void onAdClosed() {
                isRunning = true;
            }

            @Override
            public void onAdLeftApplication() {
                // Leaving the application through the ad is treated the same as closing it, which
                // resets isRunning to true.
                mInterstitialAd.getAdListener().onAdClosed();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });
    }

    private void showInterstitial() {
        // An ad is shown only when no earlier ad is marked as showing and this ad reports that it
        // is loaded.
        if (isRunning) {
            if (mInterstitialAd.isLoaded()) {
                isRunning = false;
                mInterstitialAd.show();
            }
        }
    }

    class TimeDisplay extends TimerTask {
        @Override
        public void run() {
            //load an interstitial while the app is in the foreground
            mHandler.post(new Runnable() {
                @SuppressWarnings("unchecked")
                public void run() {
                    if (!Utility.isAppIsInBackground(AdsService.this)) {
                        setInterstitialAd();
                    }
                }
            });
        }
    }
}
