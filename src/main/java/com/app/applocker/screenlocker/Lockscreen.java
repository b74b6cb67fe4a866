package com.app.applocker.screenlocker;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.app.applocker.service.LockscreenService;

/**
 * Turns the screen lock's service on once a setup has set LOCKSCREEN/ISLOCK.
 */
public class Lockscreen {
    private static Lockscreen instance;
    private final Context context;

    private Lockscreen(Context context) {
        // The application context is held, so this singleton never keeps an activity alive.
        this.context = context.getApplicationContext();
    }

    public static synchronized Lockscreen getInstance(Context context) {
        if (instance == null) {
            instance = new Lockscreen(context);
        }
        return instance;
    }

    public void startLockscreenService() {
        Intent intent = new Intent(context, LockscreenService.class);
        // From Android O, a service started from the background must use startForegroundService.
        // The service must then call startForeground soon or the system stops the app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }
}
