/*
 * Lets the user set the screen-lock code, either by swiping through a lock-screen preview or by
 * entering a pattern or a number code twice. For the first-run and update actions, the activity
 * starts on the swipe preview; lock_type_button swaps between the number pad and the pattern grid.
 * options.screenlocker_type (5 pattern, 4 password) tells setupFirst, setupSecond and doConfirm
 * which view to read, so a show*View call must come first. mRightButtonAction and
 * mLeftButtonAction hold the step: CONTINUE/CANCEL while entering, CONFIRM/BACK while confirming.
 * A matching confirmation, or a long enough swipe, sets "ISLOCK" to true and starts the
 * lock-screen service.
 */
package com.app.applocker.screenlocker;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.app.applocker.BaseActivity;
import com.app.applocker.R;
import com.app.applocker.applock.utils.Utils;
import com.app.applocker.service.LockscreenService;
import com.app.applocker.service.SecureApplicationLockService;
import com.app.applocker.utils.PreferenceUtils;
import com.app.applocker.utils.SecureApplicationPreferences;
import com.app.applocker.utils.Utility;
import com.app.applocker.widget.PasswordView;
import com.app.applocker.widget.PatternView;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdView;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import smartdevelop.ir.eram.showcaseviewlib.GuideView;

/**
 * Serves both as the click listener for the footer and lock-type buttons and as a key listener
 * that lets every key through.
 */
public class SecureSwipeScreenLockerActivity extends BaseActivity implements View.OnClickListener, View.OnKeyListener {

    /**
     * Shortest code setupSecond accepts, measured in characters of the entered string.
     */
    private final static int MIN_PASSWORD_LENGTH = 4;
    private final static long PATTERN_DELAY = 1500 * 1L;
    private PreferenceUtils prefs;

    boolean isPatternVisible;
    String TAG = getClass().getSimpleName();
    RelativeLayout lockContainer;
    private TextView lockTvDesc, lockTvTitle;
    private Button mRightButton, mLeftButton;
    private ViewGroup mLockView;
    private PatternView mLockPatternView;
    private PatternView.OnPatternListener mPatternListener;
    private SecureApplicationPreferences options;
    private LinearLayout mFooterButtons, layoutPasswordNext;
    private PasswordView mLockPasswordView;
    private PasswordView.OnNumberListener mPasswordListener;

    private ImageView mViewBackground;
    private String mNewPassword, mNewPattern;

    String fromActivity, action;

    private RelativeLayout mForgroundLayout, mBackgroundLayout, mBackgroundInLayout, mStatusForgruondDummyView, mStatusBackgruondDummyView;

    private ImageView mBackgroundLockImageView;
    /**
     * mTimeFirstFingerDown gets a System.nanoTime stamp each time a pattern or number entry
     * starts.
     */
    private long mTimeViewShown, mTimeFirstFingerDown;
    /**
     * mDevideDeviceWidth is half the screen width in pixels; a swipe released past it counts as
     * unlock, and the preview image starts this far off the left edge.
     */
    private int mDeviceWidth, mDevideDeviceWidth;
    private Shimmer shimmer;
    private Button mSaveButton, mButton;
    private ShimmerTextView mShimmerTextView;
    private TextView tv_time, tv_date;

    private Spinner mSecurityQuestion;
    private View mSecurityEmailView;
    private EditText mSecurityQuestionEdit;

    /**
     * Gets an empty message 0 on every swipe move; its handleMessage only passes the message to
     * Handler.
     */
    private SendMassgeHandler mMainHandler;

    /**
     * These two fields are the step state: setupFirst sets CANCEL/CONTINUE and setupSecond sets
     * BACK/CONFIRM. The footer buttons, the back key and the auto-advance listeners all branch on
     * them.
     */
    private SecureApplicationLockService.LeftButtonAction mLeftButtonAction;
    private SecureApplicationLockService.RightButtonAction mRightButtonAction;
    private TextView mTextViewPassword;
    TextView mLockTypeButton;

    /**
     * The handler is created before initializeControls, so it exists before the swipe listener
     * that posts to it is attached; the banner ad loads after the views are bound.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_type_swipe);
        prefs = new PreferenceUtils(this);
        mMainHandler = new SendMassgeHandler();
        initializeControls();

        AdView adView = findViewById(R.id.adView);
        Utility.loadAd(this, adView);

    }

    /**
     * Binds the header, footer and clock views, reads the "from" and "ACTION" extras, and for the
     * setup actions shows the swipe preview. It then picks the background from a stored user
     * default. The try block catches failures in this part, so the button listeners at the end are
     * still attached.
     */
    private void initializeControls() {
        options = new SecureApplicationPreferences(this);

        setTheme(R.style.LockActivityTheme);

        lockContainer = findViewById(R.id.lock_container);
        mLockView = findViewById(R.id.lock_lockview);
        mLockPatternView = findViewById(R.id.patternView);
        mViewBackground = findViewById(R.id.lock_iv_background);
        lockTvTitle = findViewById(R.id.lock_tv_title);
        lockTvDesc = findViewById(R.id.lock_tv_desc);
        mFooterButtons = findViewById(R.id.lock_footer_buttons);
        layoutPasswordNext = findViewById(R.id.layout_password_next);
        mLeftButton = findViewById(R.id.lock_footer_b_left);
        mRightButton = findViewById(R.id.lock_footer_b_right);
        mLockTypeButton = findViewById(R.id.lock_type_button);
        tv_time = findViewById(R.id.tv_time);
        tv_date = findViewById(R.id.tv_date);
        tv_time.setText(Utility.getTime());
        tv_date.setText(Utility.getDate());

        try {
            if (getIntent() != null) {
                fromActivity = getIntent().getStringExtra("from");
                action = getIntent().getStringExtra("ACTION");
            }

            mPatternListener = new MyOnPatternListener();
            mPasswordListener = new MyOnNumberListener();
            // First-run and update both begin on the swipe preview, so the "next" row is hidden
            // and the toggle offers the number lock first.
            if (action.equals(Utility.ACTION_APP_FIRST) || action.equals(Utility.ACTION_UPDATE_PASSWORD)) {
                attachLockScreenView();
                layoutPasswordNext.setVisibility(View.GONE);
                mLockTypeButton.setText(R.string.number_lock);

            } else if (action.equals("ACTION_SET_SECURITY_QUESTION")) {
                showSecurityEmailView();
            }
            // A stored background value is a source Glide can load when the IVDONE flag is "2";
            // otherwise it is treated as Base64 image data. With no stored value the bundled
            // background1 is used.
            if (!Utils.getFromUserDefaults(this, "PARAM_VALID_SCREENLOCKER").equals("")) {
                if (Utils.getFromUserDefaults(this, "PARAM_VALID_IVDONE_SCREENLOCKER").equals("2")) {
                    Glide.with(this).load(Utils.getFromUserDefaults(getApplicationContext(), "PARAM_VALID_SCREENLOCKER")).into(mViewBackground);
                } else {
                    // StringToBitMap returns null when decoding fails, so the drawable may have no
                    // bitmap.
                    BitmapDrawable bd = new BitmapDrawable(StringToBitMap(Utils.getFromUserDefaults(getApplicationContext(), "PARAM_VALID_SCREENLOCKER")));
                    mViewBackground.setBackgroundDrawable(bd);
                }
            } else {
                mViewBackground.setBackgroundResource(R.drawable.background1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        mRightButton.setOnClickListener(this);
        mLeftButton.setOnClickListener(this);
        mLockTypeButton.setOnClickListener(this);
    }

    /**
     * Shows a one-time style guide over the lock area that closes on a touch outside it; on
     * dismissal it records pref_key_guide_pattern_guid as true.
     */
    protected void showGuide() {

        GuideView v = new GuideView.Builder(this).setContentText("Enter Your pattern to lock your apps and confirm pattern").setTargetView(mLockView).setContentTextSize(12).setTitleTextSize(14).setDismissType(GuideView.DismissType.outside).setGuideListener(new GuideView.GuideListener() {
            @Override
            public void onDismiss(View view) {
                prefs.put(R.string.pref_key_guide_pattern_guid, true).apply();
            }
        }).build();

        v.show();

    }

    /**
     * Returning false leaves every key event to normal handling.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.lock_type_button:

                // From the swipe preview or the pattern, the number pad comes up; from the number
                // pad, the pattern. Either replaces the swipe lock with a code set here.
                if (isPatternVisible || mLockPasswordView == null) {
                    showPasswordView();
                    layoutPasswordNext.setVisibility(View.VISIBLE);
                    mLockTypeButton.setText(R.string.pattern_lock);
                } else {
                    showPatternView();
                    layoutPasswordNext.setVisibility(View.GONE);
                    mLockTypeButton.setText(R.string.number_lock);
                }

                break;

            case R.id.lock_footer_b_right:

                // The right button only acts in the setup actions: CONTINUE stores the first entry
                // via setupSecond, and CONFIRM checks the second entry via doConfirm.
                if (action.equals(Utility.ACTION_APP_FIRST) || action.equals(Utility.ACTION_UPDATE_PASSWORD)) {
                    if (mRightButtonAction == SecureApplicationLockService.RightButtonAction.CONTINUE) {
                        setupSecond();
                    } else if (mRightButtonAction == SecureApplicationLockService.RightButtonAction.CONFIRM) {
                        doConfirm();
                    }
                }

                break;

            case R.id.lock_footer_b_left:
                // BACK, set only on the confirm step, returns to the first entry; in every other
                // state the button leaves setup through exitCreate.
                if (mLeftButtonAction == SecureApplicationLockService.LeftButtonAction.BACK) {
                    setupFirst();
                } else {
                    exitCreate();
                }
                break;

        }
    }

    /**
     * On Android M and later, drawing the preview needs the overlay permission. Without it,
     * PermissionActivity is started in a new task and the preview is added once LockscreenUtil's
     * permission subject emits.
     */
    private void attachLockScreenView() {
        // Check for draw over other apps permission
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            boolean canDrawOverlays = Settings.canDrawOverlays(this);

            if (!canDrawOverlays) {
                Intent intent = new Intent(this, PermissionActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                //Get result
                LockscreenUtil.getInstance(this).getPermissionCheckSubject()
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean aBoolean) {
                                // The emitted Boolean is not checked; any emission adds the
                                // preview.
                                addLockScreenView();
                            }
                        });
            } else {
                addLockScreenView();
            }
        } else {
            addLockScreenView();
        }
    }

    /**
     * Replaces whatever is in the lock area with the swipe preview. It nulls both input views so
     * onClick's null test opens the number pad next, and the dialog's "no" branch knows no entry
     * is shown.
     */
    private void addLockScreenView() {

        mLockView.removeAllViews();
        mLockPatternView = null;
        mLockPasswordView = null;

        LayoutInflater inflater = LayoutInflater.from(this);
        inflater.inflate(R.layout.view_locokscreen, mLockView, true);

        settingLockView();
    }

    /**
     * Wires the inflated preview: shimmer text, the drag listener on the foreground layer, clock
     * text, and status-bar spacers sized to the real status bar.
     */
    private void settingLockView() {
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

        // These lookups rebind tv_time and tv_date from the activity header to the copies inside
        // the preview.
        tv_time = mLockView.findViewById(R.id.tv_time);
        tv_date = mLockView.findViewById(R.id.tv_date);

        tv_time.setText(Utility.getTime());
        tv_date.setText(Utility.getDate());

        setBackGroundLockView();

        mDeviceWidth = getResources().getDisplayMetrics().widthPixels;
        mDevideDeviceWidth = mDeviceWidth / 2;

        // Parks the background image half a screen to the left, for example at -540 on a
        // 1080-pixel-wide screen; the drag then moves it right.
        mBackgroundLockImageView.setX(mDevideDeviceWidth * -1);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            int statusBarHeight = LockscreenUtil.getInstance(this).getStatusBarHeight();
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mStatusForgruondDummyView.getLayoutParams();
            params.height = statusBarHeight;
            mStatusForgruondDummyView.setLayoutParams(params);
            // A zero-length 0.5-to-0.5 alpha animation with fill-after holds the foreground spacer
            // at half opacity.
            AlphaAnimation alpha = new AlphaAnimation(0.5F, 0.5F);
            alpha.setDuration(0); // Make animation instant
            alpha.setFillAfter(true); // Tell it to persist after the animation ends
            mStatusForgruondDummyView.startAnimation(alpha);

            params = (RelativeLayout.LayoutParams) mStatusBackgruondDummyView.getLayoutParams();
            params.height = statusBarHeight;
            mStatusBackgruondDummyView.setLayoutParams(params);
        }
    }

    /**
     * Clears the inner background and hides the parallax image, so only the foreground layer and
     * the activity background stay visible.
     */
    private void setBackGroundLockView() {
        mBackgroundInLayout.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        mBackgroundLockImageView.setVisibility(View.GONE);

    }

    /**
     * Swipe-to-unlock touch listener
     */
    private float mLastLayoutX = 0;

    /**
     * Drags the foreground layer right with the finger and moves the background image at a slower
     * rate. On release, the last X position is handed to optimizeForground, which snaps the layer
     * back or completes the unlock.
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
                    // The down position is stored from getX, while moves subtract it from getRawX
                    // to get the horizontal offset.
                    firstTouchX = event.getX();
                    layoutPrevX = mForgroundLayout.getX();
                    layoutInPrevX = mBackgroundLockImageView.getX();
                    isLockOpen = true;
                    break;
                case MotionEvent.ACTION_UP:
                    // isLockOpen is true only between DOWN and UP, so a release that had no down
                    // on this view does nothing.
                    if (isLockOpen) {
                        mForgroundLayout.setX(lastLayoutX);
                        mForgroundLayout.setY(0);

                        optimizeForground(lastLayoutX);

                    }

                    // All drag state is reset after each release, so the next drag starts from the
                    // layer's current position.
                    isLockOpen = false;
                    firstTouchX = 0;
                    layoutPrevX = 0;
                    layoutInPrevX = 0;
                    touchMoveX = 0;
                    lastLayoutX = 0;

                    break;
                case MotionEvent.ACTION_MOVE:
                    if (isLockOpen) {
                        // The offset is cast to int, so fractional pixels are dropped.
                        touchMoveX = (int) (event.getRawX() - firstTouchX);

                        // Moves are only applied while the layer sits at or right of 0, and it is
                        // clamped back to 0 below. A leftward drag therefore cannot push the layer
                        // off the left edge.
                        if (mForgroundLayout.getX() >= 0) {
                            mForgroundLayout.setX((int) (layoutPrevX + touchMoveX));
                            // The image moves 1/1.8 as far as the finger; a 180-pixel drag moves
                            // it 100 pixels.
                            mBackgroundLockImageView.setX((int) (layoutInPrevX + (double) touchMoveX / 1.8));

                            mLastLayoutX = lastLayoutX;

                            mMainHandler.sendEmptyMessage(0);

                            if (mForgroundLayout.getX() < 0) {
                                mForgroundLayout.setX(0);
                            }

                            lastLayoutX = mForgroundLayout.getX();
                        }
                    } else {
                        return false;
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    break;
                case MotionEvent.ACTION_OUTSIDE:
                    break;
            }

            return true;
        }
    };

    /**
     * Decides the result of a released swipe by comparing the release X with half the screen
     * width. On a 1080-pixel screen, a release at 400 snaps back to 0, while a release at 600
     * animates on and sets the lock.
     */
    private void optimizeForground(float currentX) {

        if (currentX < mDevideDeviceWidth) {
            // The loop's final setX is 0, so the layer ends back at the left edge.
            for (int i = mDevideDeviceWidth; i >= 0; i--) {
                mForgroundLayout.setX(i);
            }
        } else {
            // The animation slides the layer half a screen right from where it is drawn over 300
            // ms, then the end callback fixes its real X and Y.
            TranslateAnimation animation = new TranslateAnimation(
                    0, mDevideDeviceWidth, 0, 0);

            animation.setDuration(300);

            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // setX is needed because a TranslateAnimation only moves the drawing, not the
                    // view's position.
                    mForgroundLayout.setX(mDevideDeviceWidth);
                    mForgroundLayout.setY(0);

                    dettachLockScreenView();
                }
            });

            mForgroundLayout.startAnimation(animation);
        }
    }

    /**
     * The method always returns true, and finish closes the setup screen once the lock service has
     * been started.
     */
    private boolean dettachLockScreenView() {
        // A swipe through the preview sets the swipe lock, so the lock goes on as after the other
        // setups.
        SharedPreferencesUtil.init(this);
        SharedPreferencesUtil.setBoolean("ISLOCK", true);
        Lockscreen.getInstance(this).startLockscreenService();
        finish();

        return true;
    }

    /**
     * Decodes a Base64 string into a Bitmap. It returns null when the string is not valid Base64,
     * and BitmapFactory also returns null for bytes that are not an image.
     */
    public static Bitmap StringToBitMap(String encodedString) {
        try {
            byte[] encodeByte = Base64.decode(encodedString, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
        } catch (Exception e) {
            e.getMessage();
            return null;
        }
    }

    /**
     * Replaces the lock area with the pattern grid and configures it from the saved options: grid
     * size, vibration, and the normal and error stealth modes. mLockView must be a LinearLayout
     * for the cast to succeed.
     */
    private final boolean showPatternView() {

        mLockView.removeAllViews();
        ((LinearLayout) mLockView).setGravity(Gravity.CENTER);

        LayoutInflater inflater = LayoutInflater.from(this);
        inflater.inflate(R.layout.view_lock_pattern, mLockView, true);
        mLockPatternView = mLockView.findViewById(R.id.patternView);

        mLockPatternView.setOnPatternListener(mPatternListener);
        mLockPatternView.setSize(options.patternSize);
        mLockPatternView.setTactileFeedbackEnabled(options.vibration);
        mLockPatternView.setInStealthMode(options.patternStealth);
        mLockPatternView.setInErrorStealthMode(options.patternErrorStealth);
        mLockPatternView.onShow();
        mLockPatternView.setVisibility(View.VISIBLE);

        // 5 = pattern lock type
        options.screenlocker_type = 5;

        isPatternVisible = true;

        // In the setup actions, switching to the pattern restarts at the first entry and drops any
        // half-entered code.
        if (action.equals(Utility.ACTION_APP_FIRST) || action.equals(Utility.ACTION_UPDATE_PASSWORD)) {
            setupFirst();
        }
        return true;
    }

    /**
     * Replaces the lock area with a text line that mirrors the digits, followed by the number pad,
     * and marks the type as password.
     */
    private final boolean showPasswordView() {

        mLockView.removeAllViews();
        ((LinearLayout) mLockView).setGravity(Gravity.CENTER);
        mLockPatternView = null;

        LayoutInflater inflater = LayoutInflater.from(this);
        mTextViewPassword = (TextView) inflater.inflate(R.layout.view_lock_number_textview, null);
        mLockView.addView(mTextViewPassword);

        // Both views are added directly to mLockView, which is centred by the gravity set above.
        mLockPasswordView = (PasswordView) inflater.inflate(R.layout.view_lock_number, null);
        mLockView.addView(mLockPasswordView);
        isPatternVisible = false;

        try {
            GradientDrawable btnFrame = (GradientDrawable) getResources().getDrawable(R.drawable.lock_password_num_norm);
            btnFrame.invalidateSelf();
            mLockPasswordView.setButtonBackgrounds(R.drawable.lock_password_num_button);
        } catch (Exception e) {
            e.printStackTrace();
        }

        mLockPasswordView.setListener(mPasswordListener);
        mLockPasswordView.setTactileFeedbackEnabled(options.vibration);
        mLockPasswordView.setSwitchButtons(options.passwordSwitchButtons);
        mLockPasswordView.setVisibility(View.VISIBLE);

        // 4 = password lock type
        options.screenlocker_type = 4;

        if (action.equals(Utility.ACTION_APP_FIRST) || action.equals(Utility.ACTION_UPDATE_PASSWORD)) {
            // During setup the pad's OK button is hidden; entry moves on through the footer
            // buttons or when the eighth digit is entered.
            mLockPasswordView.setOkButtonVisibility(View.INVISIBLE);
            setupFirst();
        } else {
            mLockPasswordView.setOkButtonVisibility(View.VISIBLE);
        }

        return true;
    }

    /**
     * Resets to the first entry for the current type: it clears the held first code and the input,
     * and sets the labels and actions to CANCEL/CONTINUE. The view matching screenlocker_type must
     * be showing, or its reference is null.
     */
    private void setupFirst() {

        if (options.screenlocker_type == 5) {
            // Stealth mode is turned off so the user sees the pattern being drawn while setting
            // it.
            mLockPatternView.setInStealthMode(false);
            lockTvTitle.setText("Add Pattern");
            lockTvDesc.setText(R.string.pattern_change_head);
            mNewPattern = null;
        } else {
            // updatePassword runs after clearing so the mirrored text line is emptied too.
            mLockPasswordView.clearPassword();
            updatePassword();
            lockTvTitle.setText("Add Password");
            lockTvDesc.setText(R.string.password_change_head);
            mNewPassword = null;
        }
        mLeftButton.setText(android.R.string.cancel);
        mRightButton.setText(R.string.button_continue);

        // update actions
        mLeftButtonAction = SecureApplicationLockService.LeftButtonAction.CANCEL;
        mRightButtonAction = SecureApplicationLockService.RightButtonAction.CONTINUE;
    }

    /**
     * Saves the first entry and moves to confirmation. An entry shorter than MIN_PASSWORD_LENGTH
     * shows a toast and leaves the step unchanged; for example, "123" is rejected.
     */
    private void setupSecond() {
        if (options.screenlocker_type == 5) {
            mNewPattern = mLockPatternView.getPatternString();
            if (mNewPattern.length() == 0 || mNewPattern.length() < MIN_PASSWORD_LENGTH) {
                Toast.makeText(this, "Pattern minimum length must be 4 digit.", Toast.LENGTH_SHORT).show();
                return;
            }
            lockTvDesc.setText(R.string.pattern_change_confirm);
            // The input is cleared so the confirmation is drawn or typed from scratch.
            mLockPatternView.clearPattern();
        } else {
            mNewPassword = mLockPasswordView.getPassword();
            if (mNewPassword.length() == 0 || mNewPassword.length() < MIN_PASSWORD_LENGTH) {
                Toast.makeText(this, R.string.password_empty, Toast.LENGTH_SHORT).show();
                return;
            }
            mLockPasswordView.setPassword("");
            updatePassword();
            lockTvDesc.setText(R.string.password_change_confirm);
        }
        mLeftButton.setText(R.string.button_back);
        mRightButton.setText(R.string.button_confirm);

        // update actions
        mLeftButtonAction = SecureApplicationLockService.LeftButtonAction.BACK;
        mRightButtonAction = SecureApplicationLockService.RightButtonAction.CONFIRM;
    }

    /**
     * Starts LockscreenService, as a foreground service on Android O and later, then returns
     * result code 222 and closes. The final finish runs on every path, whatever the password check
     * in between returns.
     */
    private void exitCreate() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(new Intent(getApplicationContext(), LockscreenService.class));
        } else {
            startService(new Intent(getApplicationContext(), LockscreenService.class));
        }


        setResult(222);
        if (action.equals(Utility.ACTION_APP_FIRST)) {
            boolean passwordStatus = new PreferenceUtils(this).isCurrentScreenPasswordEmpty();

            if (!passwordStatus) {
                finish();
            }
        }
        finish();
    }

    /**
     * Routes the second entry to the pattern or password check, based on the type last set by a
     * show*View call.
     */
    private void doConfirm() {
        if (options.screenlocker_type == 5) {
            doConfirmPattern();
        } else {
            doConfirmPassword();
        }
    }

    /**
     * Compares the second entry with mNewPassword; a mismatch shows a toast and restarts at the
     * first entry.
     */
    private void doConfirmPassword() {
        String confirmPassword = mLockPasswordView.getPassword();
        if (!(confirmPassword).equals(mNewPassword)) {
            Toast.makeText(this, R.string.password_change_not_match, Toast.LENGTH_SHORT).show();
            setupFirst();
            return;
        }

        // The password and the password lock type are written in one batch, which takes effect on
        // apply.
        PreferenceUtils prefs = new PreferenceUtils(this);
        prefs.put(R.string.pref_key_password_screenlocker, confirmPassword);
        prefs.putString(R.string.pref_key_lock_type_screenlocker, R.string.pref_val_lock_type_password_screenlocker);
        prefs.apply();

        // Enable screen lock
        SharedPreferencesUtil.init(this);
        SharedPreferencesUtil.setBoolean("ISLOCK", true);
        Lockscreen.getInstance(this).startLockscreenService();

        Toast.makeText(this, "Screen Locker is set.", Toast.LENGTH_LONG).show();

        // An update returns through exitCreate, which also restarts LockscreenService; first-run
        // closes through showSecurityEmailView.
        if (action.equals(Utility.ACTION_UPDATE_PASSWORD)) {
            exitCreate();
        } else {
            showSecurityEmailView();
        }
    }

    /**
     * Only closes the activity.
     */
    public void showSecurityEmailView() {
        finish();

    }

    /**
     * Compares the redrawn pattern with mNewPattern. A mismatch marks the grid as wrong, then
     * restarts at the first entry.
     */
    private void doConfirmPattern() {
        String confirmPattern = mLockPatternView.getPatternString();
        if (!confirmPattern.equals(mNewPattern)) {
            Toast.makeText(this, R.string.pattern_change_not_match, Toast.LENGTH_SHORT).show();
            mLockPatternView.setDisplayMode(PatternView.DisplayMode.Wrong);
            setupFirst();
            return;
        }
        PreferenceUtils prefs = new PreferenceUtils(this);
        prefs.put(R.string.pref_key_pattern_screenlocker, confirmPattern);
        prefs.putString(R.string.pref_key_lock_type_screenlocker, R.string.pref_val_lock_type_pattern_screenlocker);
        // The grid size is stored as a string together with the pattern.
        prefs.put(R.string.pref_key_pattern_size_screenlocker, String.valueOf(options.patternSize));
        prefs.apply();

        SharedPreferencesUtil.init(this);
        SharedPreferencesUtil.setBoolean("ISLOCK", true);
        Lockscreen.getInstance(this).startLockscreenService();

        if (action.equals(Utility.ACTION_UPDATE_PASSWORD)) {
            exitCreate();
        } else {
            showSecurityEmailView();
        }
    }

    /**
     * Looks up a mipmap by name in this package; it returns 0 when the name is not found or the
     * lookup throws.
     */
    public int getMipmapResourcesId(String name) {
        try {
            return getResources().getIdentifier(name, "mipmap", getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * Trims the pad's value to its first 8 characters and mirrors the result; for example,
     * "1234567890" becomes "12345678".
     */
    private void updatePassword() {
        String value = mLockPasswordView.getPassword();
        if (value.length() >= 8) {
            mLockPasswordView.setPassword(value.substring(0, 8));
        }
        value = mLockPasswordView.getPassword();
        updatePasswordTextView(value);
    }

    private void updatePasswordTextView(String value) {
        mTextViewPassword.setText(value);
    }

    /**
     * Listens to the number pad: it keeps the text line in sync and advances setup on its own once
     * 8 digits are entered.
     */
    private class MyOnNumberListener implements PasswordView.OnNumberListener {

        @Override
        public void onStart() {
            mTimeFirstFingerDown = System.nanoTime();
        }

        @Override
        public void onNumberButton(String value) {
            updatePasswordTextView(value);
            // Reaching 8 digits acts like pressing the right button: in step one it calls
            // setupSecond, otherwise doConfirm.
            if (value.length() == 8) {
                String password = value.substring(0, 8);
                mLockPasswordView.setPassword(password);

                if (action.equals(Utility.ACTION_APP_FIRST) || action.equals(Utility.ACTION_UPDATE_PASSWORD)) {
                    if (mRightButtonAction == SecureApplicationLockService.RightButtonAction.CONTINUE) {
                        setupSecond();
                    } else {
                        doConfirm();
                    }
                }
            }
        }

        @Override
        public void onOkButton() {

        }

        @Override
        public void onOkButtonLong() {
        }

        /**
         * Both delete actions only refresh the mirrored text from the pad's current value.
         */
        @Override
        public void onBackButton() {
            updatePassword();
        }

        @Override
        public void onBackButtonLong() {
            updatePassword();
        }
    }

    /**
     * Listens to the pattern grid: it resets the grid when a new drawing starts and advances setup
     * as soon as a pattern is finished.
     */
    private class MyOnPatternListener implements PatternView.OnPatternListener {

        @Override
        public void onPatternStart() {
            mTimeFirstFingerDown = System.nanoTime();
            // Cancels any pending timed clear from the previous attempt, so the new drawing is not
            // wiped, and resets a "wrong" display to normal.
            mLockPatternView.cancelClearDelay();
            mLockPatternView.setDisplayMode(PatternView.DisplayMode.Correct);

            if (action.equals(Utility.ACTION_APP_FIRST) || action.equals(Utility.ACTION_UPDATE_PASSWORD)) {
                if (mRightButtonAction == SecureApplicationLockService.RightButtonAction.CONTINUE) {
                    lockTvDesc.setText(R.string.pattern_change_head);
                } else {
                    lockTvDesc.setText(R.string.pattern_change_confirm);
                }
            }
        }

        @Override
        public void onPatternDetected(List<PatternView.Cell> pattern) {

            // A finished pattern advances like the right button: it is stored on the first step
            // and checked on the confirm step.
            if (action.equals(Utility.ACTION_APP_FIRST) || action.equals(Utility.ACTION_UPDATE_PASSWORD)) {
                if (mRightButtonAction == SecureApplicationLockService.RightButtonAction.CONTINUE) {
                    setupSecond();
                } else {
                    doConfirm();
                }
            }
        }

        @Override
        public void onPatternCellAdded(List<PatternView.Cell> pattern) {
        }

        @Override
        public void onPatternCleared() {
        }
    }

    /**
     * On the confirm step, back returns to the first entry; otherwise it asks whether to cancel
     * setting the lock.
     */
    @Override
    public void onBackPressed() {
        if (mLeftButtonAction == SecureApplicationLockService.LeftButtonAction.BACK) {
            setupFirst();
        } else {
            dismissDialog();
        }
    }

    /**
     * The dialog cannot be dismissed without choosing. "Yes" runs the default back handling; "No"
     * stays and clears any partly entered code.
     */
    private void dismissDialog() {
        AlertDialog.Builder b = new AlertDialog.Builder(this);
        b.setIcon(R.mipmap.ic_launcher);
        b.setMessage(R.string.cancel_password_message);
        b.setCancelable(false);
        b.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                // Calls the superclass handler directly, because this class's onBackPressed would
                // open the dialog again.
                SecureSwipeScreenLockerActivity.super.onBackPressed();

            }
        });
        b.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // On the swipe preview there is no entry to start again.
                if (mLockPatternView != null || mLockPasswordView != null) {
                    setupFirst();
                }
            }
        });
        b.create();
        b.show();
    }

    /**
     * Whatever the permission result, the activity closes.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d(TAG, "Permission callback called-------");
        showSecurityEmailView();
    }


    /**
     * Leaving the screen through the user's own navigation closes this activity and all activities
     * below it in the same affinity.
     */
    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        finishAffinity();
    }

    @Override
    protected void onPause() {
        // The whole affinity is also closed when pausing while Utility.screenOnOff returns true.
        if (Utility.screenOnOff(this)) {
            finishAffinity();
        }
        super.onPause();
    }


    private class SendMassgeHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }

}
