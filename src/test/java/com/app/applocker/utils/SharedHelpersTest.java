package com.app.applocker.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.PowerManager;

import com.app.applocker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class SharedHelpersTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void screenOnOffIsTrueOnlyWhileTheScreenIsOff() {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        shadowOf(powerManager).setIsInteractive(true);
        // The result is inverted from the name: true only while the device is not interactive.
        assertFalse(Utility.screenOnOff(context));
        shadowOf(powerManager).setIsInteractive(false);
        assertTrue(Utility.screenOnOff(context));
    }

    @Test
    public void timesAreShownAsDateAtTimeOfDay() {
        TimeZone zone = TimeZone.getDefault();
        Locale locale = Locale.getDefault();
        // Zone and locale are pinned so the text is fixed; they are JVM-wide, so finally puts them
        // back for other tests.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        Locale.setDefault(Locale.US);
        try {
            long time = 1765531260000L; // 2025-12-12 09:21 UTC
            // getDateTime gives the day part and getTime a 12-hour clock with AM or PM.
            assertEquals("12 Dec 2025 at 09:21 AM", Utility.getDateTime(time) + " at " + Utility.getTime(time));
        } finally {
            TimeZone.setDefault(zone);
            Locale.setDefault(locale);
        }
    }

    @Test
    public void preferencesLoadWhatTheSetupScreensSaved() {
        PreferenceUtils prefs = new PreferenceUtils(context);
        prefs.putString(R.string.pref_key_lock_type, R.string.pref_val_lock_type_pattern);
        prefs.put(R.string.pref_key_pattern, "01258");
        // The size is stored as the string "4" and read back as the int 4.
        prefs.put(R.string.pref_key_pattern_size, "4");
        prefs.putString(R.string.pref_key_lock_type_screenlocker, R.string.pref_val_lock_type_password_screenlocker);
        prefs.put(R.string.pref_key_password_screenlocker, "2468");
        prefs.put(R.string.pref_key_vibrate, true);
        prefs.put(R.string.pref_key_switch_buttons, true);
        prefs.apply();

        SecureApplicationPreferences options = new SecureApplicationPreferences(context);
        // A pattern lock reads as type 2, the password screen lock as 4.
        assertEquals(2, options.type);
        assertEquals("01258", options.pattern);
        assertEquals(4, options.patternSize);
        assertEquals(4, options.screenlocker_type);
        assertEquals("2468", options.screen_password);
        assertTrue(options.vibration);
        assertTrue(options.passwordSwitchButtons);
        // Stealth was never saved, so it reads false.
        assertFalse(options.patternStealth);
    }
}
