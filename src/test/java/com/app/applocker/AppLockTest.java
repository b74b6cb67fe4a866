package com.app.applocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.app.applocker.data.DatabaseHelper;
import com.app.applocker.model.AppListInfo;
import com.app.applocker.service.SecureApplicationLockService;
import com.app.applocker.service.SecureApplicationService;
import com.app.applocker.utils.PreferenceUtils;
import com.app.applocker.widget.PatternView;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.stmt.UpdateBuilder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppLockTest {

    private static final String BANK = "com.example.bank";
    private final Application app = RuntimeEnvironment.getApplication();
    private final PreferenceUtils prefs = new PreferenceUtils(app);
    private DatabaseHelper helper;
    private ServiceController<SecureApplicationService> monitor;

    @Before
    public void lockTheBankApp() throws Exception {
        AppLockSetupTest.resetAppDatabase();
        // The lock is added as an overlay window, which needs this permission.
        ShadowSettings.setCanDrawOverlays(true);
        prefs.put(R.string.pref_key_password, "1234");
        prefs.putString(R.string.pref_key_lock_type, R.string.pref_val_lock_type_password).apply();
        helper = OpenHelperManager.getHelper(app, DatabaseHelper.class);
        helper.getAppInfoDao().create(new AppListInfo(BANK, "Bank", true, "1", "1.0", 1));
        // The monitor is started for real, and binding to it returns its own binder, so the app's
        // bindService calls reach this instance.
        monitor = Robolectric.buildService(SecureApplicationService.class).create().startCommand(0, 1);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, SecureApplicationService.class), monitor.get().onBind(null));
    }

    @After
    public void stopMonitor() {
        monitor.destroy();
        OpenHelperManager.releaseHelper();
    }

    /** Usage events carry the wall clock, as the monitor reads it. */
    private void toForeground(String packageName) throws InterruptedException {
        UsageStatsManager usage = (UsageStatsManager) monitor.get().getSystemService(Context.USAGE_STATS_SERVICE);
        // The event is stamped with the wall clock, since the monitor reads that clock. The 5 ms
        // sleep keeps successive events from sharing a timestamp. A second of looper time lets the
        // monitor poll.
        shadowOf(usage).addEvent(packageName, System.currentTimeMillis(), UsageEvents.Event.MOVE_TO_FOREGROUND);
        Thread.sleep(5);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private Intent nextLock() {
        Intent next = shadowOf(app).getNextStartedService();
        // Other services may start too; only the lock service's intents are compared.
        while (next != null && !SecureApplicationLockService.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(app).getNextStartedService();
        }
        return next;
    }

    private List<View> windows() {
        ShadowWindowManagerImpl windowManager = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        return windowManager.getViews();
    }

    private ServiceController<SecureApplicationLockService> showLock(Intent lock) {
        ServiceController<SecureApplicationLockService> controller =
                Robolectric.buildService(SecureApplicationLockService.class, lock).create().startCommand(0, 1);
        // Runs queued main-thread work so the lock window is added before the test looks for it.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    @Test
    public void lockedAppInFrontIsLockedAndTheRightPinLetsItInOnce() throws Exception {
        toForeground(BANK);
        Intent lock = nextLock();
        assertEquals(BANK, lock.getStringExtra(SecureApplicationLockService.EXTRA_PACKAGENAME));
        ServiceController<SecureApplicationLockService> controller = showLock(lock);
        assertEquals(1, windows().size());

        AppLockSetupTest.type(windows().get(0), "1234");
        assertEquals(1, prefs.getInteger(R.string.pref_key_unlock_count, 0));
        assertTrue(windows().isEmpty());
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());

        // While the bank stays in front, no new lock is started. Once another app has been in
        // front, the bank is locked again.
        toForeground(BANK);
        assertNull(nextLock());
        toForeground("com.example.launcher");
        toForeground(BANK);
        assertEquals(BANK, nextLock().getStringExtra(SecureApplicationLockService.EXTRA_PACKAGENAME));
    }

    @Test
    public void theRightPatternCountsOneUnlock() throws Exception {
        // On the 3 by 3 grid, cells 0, 1, 2 and 5 are the top row and then the middle of the right
        // column, the same cells draw() crosses below.
        prefs.put(R.string.pref_key_pattern, "0125");
        prefs.putString(R.string.pref_key_lock_type, R.string.pref_val_lock_type_pattern).apply();
        toForeground(BANK);
        ServiceController<SecureApplicationLockService> controller = showLock(nextLock());
        ScreenLockTest.draw((PatternView) windows().get(0).findViewById(R.id.patternView), 0, 1, 2, 5);
        assertEquals(1, prefs.getInteger(R.string.pref_key_unlock_count, 0));
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
    }

    /** A wrong PIN keeps the lock; with three unlocks counted, the fourth's ad is loaded ahead. */
    @Test
    public void wrongPinKeepsTheAppLocked() throws Exception {
        // Three unlocks are already counted, so a successful unlock would be the fourth.
        prefs.put(R.string.pref_key_unlock_count, 3).apply();
        toForeground(BANK);
        ServiceController<SecureApplicationLockService> controller = showLock(nextLock());
        View lock = windows().get(0);
        AppLockSetupTest.type(lock, "1111");
        AppLockSetupTest.byText(lock, "OK").performClick();
        assertEquals(1, windows().size());
        assertEquals(3, prefs.getInteger(R.string.pref_key_unlock_count, 0));
        assertFalse(shadowOf(controller.get()).isStoppedBySelf());
        // The field is read by name, so renaming it in the service breaks this test.
        assertNotNull(ReflectionHelpers.getField(controller.get(), "mUnlockInterstitialAd"));
    }

    @Test
    public void hidingTheLockStartsItInTheForeground() {
        // hide() starts the lock service with an intent that nextLock then picks up.
        SecureApplicationLockService.hide(app);
        ServiceController<SecureApplicationLockService> controller =
                Robolectric.buildService(SecureApplicationLockService.class, nextLock()).create().startCommand(0, 1);
        assertNotNull(shadowOf(controller.get()).getLastForegroundNotification());
    }

    @Test
    public void installsAndUninstallsUpdateTheTable() throws Exception {
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, helper.getAppInfoDao().queryForEq("package_name", "com.example.game").size());
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.game")));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(helper.getAppInfoDao().queryForEq("package_name", "com.example.game").isEmpty());

        // An update is a removal and an install that both replace: the row and its setting stay.
        UpdateBuilder<AppListInfo, Integer> unlock = helper.getAppInfoDao().updateBuilder();
        unlock.where().eq("package_name", BANK);
        unlock.updateColumnValue("islocked", false).update();
        for (String action : new String[]{Intent.ACTION_PACKAGE_REMOVED, Intent.ACTION_PACKAGE_ADDED}) {
            // With EXTRA_REPLACING set, neither broadcast may delete or recreate the row, so its
            // unlocked setting must survive.
            app.sendBroadcast(new Intent(action, Uri.parse("package:" + BANK)).putExtra(Intent.EXTRA_REPLACING, true));
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, helper.getAppInfoDao().queryForEq("package_name", BANK).size());
        assertFalse(helper.getAppInfoDao().queryForEq("package_name", BANK).get(0).getLocked());
    }
}
