/*
 * Shows a full-screen lock overlay through WindowManager whenever the "ISLOCK" flag read through
 * SharedPreferencesUtil is set, and removes it once the user unlocks. Each start removes any view
 * left over from an earlier start, then showView runs its steps in order: initState builds the
 * window parameters, initView inflates or reuses the root layout, the root is added to the window,
 * and afterInflate fills the lock area with a PIN pad, a pattern grid or a slide panel, depending
 * on the stored lock type. A matching pattern, a matching PIN, a slide past half the screen width
 * and a fingerprint match all reach exitSuccessCompare. That method counts the unlock and calls
 * finish, which leads to stopSelf, and onDestroy then detaches the view and releases the database
 * helper and the fingerprint listener. Most fields hold view references and window state that
 * these steps pass to one another, so the steps depend on their order.
 */
package com.app.applocker.service;

import android.annotation.TargetApi;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.applocker.App;
import com.app.applocker.R;
import com.app.applocker.applock.utils.Utils;
import com.app.applocker.data.DatabaseHelper;
import com.app.applocker.model.AppListInfo;
import com.app.applocker.screenlocker.LockscreenUtil;
import com.app.applocker.screenlocker.PermissionActivity;
import com.app.applocker.screenlocker.SharedPreferencesUtil;
import com.app.applocker.utils.PreferenceUtils;
import com.app.applocker.utils.SecureApplicationPreferences;
import com.app.applocker.utils.Utility;
import com.app.applocker.widget.PasswordView;
import com.app.applocker.widget.PatternView;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdView;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.stmt.QueryBuilder;
import com.multidots.fingerprintauth.FingerPrintAuthCallback;
import com.multidots.fingerprintauth.FingerPrintAuthHelper;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Runs as an IntentService and receives fingerprint results and key events directly, since it
 * passes itself as the FingerPrintAuthCallback and as the key listener of the lock view.
 */
public class LockscreenViewService extends IntentService implements FingerPrintAuthCallback, View.OnKeyListener {
    public static final String CLASSNAME = LockscreenViewService.class.getName();
    public static final String ACTION_COMPARE = CLASSNAME + ".action.compare";
    /**
     * The PIN entry is cut to this many characters, both in onNumberButton and in updatePassword.
     */
    public static final int MAX_PASSWORD_LENGTH = 8;
    final private int LOCK_OPEN_OFFSET_VALUE = 50;
    private SecureApplicationPreferences options;
    private String mAction;
    /**
     * Set from the pattern or PIN view's getFingerDistance when a compare succeeds.
     */
    private float mFingerDistance;
    /**
     * Holds a System.nanoTime value taken when a pattern or PIN entry starts, and is used for the
     * interaction time that exitSuccessCompare logs.
     */
    private long mTimeFirstFingerDown;
    private long mTimeViewShown;
    private Intent mIntent;
    private FingerPrintAuthHelper mFingerPrintAuthHelper;
    private Context mContext = null;
    private LayoutInflater mInflater = null;
    private View mLockscreenView = null;
    private RelativeLayout mBackgroundLayout = null;
    private RelativeLayout mBackgroundInLayout = null;
    private ImageView mBackgroundLockImageView = null;
    private RelativeLayout mForgroundLayout = null;
    private RelativeLayout mStatusBackgruondDummyView = null;
    private RelativeLayout mStatusForgruondDummyView = null;
    private ShimmerTextView mShimmerTextView = null;
    private TextView mTextViewPassword;
    private ViewGroup mLockView;
    private boolean mIsLockEnable = false;
    private boolean mIsSoftkeyEnable = false;
    private int mDeviceWidth = 0;
    /**
     * Half of mDeviceWidth. On release, the slide panel unlocks at or beyond this x position and
     * returns to 0 below it; for example, a 1080 px wide screen gives 540.
     */
    private int mDevideDeviceWidth = 0;
    /**
     * Copied from the touch listener's lastLayoutX on every drag move.
     */
    private float mLastLayoutX = 0;
    private int mServiceStartId = 0;
    private MyOnPatternListener mPatternListener;
    private MyOnNumberListener mPasswordListener;
    private SendMassgeHandler mMainHandler = null;
    private WindowManager.LayoutParams mParams;
    private WindowManager mWindowManager;
    private PatternView mLockPatternView;
    private PasswordView mLockPasswordView;
    /**
     * Starts as HIDDEN; showView and onViewHidden only remove mRootView from the window when this
     * is not HIDDEN.
     */
    private ViewState mViewState = ViewState.HIDDEN;
    private View mRootView;
    private DatabaseHelper databaseHelper = null;
    private Vibrator v;
    /**
     * Turns on the verbose logs in hideView and onViewHidden.
     */
    private boolean DEBUG_VIEW = true;
    private ImageView mViewBackground;
    private TextView mViewTitle;
    private TextView mViewMessage;
    private ImageView mAppIcon;
    private ImageView iv_fingerprint;
    private TextView tv_time, tv_date;
    private Shimmer shimmer;

    public LockscreenViewService() {
        super("LockscreenViewService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // Runs the same sequence as onStartCommand: renew the handler, vibrator and intent, and
        // when locking is enabled, discard any attached view before showView builds a new one.
        mMainHandler = new SendMassgeHandler();
        v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        mIntent = intent;

        if (isLockScreenAble()) {

            if (mWindowManager != null) {
                if (mLockscreenView != null) {
                    // The view is removed while the reference to it still exists; once
                    // mLockscreenView is null, initView inflates a new one, and the old one could
                    // no longer be reached to remove it from the window.
                    mWindowManager.removeView(mLockscreenView);
                }

                mWindowManager = null;
                mParams = null;
                mInflater = null;
                mLockscreenView = null;
            }

            showView();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        // This has to run before any start, because isLockScreenAble reads the "ISLOCK" flag
        // through SharedPreferencesUtil.
        SharedPreferencesUtil.init(mContext);

        // Fingerprint listening starts at creation on API 23+, since FingerprintManager exists only
        // from that level, when the user has turned fingerprint unlock on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mFingerPrintAuthHelper = FingerPrintAuthHelper.getHelper(this, this);
            if (new PreferenceUtils(this).getBoolean(R.string.pref_finger_lock, false)) {
                mFingerPrintAuthHelper.startAuth();
            }
        }

    }

    /**
     * Gets the ORMLite helper lazily on first use, and onDestroy releases it once through
     * OpenHelperManager.releaseHelper when it was obtained.
     */
    private DatabaseHelper getHelper() {
        if (databaseHelper == null) {
            databaseHelper =
                    OpenHelperManager.getHelper(this, DatabaseHelper.class);
        }
        return databaseHelper;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // The service instance lives across starts, so each start refreshes the handler, the
        // vibrator and the intent that initState reads the action from.
        mMainHandler = new SendMassgeHandler();
        v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        mIntent = intent;

        if (isLockScreenAble()) {

            // Clearing mWindowManager, mParams and mLockscreenView makes initState fetch a new
            // WindowManager and makes initView inflate a new layout instead of reusing the one
            // that was just removed.
            if (mWindowManager != null) {
                if (mLockscreenView != null) {
                    mWindowManager.removeView(mLockscreenView);
                }

                mWindowManager = null;
                mParams = null;
                mInflater = null;
                mLockscreenView = null;
            }

            showView();
        }


        // The system does not recreate the service after killing it unless a new start arrives.
        return START_NOT_STICKY;
    }

    /**
     * Compare Pattern.
     */
    private void doComparePattern() {


        // Compares the drawn pattern's string form with the stored options.screen_pattern; options
        // is loaded by initState, which runs before the pattern view exists.
        final String pattern = mLockPatternView.getPatternString();

        if (pattern.equals(options.screen_pattern)) {
            mFingerDistance = mLockPatternView.getFingerDistance();
            exitSuccessCompare();
        } else {
            // On a mismatch the grid turns to Wrong mode and clears after PATTERN_DELAY ms, so the
            // user briefly sees the failed pattern; onPatternStart cancels that pending clear if a
            // new attempt starts sooner.
            mLockPatternView.setDisplayMode(PatternView.DisplayMode.Wrong);

            mLockPatternView.clearPattern(PATTERN_DELAY);
        }
    }

    /**
     * Delay in milliseconds before a wrong pattern is cleared from the grid.
     */
    private static final long PATTERN_DELAY = 600;

    /**
     * Exit the program after compare is successful.
     */
    private void exitSuccessCompare() {
        long now = System.nanoTime();
        // Converts nanoseconds to milliseconds with integer division; for example, 2,500,000,000
        // ns gives 2500 ms.
        long timeView = (now - mTimeViewShown) / 1000000;
        long timeInteract = (now - mTimeFirstFingerDown) / 1000000;

        Log.d(App.TAG, "Time in screen: " + timeView + ", interacting:" + timeInteract);

        final PreferenceUtils p = new PreferenceUtils(this);
        // Reads the stored unlock counter, which defaults to 0, and writes it back plus one; for
        // example, 3 becomes 4, and apply saves it asynchronously.
        int count = p.getInteger(R.string.pref_key_unlock_count, 0);
        Log.v("TAG", "Unlock count" + count);

        p.put(R.string.pref_key_unlock_count, count + 1);
        p.apply();

        // Passes true, so finish skips the launch of the home screen and only hides the view.
        finish(true);
    }

    /**
     * Hide the lock view; goes to the home screen first when not unlocked.
     *
     * @param success If unlocked successfully.
     */
    private void finish(boolean success) {
        // When not unlocked, the home screen is started as a new task before the overlay is
        // hidden, so whatever lay under the lock is not left in front.
        if (!success) {
            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startMain.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(startMain);
        }

        hideView();
    }

    private void hideView() {
        if (DEBUG_VIEW)
            Log.v(App.TAG, "called hideView (mViewState=" + mViewState + ")");
        onViewHidden();
    }

    private void onViewHidden() {
        if (DEBUG_VIEW)
            Log.v(App.TAG, "called onViewHidden (mViewState=" + mViewState + ")");


        // The state is set to HIDDEN before the removal, so a repeated call does not try to remove
        // the same root a second time.
        if (mViewState != ViewState.HIDDEN) {
            mViewState = ViewState.HIDDEN;
            mWindowManager.removeView(mRootView);
        }
        // Stopping the service leads to onDestroy, which detaches mLockscreenView and releases the
        // helpers.
        stopSelf();
    }

    @Override
    public void onDestroy() {
        // Detaches the overlay first, then releases the ORMLite helper once if getHelper obtained
        // it, then stops fingerprint listening on API 23+, where the helper can exist.
        dettachLockScreenView();
        if (databaseHelper != null) {
            OpenHelperManager.releaseHelper();
            databaseHelper = null;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && mFingerPrintAuthHelper != null)
            mFingerPrintAuthHelper.stopAuth();

    }

    private void showView() {
        // The order matters: initState must run first because addView needs mParams and
        // mWindowManager, and afterInflate needs the mLockView container that initView finds.
        if (mViewState != ViewState.HIDDEN) {
            mWindowManager.removeView(mRootView);
        }
        initState();
        mRootView = initView();
        mWindowManager.addView(mRootView, mParams);
        Log.v("TAG", "afterInflate");
        afterInflate();
    }

    private void initState() {

        // Loads the lock preferences into options, which afterInflate and both compare methods
        // read later.
        mAction = mIntent.getAction();
        options = new SecureApplicationPreferences(this);
        // A standard keyguard state selects a TYPE_SYSTEM_ERROR window; any other state selects a
        // TYPE_PHONE window with show-when-locked and dismiss-keyguard flags.
        mIsLockEnable = LockscreenUtil.getInstance(mContext).isStandardKeyguardState();

        if (mIsLockEnable) {
            mParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
        } else {
            mParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                            |
                            WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                            |
                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
        }

        // The flags field is assigned, not combined, so every flag passed to the constructor above
        // is replaced by the single flag chosen here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//gestione soft-key

            if (mIsLockEnable && mIsSoftkeyEnable) {
                mParams.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            } else {
                mParams.flags = WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS;
            }
        } else {
            mParams.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }

        // The WindowManager is fetched only when not cached; the start paths null it before each
        // showView.
        if (mWindowManager == null) {
            mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        }


    }


    private View initView() {

        if (mInflater == null)
            mInflater = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        // The layout is inflated only when no view is cached; a cached view is returned as it is,
        // with only the ad reloaded.
        if (mLockscreenView == null) {
            mWindowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            LayoutInflater li = LayoutInflater.from(this);
            // The theme is set before inflation so that theme attributes in the layout resolve
            // against LockActivityTheme.
            setTheme(R.style.LockActivityTheme);
            mLockscreenView = li.inflate(R.layout.activity_lock_setup, null);

            mLockView = mLockscreenView.findViewById(R.id.lock_lockview);
            tv_time = mLockscreenView.findViewById(R.id.tv_time);
            tv_date = mLockscreenView.findViewById(R.id.tv_date);
            tv_time.setText(Utility.getTime());
            tv_date.setText(Utility.getDate());
            mViewTitle = mLockscreenView.findViewById(R.id.lock_tv_title);
            mViewMessage = mLockscreenView.findViewById(R.id.lock_tv_footer);
            mAppIcon = mLockscreenView.findViewById(R.id.lock_iv_app_icon);
            // Title, footer and app icon start hidden; nothing later in this class shows them
            // again.
            mViewMessage.setVisibility(View.GONE);
            mAppIcon.setVisibility(View.GONE);
            mViewTitle.setVisibility(View.GONE);


            mPatternListener = new MyOnPatternListener();
            mPasswordListener = new MyOnNumberListener();

            mViewBackground = mLockscreenView.findViewById(R.id.lock_iv_background);


            // The view must be focusable to receive key events, and onKey consumes every key it
            // gets.
            mLockscreenView.setOnKeyListener(this);
            mLockscreenView.setFocusable(true);
            mLockscreenView.setFocusableInTouchMode(true);
            iv_fingerprint = mLockscreenView.findViewById(R.id.iv_fingerprint);
            PreferenceUtils p = new PreferenceUtils(this);
            // The fingerprint icon is shown only when the fingerprint unlock preference is on.
            boolean fingerLock = p.getBoolean(R.string.pref_finger_lock, false);
            if (fingerLock) {
                iv_fingerprint.setVisibility(View.VISIBLE);
            } else {
                iv_fingerprint.setVisibility(View.GONE);
            }
            // A non-empty value stored under PARAM_VALID_SCREENLOCKER selects a custom background.
            // When PARAM_VALID_IVDONE_SCREENLOCKER equals "2", Glide loads the value as an image
            // source; any other value is decoded as Base64 into a bitmap. With no stored value,
            // the bundled background1 is used.
            if (!Utils.getFromUserDefaults(this, "PARAM_VALID_SCREENLOCKER").equals("")) {
                if (Utils.getFromUserDefaults(this, "PARAM_VALID_IVDONE_SCREENLOCKER").equals("2")) {
                    Glide.with(this).load(Utils.getFromUserDefaults(getApplicationContext(), "PARAM_VALID_SCREENLOCKER")).into(mViewBackground);
                } else {
                    Bitmap photo = StringToBitMap(Utils.getFromUserDefaults(getApplicationContext(), "PARAM_VALID_SCREENLOCKER"));
                    Drawable bd = new BitmapDrawable(photo);
                    mViewBackground.setBackground(bd);
                    mViewBackground.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
            } else {
                mViewBackground.setBackgroundResource(R.drawable.background1);
            }


        }

        // Looked up on every call, so a reused view also gets a new ad load.
        AdView mAdView = mLockscreenView.findViewById(R.id.adView);
        Utility.loadAd(this,mAdView);
        return mLockscreenView;

    }

    private void afterInflate() {

        Log.d("type", options.screenlocker_type + "");
        // Type 4 shows the PIN pad, 5 shows the pattern grid and 6 shows the slide panel; any
        // other value leaves the lock area as the layout inflated it.
        switch (options.screenlocker_type) {
            case 4:
                showPasswordView();
                break;
            case 5:
                showPatternView();
                break;
            case 6:
                attachLockScreenView();
                break;
        }
    }

    /**
     * Show Pattern View.
     */
    private void showPatternView() {
        // Clears the lock area, inflates the pattern layout straight into it and configures the
        // grid from options: size, vibration and both stealth modes.
        mLockView.removeAllViews();

        LayoutInflater.from(this).inflate(R.layout.view_lock_pattern, mLockView, true);

        mLockPatternView = mLockView.findViewById(R.id.patternView);
        mLockPatternView.setOnPatternListener(mPatternListener);
        mLockPatternView.setSize(options.patternSize);
        mLockPatternView.setTactileFeedbackEnabled(options.vibration);
        mLockPatternView.setInStealthMode(options.patternStealth);
        mLockPatternView.setInErrorStealthMode(options.patternErrorStealth);
        mLockPatternView.onShow();

        mLockPatternView.setVisibility(View.VISIBLE);

        // Sets the type in the loaded options object to 5 so it matches the view on screen.
        options.screenlocker_type = 5;
        PreferenceUtils prefs = new PreferenceUtils(this);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            // Gets the fingerprint helper again and starts listening when the preference is on, in
            // the same way onCreate does at creation.
            mFingerPrintAuthHelper = FingerPrintAuthHelper.getHelper(this, this);
        }
        if (prefs.getBoolean(R.string.pref_finger_lock, false)) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
                mFingerPrintAuthHelper.startAuth();
        }
    }

    /**
     * Show Password View.
     */
    private void showPasswordView() {
        // The password text view is added before the number pad, so it sits first in the
        // container; the pattern reference is cleared because this path has no grid.
        mLockView.removeAllViews();

        mLockPatternView = null;
        LayoutInflater li = LayoutInflater.from(this);

        mTextViewPassword = (TextView) li.inflate(R.layout.view_lock_number_textview, null);

        mLockView.addView(mTextViewPassword);

        mLockPasswordView = (PasswordView) li.inflate(R.layout.view_lock_number, null);

        mLockView.addView(mLockPasswordView);

        // Exceptions from the drawable lookup or the cast are printed, and setup goes on without
        // the custom button backgrounds.
        try {
            final Resources resources = getResources();
            GradientDrawable circle = (GradientDrawable) resources.getDrawable(R.drawable.lock_password_num_norm);

            circle.invalidateSelf();
            mLockPasswordView.setButtonBackgrounds(R.drawable.lock_password_num_button);
        } catch (Exception e) {
            e.printStackTrace();
        }

        mLockPasswordView.setListener(mPasswordListener);
        mLockPasswordView.setTactileFeedbackEnabled(options.vibration);
        mLockPasswordView.setSwitchButtons(options.passwordSwitchButtons);

        mLockPasswordView.setVisibility(View.VISIBLE);

        PreferenceUtils prefs = new PreferenceUtils(this);

        options.screenlocker_type = 4;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
            mFingerPrintAuthHelper = FingerPrintAuthHelper.getHelper(this, this);
        if (prefs.getBoolean(R.string.pref_finger_lock, false)) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
                mFingerPrintAuthHelper.startAuth();
        }
    }

    /**
     * Both start paths show the overlay only when this flag is true.
     */
    private boolean isLockScreenAble() {
        return SharedPreferencesUtil.get("ISLOCK");
    }

    private void attachLockScreenView() {
        // On API 23+ the overlay needs the draw-over-apps permission. Without it,
        // PermissionActivity is started as a new task, and each later emission from
        // LockscreenUtil's permission subject calls addLockScreenView, whatever Boolean it
        // carries. Below API 23 the view is added at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(mContext)) {
                addLockScreenView();
            } else {
                Intent permissionActivity = new Intent(mContext, PermissionActivity.class);
                permissionActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(permissionActivity);
                LockscreenUtil.getInstance(mContext).getPermissionCheckSubject().subscribeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean isAttachedToWindow) {
                        addLockScreenView();
                    }
                });
            }
        } else {
            addLockScreenView();
        }
    }

    private void addLockScreenView() {
        // Replaces the lock area with the slide layout and drops the pattern and PIN references,
        // so neither compare method can act on views that have been removed.
        mLockView.removeAllViews();

        mLockPatternView = null;
        mLockPasswordView = null;
        LayoutInflater li = LayoutInflater.from(this);
        li.inflate(R.layout.view_locokscreen, mLockView, true);

        // The slide panel is wired up only when the window manager, the root view and the window
        // parameters all exist.
        if (mWindowManager != null
                && mLockscreenView != null
                && mParams != null) {
            // Returning false lets touches on the root pass on to the children, including the
            // foreground's drag listener.
            mLockscreenView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });
            settingLockView();
        }
    }


    /**
     * Removes the root only when it is attached, then clears the references, stops the service
     * with mServiceStartId and returns true; in every other case it returns false and changes
     * nothing.
     */
    private boolean dettachLockScreenView() {

        if (mWindowManager != null
                && mLockscreenView != null) {
            if (isAttachedToWindow()) {
                mWindowManager.removeView(mLockscreenView);
                mLockscreenView = null;
                mWindowManager = null;
                stopSelf(mServiceStartId);
                return true;
            }
        }
        return false;
    }

    @TargetApi(Build.VERSION_CODES.M)
    private boolean isAttachedToWindow() {
        return mLockscreenView.isAttachedToWindow();
    }

    private void settingLockView() {
        // Binds the slide layout's views, starts the shimmer on the hint text and attaches the
        // drag listener to the foreground panel.
        mBackgroundLayout = mLockView.findViewById(R.id.lockscreen_background_layout);
        mBackgroundInLayout = mLockView.findViewById(R.id.lockscreen_background_in_layout);
        mBackgroundLockImageView = mLockView.findViewById(R.id.lockscreen_background_image);
        mForgroundLayout = mLockView.findViewById(R.id.lockscreen_forground_layout);
        mShimmerTextView = mLockView.findViewById(R.id.shimmer_tv);
        shimmer = new Shimmer();
        shimmer.start(mShimmerTextView);

        mForgroundLayout.setOnTouchListener(mViewTouchListener);


        mStatusBackgruondDummyView = mLockView.findViewById(R.id.lockscreen_background_status_dummy);
        mStatusForgruondDummyView = mLockView.findViewById(R.id.lockscreen_forground_status_dummy);
        tv_time = mLockView.findViewById(R.id.tv_time);
        tv_date = mLockView.findViewById(R.id.tv_date);
        tv_time.setText(Utility.getTime());
        tv_date.setText(Utility.getDate());

        setBackGroundLockView();

        mDeviceWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        // The background image starts half a screen to the left; for example, at 1080 px it sits
        // at x = -540, and dragging then moves it at 1/1.8 of the finger's speed.
        mDevideDeviceWidth = mDeviceWidth / 2;
        mBackgroundLockImageView.setX(mDevideDeviceWidth * -1);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // On API 19+ both status-bar dummy views are sized to the real status bar height, so
            // the content below them starts under the bar.
            int statusBarHeight = LockscreenUtil.getInstance(mContext).getStatusBarHeight();

            RelativeLayout.LayoutParams forgroundParams = (RelativeLayout.LayoutParams) mStatusForgruondDummyView.getLayoutParams();
            forgroundParams.height = statusBarHeight;
            mStatusForgruondDummyView.setLayoutParams(forgroundParams);

            // Keep the status bar dummy at half opacity
            AlphaAnimation mAlphaAnimation = new AlphaAnimation(0.5f, 0.5f);
            mAlphaAnimation.setDuration(0);

            // With a duration of 0 and fillAfter set, the 0.5 alpha stays in effect after the
            // animation ends; without fillAfter, the view would return to full opacity.
            mAlphaAnimation.setFillAfter(true);

            mStatusForgruondDummyView.startAnimation(mAlphaAnimation);

            RelativeLayout.LayoutParams backgroundParams = (RelativeLayout.LayoutParams) mStatusBackgruondDummyView.getLayoutParams();
            backgroundParams.height = statusBarHeight;
            mStatusBackgruondDummyView.setLayoutParams(backgroundParams);
        }
    }

    private void setBackGroundLockView() {
        // Both branches leave the inner layout transparent; only the lock image's visibility
        // depends on mIsLockEnable.
        if (mIsLockEnable) {
            mBackgroundInLayout.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            mBackgroundLockImageView.setVisibility(View.VISIBLE);

        } else {
            mBackgroundInLayout.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            mBackgroundLockImageView.setVisibility(View.GONE);
        }
    }

    /**
     * Sets ic_launcher as the lock image background in both branches, using setBackground on API
     * 16+ and setBackgroundDrawable on older versions, where setBackground does not exist.
     */
    private void changeBackGroundLockView(float posx) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

            if (posx < mDeviceWidth) {
                mBackgroundLockImageView.setBackground(getResources().getDrawable(R.mipmap.ic_launcher));
            } else {
                mBackgroundLockImageView.setBackground(getResources().getDrawable(R.mipmap.ic_launcher));
            }
        } else {
            if (posx < mDeviceWidth) {
                mBackgroundLockImageView.setBackgroundDrawable(getResources().getDrawable(R.mipmap.ic_launcher));
            } else {
                mBackgroundLockImageView.setBackgroundDrawable(getResources().getDrawable(R.mipmap.ic_launcher));
            }
        }
    }

    /**
     * Decodes with Base64.DEFAULT and passes the bytes to BitmapFactory; invalid Base64 throws,
     * and this method catches that and returns null, while BitmapFactory also returns null for
     * bytes it cannot decode.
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
     * showView and onViewHidden compare against HIDDEN to decide whether mRootView is in the
     * window.
     */
    private enum ViewState {
        SHOWING,
        SHOWN,
        HIDING,
        HIDDEN,
    }


    /**
     * Drags the foreground panel horizontally and moves the background image more slowly behind
     * it; the fields below hold the state of a single gesture and are reset on ACTION_UP.
     */
    private View.OnTouchListener mViewTouchListener = new View.OnTouchListener() {
        private float firstTouchX = 0;

        private float layoutPrevX = 0;
        private float lastLayoutX = 0;
        private float layoutInPrevX = 0;
        private boolean isLockOpen = false;
        private int touchMoveX = 0;
        private int touchInMoveX = 0;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    // firstTouchX is in the touched view's coordinates, and layoutPrevX and
                    // layoutInPrevX keep the starting positions that each move offsets from.
                    firstTouchX = event.getX();
                    layoutPrevX = mForgroundLayout.getX();

                    layoutInPrevX = mBackgroundLockImageView.getX();
                    isLockOpen = true;

                    break;
                case MotionEvent.ACTION_POINTER_DOWN:

                    break;
                case MotionEvent.ACTION_MOVE:
                    if (isLockOpen) {
                        // Offset is the raw screen x minus firstTouchX. For example, a panel at 0
                        // touched at x = 100 and dragged to raw x = 400 gives 300, so the panel
                        // goes to 300 and the image goes from -540 to (int)(-540 + 166.7) = -373.
                        touchMoveX = (int) (event.getRawX() - firstTouchX);

                        // Moves are applied only while the panel is at x ≥ 0, and a move that
                        // would put it below 0 is clamped back to 0 just after.
                        if (mForgroundLayout.getX() >= 0) {
                            mForgroundLayout.setX((int) (layoutPrevX + touchMoveX));
                            mBackgroundLockImageView.setX((int) (layoutInPrevX + (touchMoveX / 1.8)));

                            mLastLayoutX = lastLayoutX;
                            mMainHandler.sendEmptyMessage(0);

                            if (mForgroundLayout.getX() < 0) {
                                mForgroundLayout.setX(0);
                            }

                            // Records the panel's last position so that ACTION_UP can decide
                            // between unlock and return.
                            lastLayoutX = mForgroundLayout.getX();
                        }
                    } else {
                        return false;
                    }
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    break;
                case MotionEvent.ACTION_UP:
                    if (isLockOpen) {
                        // On release, the panel is placed at its last position and
                        // optimizeForground decides the outcome; then every gesture field is reset
                        // for the next touch.
                        mForgroundLayout.setX(lastLayoutX);
                        mForgroundLayout.setY(0);
                        optimizeForground(lastLayoutX);
                    }
                    isLockOpen = false;
                    firstTouchX = 0;
                    layoutPrevX = 0;
                    layoutInPrevX = 0;
                    touchMoveX = 0;
                    lastLayoutX = 0;
                    break;
                case MotionEvent.ACTION_CANCEL:
                    break;
            }

            // Returning true keeps the gesture coming to this listener after ACTION_DOWN; only a
            // move with no gesture in progress returns false.
            return true;
        }
    };

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return true;
    }

    private void optimizeForground(float lastX) {

        // Below half the width, the loop ends with the panel at x = 0, so it snaps back. At or
        // beyond half, a 300 ms slide by half the width runs, and at its end the panel is placed
        // at half the width and the unlock path runs. For example, with 1080 px, a release at 600
        // unlocks and a release at 300 returns.
        if (lastX < mDevideDeviceWidth) {
            for (int i = mDevideDeviceWidth; i >= 0; i--) {
                mForgroundLayout.setX(i);
            }
        } else {
            TranslateAnimation animation = new TranslateAnimation(0, mDevideDeviceWidth, 0, 0);
            animation.setDuration(300);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mForgroundLayout.setX(mDevideDeviceWidth);
                    mForgroundLayout.setY(0);
                    exitSuccessCompare();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            mForgroundLayout.startAnimation(animation);
        }
    }


    /**
     * Hands every message to the base Handler and adds no handling of its own; the drag listener
     * sends it message 0 on each move.
     */
    private class SendMassgeHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }

    /**
     * Override onPatternListener class.
     */
    private class MyOnPatternListener implements PatternView.OnPatternListener {

        @Override
        public void onPatternStart() {
            // The pending clear from a wrong attempt is cancelled so it cannot wipe the new
            // pattern, and the display goes back to Correct mode while drawing.
            mTimeFirstFingerDown = System.nanoTime();
            mLockPatternView.cancelClearDelay();
            mLockPatternView.setDisplayMode(PatternView.DisplayMode.Correct);
        }

        @Override
        public void onPatternCellAdded(List<PatternView.Cell> pattern) {
        }

        @Override
        public void onPatternCleared() {
        }

        @Override
        public void onPatternDetected(List<PatternView.Cell> pattern) {
            // Each completed pattern is compared at once, with no confirm step.
            doComparePattern();
        }
    }

    /**
     * Override OnNumberListener class.
     */
    private class MyOnNumberListener implements PasswordView.OnNumberListener {

        @Override
        public void onStart() {
            mTimeFirstFingerDown = System.nanoTime();
        }

        @Override
        public void onNumberButton(final String password) {
            // Input longer than the limit is cut and written back to the pad; for example,
            // "123456789" becomes "12345678".
            String validateCode = password;
            if (validateCode.length() > MAX_PASSWORD_LENGTH) {
                validateCode = validateCode.substring(0, MAX_PASSWORD_LENGTH);
                mLockPasswordView.setPassword(validateCode);
            }

            updatePasswordTextView(validateCode);

            // A silent compare after every digit, so a correct PIN unlocks without pressing OK; a
            // mismatch here gives no feedback.
            doComparePassword(false);
        }

        @Override
        public void onOkButton() {
            // Pressing OK compares with feedback, so a wrong PIN shows a toast, vibrates and
            // clears the entry.
            doComparePassword(true);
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

    private void updatePasswordTextView(String password) {
        mTextViewPassword.setText(password);
    }

    private void updatePassword() {
        // Cuts the pad's PIN to the limit when it is at or over it (at exactly 8 the substring
        // changes nothing) and copies the result to the text view.
        String password = mLockPasswordView.getPassword();

        if (password.length() >= MAX_PASSWORD_LENGTH) {
            mLockPasswordView.setPassword(password.substring(0, MAX_PASSWORD_LENGTH));
        }

        updatePasswordTextView(mLockPasswordView.getPassword());
    }

    private void passwordPatternCheck() {
        try {
            // Queries the AppListInfo rows whose islocked column is true; an SQLException is
            // printed and swallowed.
            final QueryBuilder<AppListInfo, Integer> mGoalBuilder = getHelper().getAppInfoDao().queryBuilder();
            mGoalBuilder.where().eq("islocked", true);
            final ArrayList<AppListInfo> item = (ArrayList) mGoalBuilder.query();
            if (item.size() > 0) {
                AppListInfo appListInfo = new AppListInfo();
                appListInfo.setAppName("Wifi");
                appListInfo.setPackageName("setting.wifi");
                AppListInfo appListInfo2 = new AppListInfo();
                appListInfo2.setAppName("Bluetooth");
                appListInfo2.setPackageName("setting.bluetooth");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Compare password.
     */
    private void doComparePassword(boolean isRequest) {
        // A match records the finger distance and unlocks. A mismatch with isRequest vibrates for
        // 500 ms, using VibrationEffect on API 26+ and the older long-duration call below that,
        // then clears the PIN and the text view.
        final String password = mLockPasswordView.getPassword();
        Log.i(App.TAG, "doComparePassword");
        if (password.equals(options.screen_password)) {
            mFingerDistance = mLockPasswordView.getFingerDistance();
            exitSuccessCompare();
        } else if (isRequest) {
            Toast.makeText(this, R.string.password_wrong, Toast.LENGTH_SHORT).show();
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                v.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                v.vibrate(500);
            }
            mLockPasswordView.clearPassword();
            mTextViewPassword.setText("");
            updatePassword();
        }
    }

    @Override
    public void onNoFingerPrintHardwareFound() {

    }

    @Override
    public void onNoFingerPrintRegistered() {

    }

    @Override
    public void onBelowMarshmallow() {
        // iv_fingerprint is found in initView, so this expects that the view has been inflated
        // before the callback arrives.
        iv_fingerprint.setVisibility(View.GONE);
    }
    @Override
    public void onAuthSuccess(FingerprintManager.CryptoObject cryptoObject) {
        // A fingerprint unlocks every lock type: it counts an unlock and finishes the service.
        exitSuccessCompare();
    }

    @Override
    public void onAuthFailed(int errorCode, String errorMessage) {

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
