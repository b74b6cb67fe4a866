package com.app.applocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.widget.SwitchCompat;
import android.widget.EditText;
import android.widget.TextView;

import com.app.applocker.db.AppDbConnection;
import com.app.applocker.utils.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private final PreferenceUtils prefs = new PreferenceUtils(RuntimeEnvironment.getApplication());

    @Before
    public void newDatabase() {
        // Each test opens a new database instead of the one an earlier test filled.
        ReflectionHelpers.setStaticField(AppDbConnection.class, "instance", null);
    }

    private Intent launch() {
        Activity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // Two seconds is enough for the splash delay to route.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Routed, the splash is gone: Back from the next screen leaves the app.
        assertTrue(launch.isFinishing());
        return shadowOf(launch).getNextStartedActivity();
    }

    @Test
    public void firstLaunchSeedsOnceAndRoutesThroughSetup() {
        assertEquals(SetPasswordActivity.class.getName(), launch().getComponent().getClassName());
        AppDbConnection db = AppDbConnection.getInstance(RuntimeEnvironment.getApplication());
        // The first launch seeds one bank and one card.
        assertEquals(1, db.bankDao().getAllBank().size());
        assertEquals(1, db.cardDao().getAllCards().size());

        // Each saved setup step moves the route one screen further.
        prefs.put(R.string.pref_is_first_password_set, true).apply();
        assertEquals(SecurityQuestionActivity.class.getName(), launch().getComponent().getClassName());
        prefs.put(R.string.pref_security_answer, "Rex").apply();
        assertEquals(CalcActivity.class.getName(), launch().getComponent().getClassName());
        // Later launches do not seed again: the counts stay at one.
        assertEquals(1, db.bankDao().getAllBank().size());
        assertEquals(1, db.cardDao().getAllCards().size());
    }

    @Test
    public void setupScreensRefuseEmptyOrMismatchedEntries() {
        Activity setPassword = Robolectric.buildActivity(SetPasswordActivity.class).setup().get();
        ((EditText) setPassword.findViewById(R.id.et_password)).setText("1234");
        ((EditText) setPassword.findViewById(R.id.et_confirm_password)).setText("1243");
        setPassword.findViewById(R.id.btn_save).performClick();
        assertNull(shadowOf(setPassword).getNextStartedActivity());
        assertFalse(prefs.getBoolean(R.string.pref_is_first_password_set, false));

        Activity question = Robolectric.buildActivity(SecurityQuestionActivity.class).setup().get();
        ((EditText) question.findViewById(R.id.et_answer)).setText("  ");
        question.findViewById(R.id.btn_save).performClick();
        assertNull(shadowOf(question).getNextStartedActivity());
        assertNull(prefs.getString(R.string.pref_security_answer));
    }

    @Test
    public void calculatorComputesAndOpensTheVaultOnThePassword() {
        prefs.put(R.string.pref_calc_password, "1234").apply();
        Activity calc = Robolectric.buildActivity(CalcActivity.class).setup().get();
        // Keys 12 + 3 × 2: worked left to right, (12 + 3) × 2 = 30, not 18.
        for (int key : new int[]{R.id.btn_1, R.id.btn_2, R.id.btn_add, R.id.btn_3, R.id.btn_mul, R.id.btn_2, R.id.btn_equal}) {
            calc.findViewById(key).performClick();
        }
        assertEquals("30", ((TextView) calc.findViewById(R.id.tv_display)).getText().toString());
        // A result that is not the password opens nothing.
        assertNull(shadowOf(calc).getNextStartedActivity());

        // Clear first so the display holds just 1234 when = is pressed.
        for (int key : new int[]{R.id.btn_clear, R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4, R.id.btn_equal}) {
            calc.findViewById(key).performClick();
        }
        assertEquals(DashBoardActivity.class.getName(), shadowOf(calc).getNextStartedActivity().getComponent().getClassName());
    }

    /** Turning dial launch on asks for the outgoing call permission; the icon hides only once it is granted. */
    @Test
    public void dialLaunchHidesTheIconOnlyWithTheOutgoingCallPermission() {
        ComponentName icon = new ComponentName(RuntimeEnvironment.getApplication(), "com.app.applocker.CalcActivityAlias");
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // Each round opens a new screen: first the request is denied, then granted.
        for (boolean granted : new boolean[]{false, true}) {
            MagicActivity magic = Robolectric.buildActivity(MagicActivity.class).setup().get();
            SwitchCompat dial = magic.findViewById(R.id.customCallSwitch);
            // The switch is pressed and then checked, as a touch would do.
            dial.setPressed(true);
            dial.setChecked(true);
            ShadowActivity.PermissionsRequest asked = shadowOf(magic).getLastRequestedPermission();
            assertEquals(Manifest.permission.PROCESS_OUTGOING_CALLS, asked.requestedPermissions[0]);
            // The icon stays until the permission result arrives.
            assertTrue(pm.getComponentEnabledSetting(icon) != PackageManager.COMPONENT_ENABLED_STATE_DISABLED);
            magic.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                    new int[]{granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
            assertEquals(granted, pm.getComponentEnabledSetting(icon) == PackageManager.COMPONENT_ENABLED_STATE_DISABLED);
            assertEquals(granted, dial.isChecked());
            assertEquals(granted, prefs.getBoolean(R.string.pref_key_dial_launch, false));
        }
    }

    @Test
    public void dialledCodeOpensTheAppOnlyWithDialLaunchOn() {
        Intent call = new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, MagicActivity.DIAL_CODE);
        // Sent ordered, the way outgoing-call broadcasts are delivered.
        RuntimeEnvironment.getApplication().sendOrderedBroadcast(call, null);
        shadowOf(Looper.getMainLooper()).idle();
        // With dial launch off, the code starts nothing.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        prefs.put(R.string.pref_key_dial_launch, true).apply();
        RuntimeEnvironment.getApplication().sendOrderedBroadcast(call, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LaunchActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
