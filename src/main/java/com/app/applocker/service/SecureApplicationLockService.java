/*
 * Shows a full-screen overlay lock window over a target package and asks for a password, a pattern
 * or a fingerprint before letting the user through. onStartCommand passes each intent to
 * onHandleIntent on the main thread. Any intent other than hide or package-changed is stored in
 * mIntent and leads to showView. showView runs four steps in order: beforeInflate reads options
 * and binds SecureApplicationService, inflateRootView builds the views, the window is added, and
 * afterInflate picks the input view. On a match, exitSuccessCompare counts unlocks, may show an
 * interstitial, asks the bound service to unlock the package, and finish removes the window and
 * stops the service.
 */
package com.app.applocker.service;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.IntentService;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Camera;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.support.v4.app.NotificationCompat;

import com.app.applocker.MainActivity;
import com.app.applocker.R;
import com.app.applocker.applock.utils.Utils;
import com.app.applocker.data.DatabaseHelper;
import com.app.applocker.model.AppListInfo;
import com.app.applocker.utils.MySessionManager;
import com.app.applocker.utils.PreferenceUtils;
import com.app.applocker.utils.SecureApplicationPreferences;
import com.app.applocker.utils.Utility;
import com.app.applocker.widget.PasswordView;
import com.app.applocker.widget.PatternView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.stmt.QueryBuilder;
import com.multidots.fingerprintauth.FingerPrintAuthCallback;
import com.multidots.fingerprintauth.FingerPrintAuthHelper;

import java.lang.reflect.Method;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * An IntentService whose onStartCommand is overridden, so its intents are handled here rather than
 * queued. It also serves as the root view's key listener and as the fingerprint helper's callback.
 */
public class SecureApplicationLockService extends IntentService implements View.OnKeyListener, View.OnClickListener, FingerPrintAuthCallback {

    /**
     * Set in the static block at the end of the class. It is the only action for which typed input
     * is compared, the target's label is shown, and back sends the user home.
     */
    public static final String ACTION_COMPARE;
    public static final String ACTION_NOTIFY_PACKAGE_CHANGED;
    public static final String CLASSNAME;
    public static final String EXTRA_LOCK;
    /**
     * Entered digits are cut to this length both in onNumberButton and in updatePassword.
     */
    public static final int MAX_PASSWORD_LENGTH = 8;
    public static final String ACTION_RESTART = "action_restart";
    /** The notification that keeps this service in the foreground after hide or restart. */
    private static final int NOTIFICATION_ID = 11259187;
    public static final String EXTRA_PACKAGENAME;
    public static final String EXTRA_PREFERENCES;
    private static final String ACTION_HIDE;
    private static final boolean DEBUG_BIND = true;
    /**
     * Besides logging, this flag wraps the whole body of showView, so the lock window is built and
     * added only while it is true.
     */
    private static final boolean DEBUG_VIEW = true;
    private static final int MIN_PASSWORD_LENGTH = 4;
    /**
     * Passed to clearPattern after a wrong pattern, so the Wrong display stays up briefly before
     * the cells are cleared; onPatternStart cancels it.
     */
    private static final long PATTERN_DELAY = 600L;
    private static final String TAG;
    /**
     * Created in onCreate and again for each handled intent on Android M and later. It stays null
     * below M, which is why every use checks the SDK level.
     */
    public FingerPrintAuthHelper mFingerPrintAuthHelper;
    /**
     * Stays null until loadUnlockInterstitialAd runs, which only happens when the stored unlock
     * count is at least 3 and the user has not purchased.
     */
    InterstitialAd mUnlockInterstitialAd;
    MySessionManager session;
    private ActivityManager activityManager;
    private String mAction;
    private ImageView mAppIcon;
    private Camera mCamera;
    private ImageView mViewBackground;
    private ComponentName compName;
    private DatabaseHelper databaseHelper;
    private DevicePolicyManager deviceManger;
    private ImageView iv_fingerprint;
    private float mFingerDistance;
    private View mFingerPrintView;
    private RelativeLayout mForgotPasswordLayout;
    /**
     * The last intent that should show the window. beforeInflate reads its action and extras, and
     * onConfigurationChanged rebuilds from it again.
     */
    private Intent mIntent;
    private WindowManager.LayoutParams mLayoutParams;
    private PasswordView mLockPasswordView;
    private PatternView mLockPatternView;
    private ViewGroup mLockView;
    private String mPackageName;
    private PasswordView.OnNumberListener mPasswordListener;
    private PatternView.OnPatternListener mPatternListener;
    private View mRootView;
    private SecureApplicationService mSecureApplicationService;
    private EditText mSecurityEmailEdit;
    private TextView mTextViewPassword;
    /**
     * Set when the first digit or pattern stroke begins; exitSuccessCompare turns the elapsed
     * nanoseconds into milliseconds for a log line.
     */
    private long mTimeFirstFingerDown;
    private long mTimeViewShown;
    /**
     * Starts HIDDEN and becomes SHOWING once the window is added. onViewHidden sets it back to
     * HIDDEN before removing the view, so removeView runs at most once per shown window.
     */
    private ViewState mViewState;
    private TextView mViewTitle;
    private TextView mViewMessage;
    private WindowManager mWindowManager;
    private SecureApplicationPreferences options;

    private Camera.Parameters parameters;
    /**
     * Moves from NOT_BOUND to BINDING in beforeInflate, then to BOUND in onServiceConnected.
     * exitSuccessCompare calls unlockApp only in BOUND, and onDestroy unbinds in any state other
     * than NOT_BOUND.
     */
    private ServiceState mServiceState;
    private final ServiceConnection mConnection;
    private TextView tv_time;
    private TextView tv_date;

    /**
     * The connection is built once here and held in a final field, so bindService and
     * unbindService always receive the same object, as the platform requires.
     */
    public SecureApplicationLockService() {
        super("SecureApplicationLockService");
        databaseHelper = null;
        mViewState = ViewState.HIDDEN;
        mServiceState = ServiceState.NOT_BOUND;
        mConnection = new ServiceConnection() {
            public void onServiceConnected(final ComponentName componentName, final IBinder binder) {
                Log.v("TAG", "onServiceConnected");
                if (SecureApplicationLockService.DEBUG_BIND) {
                    Log.v(SecureApplicationLockService.TAG, "Service bound (mServiceState=" + mServiceState + ")");
                }
                // The cast works only because beforeInflate binds to SecureApplicationService
                // inside this app, whose binder is a LocalBinder.
                mSecureApplicationService = ((SecureApplicationService.LocalBinder) binder).getInstance();
                mServiceState = ServiceState.BOUND;
            }

            public void onServiceDisconnected(final ComponentName componentName) {
                if (SecureApplicationLockService.DEBUG_BIND) {
                    Log.v(SecureApplicationLockService.TAG, "Unbound service (mServiceState=" + mServiceState + ")");
                }
                // After a disconnect the state reads NOT_BOUND, so onDestroy skips unbindService
                // for this connection.
                mServiceState = ServiceState.NOT_BOUND;
            }
        };
    }

    /**
     * No EXTRA_PREFERENCES is added, so beforeInflate loads options from
     * SecureApplicationPreferences(this).
     */
    public static Intent getLockIntent(Context context, String packageName) {
        Intent intent = new Intent(context, SecureApplicationLockService.class);
        intent.setAction(ACTION_COMPARE);
        intent.putExtra(EXTRA_PACKAGENAME, packageName);
        return intent;
    }

    /**
     * On Android O and later this service is started as a foreground service, and onStartCommand
     * then calls startForeground for this action.
     */
    public static final void hide(Context context) {
        Intent intent = new Intent(context, SecureApplicationLockService.class);
        intent.setAction(ACTION_HIDE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    /**
     * ACTION_RESTART reaches the same branch as a compare intent and shows the window. Because
     * mAction is not ACTION_COMPARE, though, digits and patterns are never compared and back does
     * not send the user home.
     */
    public static final void restart(Context context) {
        Intent intent = new Intent(context, SecureApplicationLockService.class);
        intent.setAction(ACTION_RESTART);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    /**
     * Handles the intent here, on the main thread, without IntentService's stopSelf after it: the
     * lock window stays up until the user unlocks or leaves, which then stops the service.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // hide and restart start the service in the foreground from Android O on, which it must
        // confirm with a notification; the notification goes when the service stops.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && intent != null
                && (ACTION_HIDE.equals(intent.getAction()) || ACTION_RESTART.equals(intent.getAction()))) {
            startForeground(NOTIFICATION_ID, new NotificationCompat.Builder(this)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(getString(R.string.notification_title))
                    .build());
        }
        // START_NOT_STICKY means the system does not recreate the service with a null intent after
        // killing it.
        onHandleIntent(intent);
        return START_NOT_STICKY;
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {

        // A null intent does nothing: no window, no ad preload and no stop.
        if (intent == null) {
            return;
        }
        Log.d(SecureApplicationLockService.TAG, "action: " + intent.getAction());

        // finish(true) removes the window without launching the home screen and stops the service.
        if (ACTION_HIDE.equals(intent.getAction())) {
            finish(true);
            return;
        }
        // If the changed package is another app, or no package is given, the service finishes. If
        // it is this app, nothing is shown and only the ad preload below runs.
        if (ACTION_NOTIFY_PACKAGE_CHANGED.equals(intent.getAction())) {
            String packagename = intent.getStringExtra(EXTRA_PACKAGENAME);
            if (packagename == null || !getPackageName().equals(packagename)) {
                finish(true);
                return;
            }
        } else {

            // Compare, restart and any unknown action all land here. For each of them the
            // fingerprint helper is replaced and the window is rebuilt.
            mIntent = intent;
            Log.i(TAG, "onStartCommand: showView1 ");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                mFingerPrintAuthHelper = FingerPrintAuthHelper.getHelper(this, this);
            }
            showView();
        }
        PreferenceUtils pref = new PreferenceUtils(this);
        session = new MySessionManager(this);
        // The interstitial is preloaded when the next unlock is the fourth, which exitSuccessCompare
        // counts and then resets to 0, and the user has not purchased, so it can be shown at once.
        int unlockCount = pref.getInteger(R.string.pref_key_unlock_count, 0);
        if (unlockCount >= 3) {
            if (!session.isUserPurchased()) {
                loadUnlockInterstitialAd();
            }
        }
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    /**
     * Fetches the ORMLite helper lazily once per service instance. onDestroy releases it only when
     * it was fetched, which keeps OpenHelperManager's acquire and release counts paired.
     */
    private DatabaseHelper getHelper() {
        if (databaseHelper == null) {
            databaseHelper = OpenHelperManager.getHelper(this, DatabaseHelper.class);
        }
        return databaseHelper;
    }

    /**
     * Below Lollipop this returns true without checking. On 21 and 22, Settings.canDrawOverlays
     * does not exist yet, so the NoSuchMethodError path falls back to the app-op check.
     */
    @SuppressLint({"NewApi"})
    public boolean canDrawOverlayViews(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return true;
        }
        try {
            return Settings.canDrawOverlays(context);
        } catch (NoSuchMethodError e) {
            return canDrawOverlaysUsingReflection(context);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public boolean canDrawOverlaysUsingReflection(Context context) {
        try {
            AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            Class spClz = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? AppOpsManager.class : null;
            Method method = spClz.getMethod("checkOp", int.class, int.class, String.class);
            // 24 is the app-op code for drawing system alert windows
            Integer result = (Integer) method.invoke(manager, 24, Binder.getCallingUid(), context.getApplicationContext().getPackageName());
            // Only MODE_ALLOWED counts. Ignored, errored or default modes all report no
            // permission.
            return result == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The state change, removeView and stopSelf all happen in onViewHidden; this method only logs
     * first.
     */
    private void hideView() {
        if (SecureApplicationLockService.DEBUG_VIEW) {
            Log.v(SecureApplicationLockService.TAG, "called hideView (mViewState=" + mViewState + ")");
        }
        onViewHidden();
    }

    /**
     * Counts successful unlocks in preferences and shows an interstitial on every fourth. For
     * example, a stored 3 is read, becomes 4, is saved, and is then reset to 0. After a shown ad,
     * or for any other target, control reaches the unlock call and finish at the end. Opening this
     * app itself goes to MainActivity instead and skips unlockApp.
     */
    public void exitSuccessCompare() {
        Intent intent;
        final long nanoTime = System.nanoTime();
        // mTimeViewShown is not set in this class, so this value, like the interaction time, only
        // appears in the log.
        final long timeInScreen = (nanoTime - mTimeViewShown) / 1000000L;
        final long timeInteracting = (nanoTime - mTimeFirstFingerDown) / 1000000L;
        Log.d(SecureApplicationLockService.TAG, "Time in screen: " + timeInScreen + ", interacting:" + timeInteracting);

        PreferenceUtils pref = new PreferenceUtils(this);
        int unlockCount = pref.getInteger(R.string.pref_key_unlock_count, 0);
        Log.v("TAG", "Unlock count" + unlockCount);
        unlockCount++;
        pref.put(R.string.pref_key_unlock_count, unlockCount);
        pref.apply();

        if (unlockCount >= 4) {
            unlockCount = 0;
            pref.put(R.string.pref_key_unlock_count, unlockCount);
            pref.apply();

            // The Utility flags are raised before show and cleared in onAdClosed. They mark that
            // an ad opened after a compare is on screen.
            if (mUnlockInterstitialAd != null && mUnlockInterstitialAd.isLoaded()) {
                Utility.IsOpenAd = true;
                Utility.IsOpenAdAfterCompare = true;
                mUnlockInterstitialAd.show();
            } else if (mPackageName == null || mPackageName.equals(this.getPackageName())) {
                intent = new Intent(this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish(true);
                return;
            }
        } else {
            if (mPackageName == null || mPackageName.equals(this.getPackageName())) {
                intent = new Intent(this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish(true);
                return;
            }
        }


        // If the bind is still pending (BINDING), the unlock request is skipped and only logged,
        // yet the window is still removed below.
        if (mServiceState == ServiceState.BOUND) {
            mSecureApplicationService.unlockApp(mPackageName);
        } else if (DEBUG_BIND) {
            Log.w(TAG, "Not bound to lockservice (mServiceState=" + mServiceState + ")");
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mFingerPrintAuthHelper.stopAuth();
        }
        // skipCheck true: the locked app stays in front instead of the home screen being launched.
        finish(true);
    }

    /**
     * stopSelf runs even when the view was already hidden. The stop leads to onDestroy, which
     * unbinds and releases the database helper.
     */
    private void onViewHidden() {
        if (DEBUG_VIEW) {
            Log.v(TAG, "called onViewHidden (mViewState=" + mViewState + ")");
        }
        if (mViewState != ViewState.HIDDEN) {
            mViewState = ViewState.HIDDEN;
            mWindowManager.removeView(mRootView);
        }
        stopSelf();
    }

    /**
     * Only the back key passes false. For a compare window this launches the home screen first, so
     * leaving the lock does not reveal the locked app.
     */
    private void finish(final boolean skipCheck) {
        if (!skipCheck && ACTION_COMPARE.equals(mAction)) {
            final Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        hideView();
    }

    /**
     * Returning true for every key consumes all key events sent to the focused root view. The back
     * key, on any of its events, closes the window through finish(false).
     */
    public boolean onKey(final View view, final int keyCode, final KeyEvent keyEvent) {
        switch (keyCode) {
            default:
                return true;
            case KeyEvent.KEYCODE_BACK:
                finish(false);
                return true;
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Created once here and again for each shown intent, so mFingerPrintAuthHelper is non-null
        // on M and later before any view is built.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mFingerPrintAuthHelper = FingerPrintAuthHelper.getHelper(this, this);
        }
    }

    /**
     * Each digit press calls this with clearOnMismatch false, so a matching password unlocks
     * without OK and a partial one is never cleared. OK passes true, which clears the field and the
     * display on a mismatch.
     */
    private void doComparePassword(final boolean clearOnMismatch) {
        String password = mLockPasswordView.getPassword();
        Log.i(TAG, "doComparePassword");
        // A plain string comparison against the stored password. A match on a digit press unlocks
        // at once, without waiting for OK.
        if (password.equals(options.password)) {
            mFingerDistance = mLockPasswordView.getFingerDistance();
            exitSuccessCompare();
        } else if (clearOnMismatch) {
            mLockPasswordView.clearPassword();
            updatePassword();
        }
    }

    private void doComparePattern() {
        String pattern = mLockPatternView.getPatternString();
        // The whole pattern is compared as a string from getPatternString against the stored one,
        // once the pattern view reports the drawing as finished.
        if (pattern.equals(options.pattern)) {
            mFingerDistance = mLockPatternView.getFingerDistance();
            exitSuccessCompare();
        } else {
            // The Wrong display is shown, then the pattern is cleared after PATTERN_DELAY, unless
            // the user starts drawing again first.
            mLockPatternView.setDisplayMode(PatternView.DisplayMode.Wrong);
            mLockPatternView.clearPattern(PATTERN_DELAY);
        }
    }

    private void passwordPatternCheck() {
        try {
            QueryBuilder queryBuilder = getHelper().getAppInfoDao().queryBuilder();
            // Selects only rows whose islocked column is true. A SQLException is printed and
            // swallowed below.
            queryBuilder.where().eq("islocked", true);
            ArrayList<AppListInfo> lockedApplications = (ArrayList) queryBuilder.query();
            if (lockedApplications.size() > 0) {

                AppListInfo wifiApp = new AppListInfo();
                wifiApp.setAppName("Wifi");
                wifiApp.setPackageName("setting.wifi");

                AppListInfo bluetoothApp = new AppListInfo();
                bluetoothApp.setAppName("Bluetooth");
                bluetoothApp.setPackageName("setting.bluetooth");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private void showView() {

        try {
            // Without overlay permission nothing is shown, and the service keeps running until a
            // hide or another stop.
            if (canDrawOverlayViews(this)) {

                if (DEBUG_VIEW) {

                    Log.v(TAG, "called showView (mViewState=" + mViewState + ")");
                    // A repeat call, such as one from onConfigurationChanged, removes the old
                    // window first so two overlays never stack.
                    if (mViewState != ViewState.HIDDEN) {
                        Log.w(TAG, "called showView but was not hidden");
                        mWindowManager.removeView(mRootView);
                    }
                    // beforeInflate must run first: it sets options, mAction, mPackageName and
                    // mLayoutParams, which addView and afterInflate read. Its false return is not
                    // checked here.
                    beforeInflate();
                    mRootView = inflateRootView();
                    mWindowManager.addView(mRootView, mLayoutParams);
                    Log.v("TAG", "afterInflate");
                    afterInflate();
                    session = new MySessionManager(this);
                    if (!session.isUserPurchased()) {
                        loadAd(mRootView);
                    }
                    // This is set only after every step succeeds. Any exception is caught below
                    // and leaves the earlier state unchanged.
                    mViewState = ViewState.SHOWING;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The window is rebuilt from scratch so layouts and orientation fit the new configuration.
        // Any partly typed input is lost, and no second bind happens because mServiceState is no
        // longer NOT_BOUND.
        if (mViewState == ViewState.SHOWING || mViewState == ViewState.SHOWN) {
            Log.i(TAG, "onStartCommand: showView2 ");
            showView();
        }
    }

    /**
     * Empties the lock container and clears the pattern reference, so only one input view is live
     * at a time. Both children are inflated with no parent and then added.
     */
    private void showPasswordView() {
        mLockView.removeAllViews();
        mLockPatternView = null;
        final LayoutInflater inflater = LayoutInflater.from(this);
        mTextViewPassword = (TextView) inflater.inflate(R.layout.view_lock_number_textview, null);
        mLockView.addView(mTextViewPassword);
        mLockPasswordView = (PasswordView) inflater.inflate(R.layout.view_lock_number, null);
        mLockView.addView(mLockPasswordView);
        try {
            // A failure while styling the buttons is printed and does not stop the rest of the
            // setup.
            GradientDrawable d = (GradientDrawable) getResources().getDrawable(R.drawable.lock_password_num_norm);
            d.invalidateSelf();
            mLockPasswordView.setButtonBackgrounds(R.drawable.lock_password_num_button);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mLockPasswordView.setListener(mPasswordListener);
        mLockPasswordView.setTactileFeedbackEnabled(options.vibration);
        mLockPasswordView.setSwitchButtons(options.passwordSwitchButtons);
        mLockPasswordView.setVisibility(View.VISIBLE);
        // The chosen type is written back into options, so the next rebuild picks the same view.
        options.type = 1;
    }

    private void showPatternView() {
        mLockView.removeAllViews();
        mLockPasswordView = null;
        // Inflates straight into mLockView, attached, so the pattern view must then be found by
        // its id inside the container.
        LayoutInflater.from(this).inflate(R.layout.view_lock_pattern, mLockView, true);
        mLockPatternView = (PatternView) mLockView.findViewById(R.id.patternView);
        mLockPatternView.setOnPatternListener(mPatternListener);
        mLockPatternView.setSize(options.patternSize);
        mLockPatternView.setTactileFeedbackEnabled(options.vibration);
        mLockPatternView.setInStealthMode(options.patternStealth);
        mLockPatternView.setInErrorStealthMode(options.patternErrorStealth);
        mLockPatternView.onShow();
        mLockPatternView.setVisibility(View.VISIBLE);
        options.type = 2;
    }

    /**
     * Releases resources in reverse of how they were taken. The camera is released if it was
     * opened, the connection is unbound whenever a bind was started (even one still pending), and
     * the ORMLite helper is released once.
     */
    public void onDestroy() {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
        if (SecureApplicationLockService.DEBUG_BIND) {
            Log.v(SecureApplicationLockService.TAG, "onDestroy (mServiceState=" + mServiceState + ")");
        }
        if (mServiceState != ServiceState.NOT_BOUND) {
            unbindService(mConnection);
            mServiceState = ServiceState.NOT_BOUND;
        }
        if (this.databaseHelper != null) {
            OpenHelperManager.releaseHelper();
            this.databaseHelper = null;
        }
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Returns false, without touching options, when there is no stored intent or it has no action.
     * Options come from the intent's serialized extra when present, and otherwise from the stored
     * preferences.
     */
    private boolean beforeInflate() {
        if (mIntent == null) {
            return false;
        }
        mAction = mIntent.getAction();
        if (mAction == null) {
            return false;
        }
        if (mIntent.hasExtra(EXTRA_PREFERENCES)) {
            options = (SecureApplicationPreferences) mIntent.getSerializableExtra(EXTRA_PREFERENCES);
        } else {
            options = new SecureApplicationPreferences(this);
        }
        mPackageName = mIntent.getStringExtra(EXTRA_PACKAGENAME);
        // Binds only when the target is another app. Flag 0 leaves out BIND_AUTO_CREATE, so the
        // connection arrives only once SecureApplicationService is running.
        if (!this.getPackageName().equals(mPackageName)) {
            final Intent bindIntent = new Intent(this, SecureApplicationService.class);
            if (mServiceState == ServiceState.NOT_BOUND) {
                if (SecureApplicationLockService.DEBUG_BIND) {
                    Log.v(TAG, "Binding service (mServiceState=" + mServiceState + ")");
                }
                mServiceState = ServiceState.BINDING;
                bindService(bindIntent, mConnection, 0);
            } else if (SecureApplicationLockService.DEBUG_BIND) {
                Log.v(TAG, "Not binding service in afterInflate (mServiceState=" + mServiceState + ")");
            }
        }
        (mLayoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_FULLSCREEN
                        | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                PixelFormat.TRANSLUCENT)).screenOrientation = getScreenOrientation();
        // A full-screen phone-type window. It does not set FLAG_NOT_FOCUSABLE, so it takes key
        // focus and onKey sees the back key. FLAG_ALT_FOCUSABLE_IM keeps it away from the soft
        // keyboard, which the on-screen keypad makes unnecessary.
        return true;
    }


    /**
     * Matches options.orientation against three string resources. A null or unmatched value gives
     * SCREEN_ORIENTATION_UNSPECIFIED, which leaves the choice to the system.
     */
    private int getScreenOrientation() {
        String portrait = getString(R.string.pref_val_orientation_portrait);
        String autoRotate = getString(R.string.pref_val_orientation_auto_rotate);
        String landscape = getString(R.string.pref_val_orientation_landscape);

        if (portrait.equals(options.orientation)) {
            return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
        if (landscape.equals(options.orientation)) {
            return getLandscapeCompat();
        }
        if (autoRotate.equals(options.orientation)) {
            return ActivityInfo.SCREEN_ORIENTATION_SENSOR;
        }
        return ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    }

    @SuppressLint({"InlinedApi"})
    private static int getLandscapeCompat() {
        if (Build.VERSION.SDK_INT < 9) {
            return 0;
        }
        return ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
    }

    private void afterInflate() {
        // A type other than 1 or 2 leaves the lock container empty, so only the fingerprint and
        // the back key remain.
        switch (options.type) {
            case 1:
                showPasswordView();
                break;
            case 2:
                showPatternView();
                break;
        }
        // Only compare windows show the target's icon, label and message. A restart window keeps
        // the layout's defaults.
        if (ACTION_COMPARE.equals(mAction)) {
            mAppIcon.setVisibility(View.VISIBLE);
            final ApplicationInfo applicationInfo = Utility.getInstalledApplicationInfo(mPackageName, this);
            if (applicationInfo != null) {
                final String label = applicationInfo.loadLabel(getPackageManager()).toString();
                final Drawable icon = applicationInfo.loadIcon(getPackageManager());
                Utility.setBackgroundDrawable(mAppIcon, icon);
                mViewTitle.setText(label);
                if (options.message != null && options.message.length() != 0) {
                    mViewMessage.setVisibility(View.VISIBLE);
                    // Each %s becomes the label. For example, "Unlock %s" with the label Gallery
                    // reads "Unlock Gallery".
                    final String format = options.message.replace("%s", label);
                    mViewMessage.setText(format);
                } else {
                    mViewMessage.setVisibility(View.GONE);
                }
            } else {
                // The package was not found, so the icon is hidden while the title and message
                // keep their layout text.
                mAppIcon.setVisibility(View.GONE);
            }
        }
    }

    private View inflateRootView() {
        if (SecureApplicationLockService.DEBUG_VIEW) {
            Log.v(TAG, "called inflateRootView (mViewState=" + mViewState + ")");
        }
        mWindowManager = (WindowManager) this.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);

        final LayoutInflater inflater = LayoutInflater.from(this);
        // The theme is set before inflating so the layout's attributes resolve against
        // LockActivityTheme.
        setTheme(R.style.LockActivityTheme);
        final View inflate = inflater.inflate(R.layout.activity_lock_setup, null);
        mViewBackground = (ImageView) inflate.findViewById(R.id.lock_iv_background);
        // The root view is made focusable, including in touch mode, so that it, not some child,
        // receives the keys that onKey handles.
        inflate.setOnKeyListener(this);
        inflate.setFocusable(true);
        inflate.setFocusableInTouchMode(true);
        mViewTitle = (TextView) inflate.findViewById(R.id.lock_tv_title);
        mViewMessage = (TextView) inflate.findViewById(R.id.lock_tv_footer);
        mAppIcon = (ImageView) inflate.findViewById(R.id.lock_iv_app_icon);
        mLockView = (ViewGroup) inflate.findViewById(R.id.lock_lockview);
        iv_fingerprint = (ImageView) inflate.findViewById(R.id.iv_fingerprint);
        tv_time = (TextView) inflate.findViewById(R.id.tv_time);
        tv_date = (TextView) inflate.findViewById(R.id.tv_date);
        tv_time.setVisibility(View.GONE);
        tv_date.setVisibility(View.GONE);

        boolean fingerLock = new PreferenceUtils(this).getBoolean(R.string.pref_finger_lock, false);
        iv_fingerprint.setVisibility(fingerLock ? View.VISIBLE : View.GONE);

        // New listeners are made for each inflate, and showPasswordView or showPatternView
        // attaches them in afterInflate.
        this.mPasswordListener = new MyOnNumberListener();
        this.mPatternListener = new MyOnPatternListener();

        // Fingerprint listening starts whenever the root view is built with fingerprint unlock on.
        // The callbacks below hide the icon when fingerprint use is impossible.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && fingerLock) {
            mFingerPrintAuthHelper.startAuth();
        }

        // A custom background is stored as a Base64 string under valid_background. If it is
        // present it is decoded and center-cropped; otherwise the bundled background is used.
        if (!Utils.getFromUserDefaults(this, "valid_background").equals("")) {
            Drawable drawable = new BitmapDrawable(StringToBitMap(Utils.getFromUserDefaults(getApplicationContext(), "valid_background")));
            mViewBackground.setBackground(drawable);
            mViewBackground.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            mViewBackground.setBackgroundResource(R.drawable.background1);
        }
        AdView mAdView = (AdView) inflate.findViewById(R.id.adView);
        // This runs on every inflate, independent of the purchase check that guards showView's
        // loadAd.
        Utility.loadAd(this, mAdView);
        return inflate;
    }

    /**
     * Decodes the string with Base64.DEFAULT and then as an image. Malformed Base64 throws and
     * returns null, and bytes that are not an image make decodeByteArray return null.
     */
    public static Bitmap StringToBitMap(String encodedString) {
        try {
            byte[] encodeByte = Base64.decode(encodedString, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
            return bitmap;
        } catch (Exception e) {
            e.getMessage();
            return null;
        }
    }

    /**
     * Cuts the view's password to MAX_PASSWORD_LENGTH and refreshes the display. For example,
     * 123456789 becomes 12345678 and is written back into the view. It is used after the back
     * buttons and after a failed OK.
     */
    private void updatePassword() {
        String password = mLockPasswordView.getPassword();
        if (password.length() >= MAX_PASSWORD_LENGTH) {
            password = password.substring(0, MAX_PASSWORD_LENGTH);
            mLockPasswordView.setPassword(password);
        }
        updatePasswordTextView(mLockPasswordView.getPassword());
    }

    /**
     * getIdentifier returns 0 when no mipmap has that name, so callers get 0 both for a missing
     * name and for an exception.
     */
    public int getMipmapResourcesId(String resource) {

        try {
            return getResources().getIdentifier(resource, "mipmap", getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    private void updatePasswordTextView(final String text) {
        mTextViewPassword.setText(text);
    }

    /**
     * Each of these three callbacks hides the fingerprint icon because fingerprint unlock cannot
     * work on this device.
     */
    @Override
    public void onNoFingerPrintHardwareFound() {
        iv_fingerprint.setVisibility(View.GONE);
    }

    @Override
    public void onNoFingerPrintRegistered() {
        iv_fingerprint.setVisibility(View.GONE);
    }

    @Override
    public void onBelowMarshmallow() {
        iv_fingerprint.setVisibility(View.GONE);
    }

    /**
     * Listening stops before the unlock. passwordPatternCheck runs after exitSuccessCompare has
     * already removed the window and asked the service to stop.
     */
    @Override
    public void onAuthSuccess(FingerprintManager.CryptoObject cryptoObject) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (mFingerPrintAuthHelper != null) {
                mFingerPrintAuthHelper.stopAuth();
            }
        }
        exitSuccessCompare();
        passwordPatternCheck();
    }

    @Override
    public void onAuthFailed(int errorCode, String errorMessage) {

        // Only the three listed codes get special handling. Any other code is ignored and
        // listening continues.
        switch (errorCode) {

            case 456:
                Toast.makeText(this,
                        "Cannot recognize your finger print. Please try again.",
                        Toast.LENGTH_SHORT).show();
                break;
            case 566:
                break;
            // This case shows the message text the fingerprint helper supplied.
            case 843:
                Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * The ad view keeps its layout visibility until an ad loads. A missing ad view or any other
     * exception is only logged.
     */
    public void loadAd(View view) {


        try {
            final AdView adView = (AdView) view.findViewById(R.id.adView);
            final AdRequest request = new AdRequest.Builder().build();
            adView.loadAd(request);
            adView.setAdListener(new AdListener() {
                public void onAdLoaded() {
                    super.onAdLoaded();
                    adView.setVisibility(View.VISIBLE);
                }
            });
        } catch (final Exception ex) {
            Log.i("TAG", "loadAd: " + ex.getMessage());
        }
    }

    private void loadUnlockInterstitialAd() {
        try {

            // Each call makes a new interstitial, replacing any earlier one, so exitSuccessCompare
            // sees only the latest ad.
            mUnlockInterstitialAd = new InterstitialAd(SecureApplicationLockService.this);
            mUnlockInterstitialAd.setAdUnitId(getString(R.string.unlock_inter_ad));

            final AdRequest interRequest = new AdRequest.Builder()
                    .build();
            mUnlockInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    Utility.IsOpenAd = false;
                    Utility.IsOpenAdAfterCompare = false;
                    Intent intent;
                    if (mPackageName == null || mPackageName.equals(getPackageName())) {
                        intent = new Intent(SecureApplicationLockService.this, MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        finish(true);
                        return;
                    }

                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    Log.i(TAG, "onAdFailedToLoad: " + errorCode);
                    // On failure it retries at once while a connection exists and the count is
                    // still at least 3. session is set in onHandleIntent before the first load, so
                    // it is available here.
                    if (Utility.isInternetConnected(SecureApplicationLockService.this) != 0) {
                        PreferenceUtils prefs = new PreferenceUtils(SecureApplicationLockService.this);
                        int unlockCount = prefs.getInteger(R.string.pref_key_unlock_count, 0);
                        if (unlockCount >= 3) {

                            if (!session.isUserPurchased()) {
                                loadUnlockInterstitialAd();
                            }

                        }
                    }
                }

                @Override
                public void onAdLoaded() {
                }
            });

            mUnlockInterstitialAd.loadAd(interRequest);

        } catch (final Exception ex) {
            Log.e(TAG, "loadUnlockInterstitialAd: " + ex.getMessage());


        }
    }

    /**
     * Each callback receives the full entered string. Comparing runs only for compare windows,
     * while the display updates in every mode.
     */
    private class MyOnNumberListener implements PasswordView.OnNumberListener {



        @Override
        public void onStart() {
            mTimeFirstFingerDown = System.nanoTime();

        }

        @Override
        public void onNumberButton(String password) {
            // A string longer than 8 is cut back to 8 in both the view and the display before any
            // comparison.
            if (password.length() > MAX_PASSWORD_LENGTH) {
                password = password.substring(0, MAX_PASSWORD_LENGTH);
                mLockPasswordView.setPassword(password);
            }
            updatePasswordTextView(password);
            if (SecureApplicationLockService.ACTION_COMPARE.equals(mAction)) {
                doComparePassword(false);
            }
        }

        @Override
        public void onOkButton() {
            if (SecureApplicationLockService.ACTION_COMPARE.equals(mAction)) {
                doComparePassword(true);
            }
        }

        @Override
        public void onOkButtonLong() {

        }

        @Override
        public void onBackButton() {
            updatePassword();
        }

        @Override
        public void onBackButtonLong() {
            updatePassword();
        }
    }

    private class MyOnPatternListener implements PatternView.OnPatternListener {
        public void onPatternCleared() {
        }

        /**
         * Cancels any pending clear left by a wrong attempt and resets the display mode, so the
         * new strokes are not drawn as wrong.
         */
        public void onPatternStart() {
            mTimeFirstFingerDown = System.nanoTime();
            mLockPatternView.cancelClearDelay();
            mLockPatternView.setDisplayMode(PatternView.DisplayMode.Correct);
        }

        public void onPatternCellAdded(final List<PatternView.Cell> list) {
        }

        /**
         * Runs when the user lifts their finger with a complete pattern. Comparison happens only
         * for compare windows.
         */
        public void onPatternDetected(final List<PatternView.Cell> list) {
            if (SecureApplicationLockService.ACTION_COMPARE.equals(mAction)) {
                doComparePattern();
            }
        }
    }

    /**
     * Binding state for SecureApplicationService. It gates both unlockApp calls and onDestroy's
     * unbind.
     */
    public static enum ServiceState {
        NOT_BOUND,
        BINDING,
        BOUND,
        UNBINDING;
    }

    public enum LeftButtonAction {
        BACK,
        CANCEL,
    }

    public enum RightButtonAction {
        CONFIRM,
        CONTINUE,
    }

    /**
     * Only SHOWING and HIDDEN are assigned in this class. onConfigurationChanged rebuilds the
     * window for SHOWING or SHOWN.
     */
    private enum ViewState {
        SHOWING,
        SHOWN,
        HIDING,
        HIDDEN;
    }

    static {
        // CLASSNAME must be assigned first because every string below is built from it. It is a
        // literal rather than read from the class, so renaming the class leaves the action and
        // extra strings unchanged.
        CLASSNAME = "com.app.applocker.service.SecureApplicationLockService";
        ACTION_COMPARE = SecureApplicationLockService.CLASSNAME + ".action.compare";
        ACTION_NOTIFY_PACKAGE_CHANGED = SecureApplicationLockService.CLASSNAME + ".action.notify_package_changed";
        EXTRA_LOCK = SecureApplicationLockService.CLASSNAME + ".action.extra_lock";
        EXTRA_PACKAGENAME = SecureApplicationLockService.CLASSNAME + ".extra.target_packagename";
        EXTRA_PREFERENCES = SecureApplicationLockService.CLASSNAME + ".extra.options";
        ACTION_HIDE = SecureApplicationLockService.CLASSNAME + ".action.hide";
        TAG = SecureApplicationLockService.class.getSimpleName();
    }
}
