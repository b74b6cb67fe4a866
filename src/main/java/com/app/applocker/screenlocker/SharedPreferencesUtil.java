/*
 * Wraps a private preferences file named LOCKSCREEN in static methods. init must run first,
 * because every method uses the static mPref it sets. Setters skip writing when mPref is null.
 * Getters store a default for a missing key (the enum's default string, or false) before reading,
 * so later reads see a stored value.
 */
package com.app.applocker.screenlocker;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtil {

    private static final String NAME = "LOCKSCREEN";
    private static SharedPreferences mPref;


    public static void init(Context context) {
        mPref = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }


    /**
     * A missing key is first stored with the Cmd's default, so INIT reads "null" until it is set.
     */
    public static String get(Cmd cmd) {
        if (mPref == null || !mPref.contains(cmd.name())) {
            SharedPreferences.Editor edit = mPref.edit();
            edit.putString(cmd.toString(), cmd.getDefault());
            edit.commit();
        }

        return mPref.getString(cmd.toString(), "null");
    }

    public static void set(Cmd cmd, String value) {
        if (mPref != null) {
            SharedPreferences.Editor edit = mPref.edit();
            edit.putString(cmd.toString(), value);
            edit.commit();
        }
    }

    public static void setBoolean(String cmd, boolean value) {
        if (cmd == null)
            return;
        if (mPref != null) {
            SharedPreferences.Editor edit = mPref.edit();
            edit.putBoolean(cmd, value);
            edit.commit();
        }
    }

    /**
     * A missing key is stored as false first, so ISLOCK reads false before any setBoolean call.
     */
    public static boolean get(String cmd) {
        if (mPref == null || !mPref.contains(cmd)) {
            SharedPreferences.Editor edit = mPref.edit();
            edit.putBoolean(cmd, false);
            edit.commit();
        }
        return mPref.getBoolean(cmd, false);
    }

    public enum Cmd {

        INIT("null");

        private String mDefault;

        Cmd(String value) {
            this.mDefault = value;
        }

        public String getDefault() {
            return mDefault;
        }

    }

}
