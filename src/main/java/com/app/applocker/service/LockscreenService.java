package com.app.applocker.service;

import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.app.applocker.R;
import com.app.applocker.screenlocker.SharedPreferencesUtil;

/**
 * The screen lock's service: while LOCKSCREEN/ISLOCK is on, each time the screen goes off it puts
 * the lock (LockscreenViewService) over the screen, ready for when it comes back on.
 */
public class LockscreenService extends Service {

    /**
     * True between onCreate and onDestroy.
     */
    public static boolean isRunning;

    /**
     * This differs from the app lock's notification id, so the two notifications can show at the
     * same time.
     */
    private static final int NOTIFICATION_ID = 11259187;

    private final BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // ISLOCK is read again on every screen-off, so turning it off stops the service at the
            // next one.
            if (SharedPreferencesUtil.get("ISLOCK")) {
                startService(new Intent(context, LockscreenViewService.class));
            } else {
                stopSelf();
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        isRunning = true;
        // This must come before any SharedPreferencesUtil.get, including the ones in the receiver
        // and onStartCommand.
        SharedPreferencesUtil.init(this);
        Notification notification = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.screen_lock_on))
                .setOngoing(true)
                .build();
        // An ongoing foreground notification keeps the service from being stopped as a background
        // one; START_STICKY below brings it back if it is killed.
        startForeground(NOTIFICATION_ID, notification);
        // Screen-off reaches only receivers registered at run time.
        registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart passes a null intent; the flag is checked either way, so a restart with
        // the lock off ends at once.
        if (!SharedPreferencesUtil.get("ISLOCK")) {
            stopSelf();
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // Pairs with the registerReceiver in onCreate.
        unregisterReceiver(screenOffReceiver);
        isRunning = false;
        super.onDestroy();
    }
}
