package com.app.applocker.utils;

import android.content.Context;

import com.app.applocker.R;

import java.io.Serializable;

/**
 * The lock options as saved by the setup and settings screens, read once when made. It travels
 * with the lock service's intent, so it holds values only.
 */
public class SecureApplicationPreferences implements Serializable {

    /** App lock: 1 PIN, 2 pattern, as PreferenceUtils maps them. */
    public int type;
    public String password;
    public String pattern;

    /** Screen lock: 4 PIN, 5 pattern, 6 swipe, as PreferenceUtils maps them. */
    public int screenlocker_type;
    public String screen_password;
    public String screen_pattern;

    /** Cells on each side of the pattern grid. */
    public int patternSize;
    public boolean vibration;
    public boolean patternStealth;
    public boolean patternErrorStealth;
    public boolean passwordSwitchButtons;
    /** One of the pref_val_orientation_* values, or null to leave the screen as it is. */
    public String orientation;
    /** Text shown on the app lock, with %s for the locked app's name; empty for none. */
    public String message;

    /**
     * Every value is read here once; a change in the settings reaches the lock only through a new
     * instance.
     */
    public SecureApplicationPreferences(Context context) {
        PreferenceUtils prefs = new PreferenceUtils(context);
        type = prefs.getCurrentLockTypeInt();
        password = prefs.getString(R.string.pref_key_password);
        pattern = prefs.getString(R.string.pref_key_pattern);
        screenlocker_type = prefs.getCurrentScreenLockTypeInt();
        screen_password = prefs.getString(R.string.pref_key_password_screenlocker);
        screen_pattern = prefs.getString(R.string.pref_key_pattern_screenlocker);
        // A null from parseInt falls back to 3, a 3 by 3 grid.
        Integer size = prefs.parseInt(R.string.pref_key_pattern_size);
        patternSize = size == null ? 3 : size;
        vibration = prefs.getBoolean(R.string.pref_key_vibrate, false);
        patternStealth = prefs.getBoolean(R.string.pref_key_pattern_stealth, false);
        patternErrorStealth = prefs.getBoolean(R.string.pref_key_pattern_error_stealth, false);
        passwordSwitchButtons = prefs.getBoolean(R.string.pref_key_switch_buttons, false);
        // The orientation and message are kept as saved; the lock decides how to apply them.
        orientation = prefs.getString(R.string.pref_key_orientation);
        message = prefs.getString(R.string.pref_key_lock_message);
    }
}
