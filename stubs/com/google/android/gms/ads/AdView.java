package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the mobile ads SDK's banner (an ad service, not rebuilt here): an empty view that
 * fetches nothing, so it never reports a loaded ad and stays as the layout sets it.
 */
public class AdView extends View {

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
    }

    /**
     * The listener is ignored, unlike the SDK.
     */
    public void setAdListener(AdListener listener) {
    }
}
