package com.app.applocker.service;

import android.app.Notification;
import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.app.applocker.R;
import com.app.applocker.data.DatabaseHelper;
import com.app.applocker.model.AppListInfo;
import com.app.applocker.utils.Utility;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.sql.SQLException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The app lock's monitor: it watches which app comes to the foreground and puts the lock over a
 * locked one. An app unlocked with unlockApp stays open until it leaves the foreground.
 */
public class SecureApplicationService extends Service {

    /**
     * True between onCreate and onDestroy.
     */
    public static boolean isRunning;

    /** Shared with ApplicationLockNotificationService, so the app lock shows one notification. */
    private static final int NOTIFICATION_ID = 11259186;
    /**
     * Milliseconds between foreground checks.
     */
    private static final long CHECK_INTERVAL = 500;

    private final Handler handler = new Handler();
    private final IBinder binder = new LocalBinder();
    /**
     * Holds at most one package once the foreground changes: checkForegroundApp drops every entry
     * but the app now in front.
     */
    private final Set<String> unlockedApps = new HashSet<>();
    /**
     * Posts itself again, so checks repeat every CHECK_INTERVAL until onDestroy removes it.
     */
    private final Runnable check = new Runnable() {
        @Override
        public void run() {
            checkForegroundApp();
            handler.postDelayed(this, CHECK_INTERVAL);
        }
    };
    private DatabaseHelper databaseHelper;
    private ManagePackageReceiver packageReceiver;
    private String foregroundApp;
    private long lastEventTime;

    public class LocalBinder extends Binder {
        public SecureApplicationService getInstance() {
            return SecureApplicationService.this;
        }
    }

    /**
     * Makes sure the monitor runs; the lock states are read on every check, so a running monitor
     * already follows them.
     */
    public static void restart(Context context) {
        // An explicit broadcast, so only ManagePackageReceiver gets it.
        context.sendBroadcast(new Intent("restartService", null, context, ManagePackageReceiver.class));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        isRunning = true;
        databaseHelper = OpenHelperManager.getHelper(this, DatabaseHelper.class);
        Notification notification = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(getString(R.string.notification_title))
                .setContentText(getString(R.string.notification_state_locked))
                .setOngoing(true)
                .build();
        startForeground(NOTIFICATION_ID, notification);
        // This service now holds the shared id, so the other notification is removed and only one
        // shows.
        ApplicationLockNotificationService.removeAppLockNotification(this);

        // Package changes and screen-off reach a receiver only when it is registered at run time.
        packageReceiver = new ManagePackageReceiver();
        IntentFilter packages = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        packages.addAction(Intent.ACTION_PACKAGE_REMOVED);
        packages.addDataScheme("package");
        registerReceiver(packageReceiver, packages);
        // The same receiver is registered twice; the single unregisterReceiver in onDestroy
        // removes both registrations.
        registerReceiver(packageReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));

        // The first query reaches a minute back, so an app brought to the front in that minute is
        // seen on the first check.
        lastEventTime = System.currentTimeMillis() - 60000;
        handler.post(check);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Lets the app through the lock until it leaves the foreground.
     */
    public void unlockApp(String packageName) {
        unlockedApps.add(packageName);
    }

    private void checkForegroundApp() {
        UsageStatsManager usageStats = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
        long now = System.currentTimeMillis();
        // Each window runs from the previous check to now, so no event is read twice.
        UsageEvents events = usageStats.queryEvents(lastEventTime, now);
        lastEventTime = now;
        // Starts from the last known app, so a window with no foreground event changes nothing.
        String current = foregroundApp;
        UsageEvents.Event event = new UsageEvents.Event();
        while (events != null && events.hasNextEvent()) {
            events.getNextEvent(event);
            // The last foreground move in the window wins; for example, A then B within one check
            // gives B.
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                current = event.getPackageName();
            }
        }
        // With nothing new in front, nothing is locked and unlocked apps keep their pass.
        if (current == null || current.equals(foregroundApp)) {
            return;
        }
        foregroundApp = current;
        // Leaving an unlocked app ends its pass; only a pass for the app now in front survives.
        unlockedApps.retainAll(Collections.singleton(current));
        // Nothing is locked while an ad is up, for this app itself, or for an app that has a pass.
        if (!Utility.IsOpenAd && !Utility.IsOpenAdAfterCompare && !current.equals(getPackageName())
                && !unlockedApps.contains(current) && isLocked(current)) {
            startService(SecureApplicationLockService.getLockIntent(this, current));
        }
    }

    private boolean isLocked(String packageName) {
        try {
            // Several rows may hold the same package; any one of them locked counts.
            for (AppListInfo app : databaseHelper.getAppInfoDao().queryForEq("package_name", packageName)) {
                if (Boolean.TRUE.equals(app.getLocked())) {
                    return true;
                }
            }
        } catch (SQLException e) {
            // A failed query counts as not locked.
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onDestroy() {
        // The checks stop first, so none runs after the helper is released below.
        handler.removeCallbacks(check);
        unregisterReceiver(packageReceiver);
        stopService(new Intent(this, ApplicationLockNotificationService.class));
        // Pairs with getHelper in onCreate.
        OpenHelperManager.releaseHelper();
        isRunning = false;
        super.onDestroy();
    }
}
