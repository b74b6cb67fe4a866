package com.app.applocker.screenlocker;

import android.app.KeyguardManager;
import android.content.Context;

import rx.subjects.PublishSubject;

/**
 * Screen facts the screen lock needs, and the channel on which PermissionActivity reports whether
 * the overlay may be drawn.
 */
public class LockscreenUtil {
    private static LockscreenUtil instance;
    private final Context context;
    /**
     * A PublishSubject delivers only to observers subscribed when onNext runs. Subscribe before
     * launching PermissionActivity, or its answer is lost.
     */
    private final PublishSubject<Boolean> permissionCheckSubject = PublishSubject.create();

    private LockscreenUtil(Context context) {
        // The application context is held, since the instance lives as long as the process.
        this.context = context.getApplicationContext();
    }

    public static synchronized LockscreenUtil getInstance(Context context) {
        if (instance == null) {
            instance = new LockscreenUtil(context);
        }
        return instance;
    }

    /** Emits true or false each time PermissionActivity learns whether overlays are allowed. */
    public PublishSubject<Boolean> getPermissionCheckSubject() {
        return permissionCheckSubject;
    }

    public int getStatusBarHeight() {
        // The platform's own dimen, looked up by name. If it is absent, the id is 0 and the height
        // is 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** True while the system's own keyguard is locked. */
    public boolean isStandardKeyguardState() {
        KeyguardManager keyguard = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // A missing keyguard service counts as unlocked.
        return keyguard != null && keyguard.isKeyguardLocked();
    }
}
