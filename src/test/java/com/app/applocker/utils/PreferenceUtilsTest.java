package com.app.applocker.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.app.applocker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferenceUtilsTest {

    @Test
    public void savedLockTypesMapToTheirSecrets() {
        Context context = RuntimeEnvironment.getApplication();
        PreferenceUtils prefs = new PreferenceUtils(context);
        // A fresh store holds no password.
        assertTrue(prefs.isCurrentPasswordEmpty());

        prefs.putString(R.string.pref_key_lock_type, R.string.pref_val_lock_type_pattern);
        prefs.put(R.string.pref_key_pattern, "0124");
        prefs.putString(R.string.pref_key_lock_type_screenlocker, R.string.pref_val_lock_type_swipe_screenlocker);
        prefs.apply();

        // A pattern lock reads as type 2 with the pattern as its secret; the swipe screen lock
        // reads as 6 and counts as not empty with no password stored.
        assertEquals(2, prefs.getCurrentLockTypeInt());
        assertEquals("0124", prefs.getCurrentPassword());
        assertFalse(prefs.isCurrentPasswordEmpty());
        assertEquals(6, prefs.getCurrentScreenLockTypeInt());
        assertFalse(prefs.isCurrentScreenPasswordEmpty());
    }
}
