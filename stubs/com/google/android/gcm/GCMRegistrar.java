package com.google.android.gcm;

import android.content.Context;

/**
 * Stand-in for the push registration library (a push service, not rebuilt here): nothing is ever
 * registered, so there is nothing to release.
 */
public final class GCMRegistrar {

    private GCMRegistrar() {
    }

    public static void onDestroy(Context context) {
    }
}
