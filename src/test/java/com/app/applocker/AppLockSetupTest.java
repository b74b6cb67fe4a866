package com.app.applocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.app.applocker.data.DatabaseHelper;
import com.app.applocker.model.AppListInfo;
import com.app.applocker.utils.PreferenceUtils;
import com.app.applocker.utils.SecureApplicationPreferences;
import com.app.applocker.utils.Utility;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppLockSetupTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final PreferenceUtils prefs = new PreferenceUtils(app);

    /** The app locker's database helper is process-wide; each test starts without one. */
    static void resetAppDatabase() {
        // OpenHelperManager keeps its helper and reference count in static fields. Clearing both
        // means no test reuses a helper opened by an earlier test's application.
        ReflectionHelpers.setStaticField(OpenHelperManager.class, "helper", null);
        ReflectionHelpers.setStaticField(OpenHelperManager.class, "instanceCount", 0);
    }

    @Before
    public void freshAppDatabase() {
        resetAppDatabase();
    }

    /**
     * Depth-first search that returns the first Button whose text matches, or null. type() then
     * fails on a digit missing from the pad.
     */
    static View byText(View root, String text) {
        // getText returns a CharSequence, so contentEquals compares the characters instead of
        // calling equals on a String.
        if (root instanceof Button && text.contentEquals(((Button) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = byText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Types the digits on the PIN pad under root. */
    static void type(View root, String digits) {
        for (char digit : digits.toCharArray()) {
            byText(root, String.valueOf(digit)).performClick();
        }
    }

    private Activity setUp(String first, String second) {
        // ACTION_APP_FIRST opens the first-time setup, where the PIN is typed twice.
        Intent intent = new Intent(app, SecureApplicationActivity.class).putExtra("ACTION", Utility.ACTION_APP_FIRST);
        Activity setup = Robolectric.buildActivity(SecureApplicationActivity.class, intent).setup().get();
        View pad = setup.findViewById(R.id.lock_lockview);
        type(pad, first);
        // The right footer button confirms each entry; the second confirmation compares it with
        // the first.
        setup.findViewById(R.id.lock_footer_b_right).performClick();
        type(pad, second);
        setup.findViewById(R.id.lock_footer_b_right).performClick();
        return setup;
    }

    @Test
    public void pinEnteredTwiceIsSavedAndLeadsToTheDefaultLock() {
        Activity setup = setUp("2580", "2580");
        assertEquals("2580", prefs.getCurrentPassword());
        assertEquals(1, prefs.getCurrentLockTypeInt());
        assertEquals(DefaultApplicationLockActivity.class.getName(), shadowOf(setup).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mismatchedPinIsRefused() {
        Activity setup = setUp("2580", "2581");
        assertTrue(prefs.isCurrentPasswordEmpty());
        assertNull(shadowOf(setup).getNextStartedActivity());
    }

    private void install(String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.name = label;
        shadowOf(app.getPackageManager()).installPackage(info);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = packageName;
        launcher.activityInfo.name = packageName + ".Main";
        launcher.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), launcher);
    }

    private void idleUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
        // Gives up after 100 rounds, about 2 s of real time and 10 s of looper time, without
        // failing. The assertions that follow report a timeout. The real sleep lets background
        // work run.
        for (int i = 0; i < 100 && !done.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @Test
    public void installedAppsAreLoadedAndASwitchLocksOne() throws Exception {
        install("com.whatsapp", "WhatsApp");
        install("com.example.notes", "Notes");
        final Activity defaults = Robolectric.buildActivity(DefaultApplicationLockActivity.class).setup().get();
        // The default lock screen is done loading once it starts another activity or finishes.
        idleUntil(() -> shadowOf(defaults).getNextStartedActivity() != null || defaults.isFinishing());
        assertTrue(new PreferenceUtils(app).getBoolean(R.string.pref_default_get_apps, false));
        DatabaseHelper helper = OpenHelperManager.getHelper(app, DatabaseHelper.class);
        List<AppListInfo> rows = helper.getAppInfoDao().queryForEq("package_name", "com.whatsapp");
        assertEquals(AppListInfo.PRIORITY_IMPORTANT_APPS, rows.get(0).getPriority());
        assertTrue(rows.get(0).getLocked());
        AppListInfo notes = helper.getAppInfoDao().queryForEq("package_name", "com.example.notes").get(0);
        assertEquals(AppListInfo.PRIORITY_NORMAL_APPS, notes.getPriority());

        final Activity list = Robolectric.buildActivity(MainActivity.class).setup().get();
        final RecyclerView apps = list.findViewById(R.id.rv_apps);
        // Waits for the adapter to fill; Notes is expected at the last of these positions.
        idleUntil(() -> apps.getAdapter().getItemCount() == 4);
        // A RecyclerView creates no view holders until it is measured and laid out. 1000 px is
        // tall enough for all four positions.
        apps.measure(0, 0);
        apps.layout(0, 0, 320, 1000);
        SwitchCompat lock = apps.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.lockAppSwitch);
        assertEquals("Notes", lock.getText().toString());
        // Pressed before the click, as under a real tap.
        lock.setPressed(true);
        lock.performClick();
        assertTrue(helper.getAppInfoDao().queryForEq("package_name", "com.example.notes").get(0).getLocked());

        // Once Notes is uninstalled, a row reused for it still switches Notes alone, and drops
        // the icon of the app it showed.
        shadowOf(app.getPackageManager()).deletePackage("com.example.notes");
        RecyclerView.ViewHolder reused = apps.findViewHolderForAdapterPosition(1);
        View icon = reused.itemView.findViewById(R.id.app_icon);
        assertEquals(View.VISIBLE, icon.getVisibility());
        ((RecyclerView.Adapter<RecyclerView.ViewHolder>) apps.getAdapter()).onBindViewHolder(reused, 3);
        assertEquals(View.GONE, icon.getVisibility());
        SwitchCompat notesLock = reused.itemView.findViewById(R.id.lockAppSwitch);
        notesLock.setPressed(true);
        notesLock.performClick();
        assertFalse(helper.getAppInfoDao().queryForEq("package_name", "com.example.notes").get(0).getLocked());
        assertTrue(helper.getAppInfoDao().queryForEq("package_name", "com.whatsapp").get(0).getLocked());
        // Balances the getHelper above, so the reference count returns to zero.
        OpenHelperManager.releaseHelper();
    }

    @Test
    public void settingIsSavedForTheLockScreens() {
        Activity settings = Robolectric.buildActivity(ApplockSettingsActivity.class).setup().get();
        settings.findViewById(R.id.sw_pattern_stealth).performClick();
        assertTrue(new SecureApplicationPreferences(app).patternStealth);
    }
}
