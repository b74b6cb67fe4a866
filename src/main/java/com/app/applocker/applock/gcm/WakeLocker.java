package com.app.applocker.applock.gcm;

import android.content.Context;
import android.os.PowerManager;

/**
 * Wakes the device for a push message: a wake lock held between acquire and release.
 */
public abstract class WakeLocker {
    private static PowerManager.WakeLock wakeLock;

    public static void acquire(Context context) {
        // Releasing first means at most one lock is held, however often acquire runs.
        release();
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "applocker:push");
        // The 10000 ms timeout frees the lock on its own if release is never called.
        wakeLock.acquire(10000);
    }

    public static void release() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        wakeLock = null;
    }
}
