package com.app.applocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import com.app.applocker.screenlocker.Lockscreen;
import com.app.applocker.screenlocker.LockscreenUtil;
import com.app.applocker.screenlocker.SecurePinScreenLockerActivity;
import com.app.applocker.screenlocker.SecureScreenLockerActivity;
import com.app.applocker.screenlocker.SecureSwipeScreenLockerActivity;
import com.app.applocker.screenlocker.SharedPreferencesUtil;
import com.app.applocker.screenlocker.ThemeActivity;
import com.app.applocker.service.LockscreenService;
import com.app.applocker.service.LockscreenViewService;
import com.app.applocker.utils.PreferenceUtils;
import com.app.applocker.utils.SecureApplicationPreferences;
import com.app.applocker.widget.PatternView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScreenLockTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final PreferenceUtils prefs = new PreferenceUtils(app);

    @Before
    public void freshSingletons() {
        // Static singletons outlive a test in the same Robolectric sandbox; clearing them makes
        // each test build its own from this test's preferences.
        ReflectionHelpers.setStaticField(Lockscreen.class, "instance", null);
        ReflectionHelpers.setStaticField(LockscreenUtil.class, "instance", null);
        // Overlay permission is granted so the lock view service can add its window.
        ShadowSettings.setCanDrawOverlays(true);
        // Runs after the singleton reset so the helper is bound to this test's application.
        SharedPreferencesUtil.init(app);
    }

    /** Draws the cells (row by row indexes of a 3 by 3 grid) with one finger. */
    static void draw(PatternView view, int... cells) {
        // All events share one down time and event time; the view gets a single gesture.
        long time = SystemClock.uptimeMillis();
        // Each cell is a third of the view. For a 300 by 300 view, w = 100, so cell 5 (column 2,
        // row 1) is touched at (250, 150).
        float w = view.getWidth() / 3f, h = view.getHeight() / 3f;
        for (int i = 0; i < cells.length; i++) {
            // Only the first cell touches down; later cells are reached by moving the same finger.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, (cells[i] % 3 + 0.5f) * w, (cells[i] / 3 + 0.5f) * h, 0));
        }
        int last = cells[cells.length - 1];
        // The finger lifts on the last cell, which ends the gesture.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, (last % 3 + 0.5f) * w, (last / 3 + 0.5f) * h, 0));
    }

    private void assertLockOnWith(int type) {
        assertTrue(SharedPreferencesUtil.get("ISLOCK"));
        assertEquals(type, new SecureApplicationPreferences(app).screenlocker_type);
        // This takes the head of the started-service queue, so the lock service must be the next
        // service started since the last read.
        assertEquals(LockscreenService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    /** OK on the theme page starts the setup screen it names. */
    private Activity setupFrom(int page, Class<? extends Activity> setup) {
        ThemeActivity themes = Robolectric.buildActivity(ThemeActivity.class).setup().get();
        ViewPager pager = themes.findViewById(R.id.pager_theme);
        pager.setCurrentItem(page);
        // Lets the pager attach the page's fragment so its view exists.
        shadowOf(Looper.getMainLooper()).idle();
        // The adapter hands back the fragment already attached for this page.
        Fragment shown = (Fragment) pager.getAdapter().instantiateItem(pager, page);
        shown.getView().findViewById(R.id.tv_ok).performClick();
        Intent intent = shadowOf(themes).getNextStartedActivity();
        assertEquals(setup.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(setup, intent).setup().get();
    }

    /** Enters the PIN and continues, then again and confirms: the screen lock is that PIN. */
    private void setsThePin(Activity setup) {
        // The first pass enters the PIN and the second confirms it.
        for (int i = 0; i < 2; i++) {
            AppLockSetupTest.type(setup.findViewById(R.id.lock_lockview), "4321");
            setup.findViewById(R.id.lock_footer_b_right).performClick();
        }
        assertEquals("4321", prefs.getCurrentScreenPassword());
        assertLockOnWith(4);
    }

    /** Draws the pattern twice: the screen lock is that pattern. */
    private void setsThePattern(Activity setup) {
        draw((PatternView) setup.findViewById(R.id.patternView), 0, 1, 2, 5);
        draw((PatternView) setup.findViewById(R.id.patternView), 0, 1, 2, 5);
        // Cells 0, 1, 2, 5 are stored as the digits "0125".
        assertEquals("0125", prefs.getCurrentScreenPassword());
        assertLockOnWith(5);
    }

    @Test
    public void eachSetupSavesItsStyleAndSecretAndTurnsTheLockOn() {
        setsThePin(setupFrom(1, SecurePinScreenLockerActivity.class));
        setsThePattern(setupFrom(0, SecureScreenLockerActivity.class));

        // Turning the lock off first shows that the swipe setup turns it back on.
        SharedPreferencesUtil.setBoolean("ISLOCK", false);
        Activity swipe = setupFrom(2, SecureSwipeScreenLockerActivity.class);
        swipeAcross(swipe.findViewById(R.id.lockscreen_forground_layout));
        assertLockOnWith(6);
        assertTrue(swipe.isFinishing());
    }

    /** The swipe setup also sets a number or pattern lock from its type button; No stays put. */
    @Test
    public void swipeSetupSetsANumberOrAPatternLockInstead() {
        Activity swipe = setupFrom(2, SecureSwipeScreenLockerActivity.class);
        // Back asks for confirmation, and No must leave the setup open.
        swipe.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertFalse(swipe.isFinishing());
        // One press of the type button switches the swipe setup to PIN entry.
        swipe.findViewById(R.id.lock_type_button).performClick();
        setsThePin(swipe);

        Activity pattern = setupFrom(2, SecureSwipeScreenLockerActivity.class);
        pattern.findViewById(R.id.lock_type_button).performClick();
        // A second press switches it on to pattern entry.
        pattern.findViewById(R.id.lock_type_button).performClick();
        // Gives the switch to the pattern view time to run before drawing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        setsThePattern(pattern);
    }

    private static void swipeAcross(View layout) {
        long time = SystemClock.uptimeMillis();
        // Drags from x = 10 to x = 280 at a fixed height of 100.
        layout.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10, 100, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, 280, 100, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 280, 100, 0));
        // A full second passes for anything the swipe posts with a delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private List<View> windows() {
        ShadowWindowManagerImpl windowManager = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        return windowManager.getViews();
    }

    /** Turns the screen off with the lock on and puts up the overlay the service asks for. */
    private ServiceController<LockscreenViewService> screenOff() {
        // The lock must be on for the screen-off broadcast to ask for the overlay.
        SharedPreferencesUtil.setBoolean("ISLOCK", true);
        ServiceController<LockscreenService> service = Robolectric.buildService(LockscreenService.class).create();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        // The request is only recorded and not run, so the overlay service is built here from that
        // same intent.
        Intent overlay = shadowOf(app).getNextStartedService();
        assertEquals(LockscreenViewService.class.getName(), overlay.getComponent().getClassName());
        // From here only the overlay service runs.
        service.destroy();
        ServiceController<LockscreenViewService> controller =
                Robolectric.buildService(LockscreenViewService.class, overlay).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one window, the lock overlay.
        assertEquals(1, windows().size());
        return controller;
    }

    private void assertUnlockedOnce(ServiceController<LockscreenViewService> controller) {
        // One unlock is counted, so wrong entries before it add nothing.
        assertEquals(1, prefs.getInteger(R.string.pref_key_unlock_count, 0));
        // The service stops itself, and destroying it must also remove its window.
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
        controller.destroy();
        assertTrue(windows().isEmpty());
    }

    @Test
    public void rightPinRemovesTheOverlayAndAWrongOneKeepsIt() {
        prefs.put(R.string.pref_key_password_screenlocker, "4321");
        prefs.putString(R.string.pref_key_lock_type_screenlocker, R.string.pref_val_lock_type_password_screenlocker).apply();
        ServiceController<LockscreenViewService> controller = screenOff();
        View lock = windows().get(0);
        // A wrong PIN, submitted with OK, must leave the overlay up.
        AppLockSetupTest.type(lock, "1111");
        AppLockSetupTest.byText(lock, "OK").performClick();
        assertFalse(shadowOf(controller.get()).isStoppedBySelf());
        // The right PIN unlocks as it is typed, with no OK press.
        AppLockSetupTest.type(lock, "4321");
        assertUnlockedOnce(controller);
    }

    @Test
    public void rightPatternRemovesTheOverlayAndAWrongOneKeepsIt() {
        prefs.put(R.string.pref_key_pattern_screenlocker, "0125");
        prefs.putString(R.string.pref_key_lock_type_screenlocker, R.string.pref_val_lock_type_pattern_screenlocker).apply();
        ServiceController<LockscreenViewService> controller = screenOff();
        PatternView pattern = windows().get(0).findViewById(R.id.patternView);
        // The left column and then the bottom middle: a wrong pattern.
        draw(pattern, 0, 3, 6, 7);
        assertFalse(shadowOf(controller.get()).isStoppedBySelf());
        draw(pattern, 0, 1, 2, 5);
        assertUnlockedOnce(controller);
    }

    /** A finger opens the lock only while fingerprint unlock is on; else nothing listens for it. */
    @Test
    public void aFingerUnlocksOnlyWithFingerprintUnlockOn() {
        ShadowFingerprintManager fingers = Shadow.extract(app.getSystemService(FingerprintManager.class));
        fingers.setIsHardwareDetected(true);
        fingers.setDefaultFingerprints(1);
        prefs.putString(R.string.pref_key_lock_type_screenlocker, R.string.pref_val_lock_type_swipe_screenlocker).apply();
        ServiceController<LockscreenViewService> controller = screenOff();
        // With fingerprint unlock off nothing is listening, and the shadow throws when there is no
        // authentication to succeed.
        assertThrows(IllegalStateException.class, fingers::authenticationSucceeds);
        // The first overlay goes, so the next screen-off finds one window again.
        controller.destroy();

        prefs.put(R.string.pref_finger_lock, true).apply();
        controller = screenOff();
        fingers.authenticationSucceeds();
        assertUnlockedOnce(controller);
    }

    @Test
    public void swipeRemovesTheOverlay() {
        prefs.putString(R.string.pref_key_lock_type_screenlocker, R.string.pref_val_lock_type_swipe_screenlocker).apply();
        ServiceController<LockscreenViewService> controller = screenOff();
        swipeAcross(windows().get(0).findViewById(R.id.lockscreen_forground_layout));
        assertUnlockedOnce(controller);
    }
}
