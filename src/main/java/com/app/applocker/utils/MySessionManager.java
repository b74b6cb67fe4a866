/*
 * Keeps two boolean flags, a purchase flag and a first-run flag, in a private shared-preferences
 * file reached through the context given at construction. Each accessor does nothing, or returns
 * false, when that context is null. Writes go through apply, so they are queued asynchronously
 * rather than written to disk before the setter returns.
 */
package com.app.applocker.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class MySessionManager {
    private final String PREF_USER_INFO = "VaultPreference";
    private String ISPurchase = "IsPurchase";
    private String ISFirst = "IsFirst";
    public Context context;


    public MySessionManager(Context context) {
        this.context = context;
    }

    public void setUserPurchased(boolean purchased) {
        if (context != null) {
            SharedPreferences.Editor editor = context.getSharedPreferences(PREF_USER_INFO, Context.MODE_PRIVATE).edit();
            editor.putBoolean(ISPurchase, purchased);
            editor.apply();
        }
    }

    public boolean isUserPurchased() {
        if (context != null) {
            return context.getSharedPreferences(PREF_USER_INFO, Context.MODE_PRIVATE).getBoolean(ISPurchase, false);
        } else {
            return false;
        }
    }

    public void setUserFirst(boolean first) {
        if (context != null) {
            SharedPreferences.Editor editor = context.getSharedPreferences(PREF_USER_INFO, Context.MODE_PRIVATE).edit();
            editor.putBoolean(ISFirst, first);
            editor.apply();
        }
    }

    /**
     * A flag that was never written reads as false, so this reports false until setUserFirst(true)
     * has been stored.
     */
    public boolean isUserFirst() {
        if (context != null) {
            return context.getSharedPreferences(PREF_USER_INFO, Context.MODE_PRIVATE).getBoolean(ISFirst, false);
        } else {
            return false;
        }
    }
}
