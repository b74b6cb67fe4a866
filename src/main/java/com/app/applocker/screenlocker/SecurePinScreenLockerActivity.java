/*
 * Lets the user create or replace a screen-lock credential, either a pattern or a numeric password
 * of up to eight digits, by entering it twice. The "ACTION" extra chooses the mode, and only the
 * first-setup and update-password actions drive the two-step flow. The flow is setupFirst, then
 * setupSecond, then doConfirm. mRightButtonAction holds the stage (CONTINUE for the first entry,
 * CONFIRM for the repeat), and options.screenlocker_type (5 for pattern, 4 for password) picks
 * which view each step reads. A confirmed match is written to PreferenceUtils, "ISLOCK" is set and
 * the lockscreen service is started before the activity closes.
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
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import java.util.List;

import smartdevelop.ir.eram.showcaseviewlib.GuideView;

/**
 * The activity is its own click listener for the footer buttons and the lock-type toggle. onKey
 * never consumes a key event.
 */
public class SecurePinScreenLockerActivity extends BaseActivity
        implements View.OnClickListener, View.OnKeyListener {

    private static final long PATTERN_DELAY = 1500;
    private static final int MIN_PASSWORD_LENGTH = 4;
    String TAG = getClass().getSimpleName();
    private LinearLayout layoutPasswordNext;
    /**
     * Tracks which input view is inflated in mLockView. The lock-type toggle reads it to decide
     * which view to show next.
     */
    boolean isPatternVisible = false;
    /**
     * Both are read from the launching Intent. action is compared with equals throughout, so it
     * must be non-null.
     */
    String action, fromActivity;
    /**
     * BACK means the user is on the confirm step and going back restarts entry. CANCEL means the
     * first step, where leaving closes the screen.
     */
    private SecureApplicationLockService.LeftButtonAction mLeftButtonAction;
    private SecureApplicationLockService.RightButtonAction mRightButtonAction;
    private PasswordView mLockPasswordView;
    private ViewGroup mLockView;
    private TextView lockTvTitle, lockTvDesc;
    private PatternView mLockPatternView;
    private Button mLeftButton;
    private Button mRightButton;
    private LinearLayout mFooterButtons;
    private Button mSaveButton;
    private ImageView mViewBackground;
    private long mTimeViewShown;
    /**
     * Holds a System.nanoTime value recorded when a finger first touches either input view.
     */
    private long mTimeFirstFingerDown;
    /**
     * Holds the first entry of a pattern or password. It is compared with the second entry in
     * doConfirm and cleared by setupFirst.
     */
    private String mNewPattern;
    private String mNewPassword;
    private SecureApplicationPreferences options;
    private PreferenceUtils prefs;
    private Button mButton;
    private PasswordView.OnNumberListener mPasswordListener;
    private PatternView.OnPatternListener mPatternListener;
    RelativeLayout lockContainer;
    private View mSecurityEmailView;
    private Spinner mSecurityQuestion;
    private EditText mSecurityQuestionEdit;
    TextView mLockTypeButton;
    private TextView mTextViewPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_type_pattern);
        prefs = new PreferenceUtils(this);
        initializeControls();
        Utility.loadAd(this, (AdView) findViewById(R.id.adView));
    }

    private void initializeControls() {
        options = new SecureApplicationPreferences(this);
        setTheme(R.style.LockActivityTheme);

        lockContainer = findViewById(R.id.lock_container);
        mLockView = findViewById(R.id.lock_lockview);
        this.mLockPatternView = findViewById(R.id.patternView);

        this.mViewBackground = findViewById(R.id.lock_iv_background);

        this.lockTvTitle = findViewById(R.id.lock_tv_title);
        this.lockTvDesc = findViewById(R.id.lock_tv_desc);

        this.mFooterButtons = findViewById(R.id.lock_footer_buttons);
        this.layoutPasswordNext = findViewById(R.id.layout_password_next);

        this.mLeftButton = findViewById(R.id.lock_footer_b_left);
        this.mRightButton = findViewById(R.id.lock_footer_b_right);

        mLockTypeButton = findViewById(R.id.lock_type_button);
        mLockTypeButton.setVisibility(View.GONE);

        try {
            if (getIntent() != null) {
                fromActivity = getIntent().getStringExtra("from");
                action = getIntent().getStringExtra("ACTION");
            }
            mPatternListener = new SecurePinScreenLockerActivity.MyOnPatternListener();
            mPasswordListener = new SecurePinScreenLockerActivity.MyOnNumberListener();

            // For the setup actions this inflates the pattern view and sets isPatternVisible, so
            // the performClick at the end of this method switches to the password view.
            if (action.equals(Utility.ACTION_APP_FIRST) || action.equals(Utility.ACTION_UPDATE_PASSWORD)) {
                showPatternView();
                this.layoutPasswordNext.setVisibility(View.GONE);
                mLockTypeButton.setText(R.string.number_lock);
            } else if (action.equals("ACTION_SET_SECURITY_QUESTION")) {
                showSecurityEmailView();
            }

            // A non-empty stored value selects a custom background. Otherwise the bundled default
            // image is used.
            if (!Utils.getFromUserDefaults(this, "PARAM_VALID_SCREENLOCKER").equals("")) {
                // When the flag is "2", the stored value is handed to Glide as a load source. Any
                // other flag treats it as Base64 image bytes.
                if (Utils.getFromUserDefaults(this, "PARAM_VALID_IVDONE_SCREENLOCKER").equals("2")) {
                    Glide.with(this).load(Utils.getFromUserDefaults(getApplicationContext(), "PARAM_VALID_SCREENLOCKER")).into(mViewBackground);
                } else {
                    // StringToBitMap may return null for bad input, so the drawable can end up
                    // with no bitmap.
                    BitmapDrawable bmpDrawable = new BitmapDrawable(StringToBitMap(Utils.getFromUserDefaults(getApplicationContext(), "PARAM_VALID_SCREENLOCKER")));
                    mViewBackground.setBackgroundDrawable(bmpDrawable);
                }
            } else {
                mViewBackground.setBackgroundResource(R.drawable.background1);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        this.mRightButton.setOnClickListener(this);
        this.mLeftButton.setOnClickListener(this);
        this.mLockTypeButton.setOnClickListener(this);
        // Fires the toggle listener even though the button is GONE. For example, with a setup
        // action isPatternVisible is already true, so the click inflates the password view. With
        // any other action it is false, so the pattern view is shown.
        mLockTypeButton.performClick();
    }

    /**
     * Shows a one-time coach mark over the lock view. Dismissing it by touching outside stores the
     * guide-shown flag.
     */
    protected void showGuide() {
        GuideView.Builder builder = new GuideView.Builder(this);

        builder.setContentText("Enter Your pattern to lock your apps and confirm pattern")
                .setTargetView(mLockView)
                .setContentTextSize(12)//optional
                .setTitleTextSize(14)//optional
                .setDismissType(GuideView.DismissType.outside)//optional
                .setGuideListener(new GuideView.GuideListener() {
                    @Override
                    public void onDismiss(View view) {
                        prefs.put(R.string.pref_key_guide_pattern_guid, true).apply();
                    }
                })
                .build()
                .show();
    }


    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lock_footer_b_left:
                // On the confirm step the left button returns to the first entry. On the first
                // step it leaves through exitCreate.
                if (mLeftButtonAction == SecureApplicationLockService.LeftButtonAction.BACK) {
                    setupFirst();
                } else {
                    exitCreate();
                }
                break;
            //click for continue / confirm
            case R.id.lock_footer_b_right:
                // The continue and confirm button only acts in the two setup actions. Its stage
                // decides whether the entry is captured or checked.
                if (action.equals(Utility.ACTION_APP_FIRST) || action.equals(Utility.ACTION_UPDATE_PASSWORD)) {
                    if (mRightButtonAction == SecureApplicationLockService.RightButtonAction.CONTINUE) {
                        setupSecond();
                    } else {
                        doConfirm();
                    }
                }
                break;
            //click for Lock type button
            case R.id.lock_type_button:
                // Check which button is currently displayed and change to the next type.
                if ((isPatternVisible)) {
                    // Switches to the numeric keypad and shows the password layout. The button's
                    // label names the other lock type to offer next.
                    showPasswordView();
                    this.layoutPasswordNext.setVisibility(View.VISIBLE);
                    mLockTypeButton.setText(R.string.pattern_lock);

                } else {
                    showPatternView();
                    this.layoutPasswordNext.setVisibility(View.GONE);
                    mLockTypeButton.setText(R.string.number_lock);

                }
                break;
        }
    }

    /**
     * Decodes Base64 text into a Bitmap. It returns null when the text is not valid Base64.
     * BitmapFactory also yields null when the bytes are not a decodable image.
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
     * Replaces whatever is in mLockView with a fresh pattern grid. The grid is configured from the
     * saved size, vibration and stealth options.
     */
    private final boolean showPatternView() {
        mLockView.removeAllViews();
        ((LinearLayout) this.mLockView).setGravity(Gravity.CENTER);
        LayoutInflater.from(this).inflate(R.layout.view_lock_pattern, mLockView, true);
        // The field must point at the newly inflated grid, because a grid from an earlier
        // inflation is no longer attached.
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
        // Marks the pattern type, which steers the branches in setupFirst, setupSecond and
        // doConfirm.
        isPatternVisible = true;

        // In setup actions each switch of view restarts entry from the first step, which discards
        // any half-entered value.
        if (action.equals(Utility.ACTION_APP_FIRST) || action.equals(Utility.ACTION_UPDATE_PASSWORD)) {
            setupFirst();
        }

        return true;
    }

    /**
     * Builds the password screen from a digit display TextView and a keypad. Both are inflated
     * without a parent and then added to mLockView.
     */
    private final boolean showPasswordView() {
        mLockView.removeAllViews();
        ((LinearLayout) mLockView).setGravity(Gravity.CENTER);
        // Clears the pattern reference so that only the password branches, selected by type 4,
        // touch the lock views.
        mLockPatternView = null;
        LayoutInflater inflater = LayoutInflater.from(this);

        mTextViewPassword = (TextView) inflater.inflate(R.layout.view_lock_number_textview, null);
        mLockView.addView(mTextViewPassword);

        mLockPasswordView = (PasswordView) inflater.inflate(R.layout.view_lock_number, null);
        mLockView.addView(mLockPasswordView);
        isPatternVisible = false;


        try
        {
            // Casting a drawable that is not a shape throws ClassCastException, and the catch
            // keeps the keypad usable anyway.
            GradientDrawable shape = (GradientDrawable) getResources().getDrawable(R.drawable.lock_password_num_norm);
            shape.invalidateSelf();
            mLockPasswordView.setButtonBackgrounds(R.drawable.lock_password_num_button);
        } catch(Exception e) {
            e.printStackTrace();
        }


        mLockPasswordView.setListener(this.mPasswordListener);
        mLockPasswordView.setTactileFeedbackEnabled(this.options.vibration);
        mLockPasswordView.setSwitchButtons(this.options.passwordSwitchButtons);
        mLockPasswordView.setVisibility(View.VISIBLE);
        // 4 = password lock type
        options.screenlocker_type = 4;

        // In setup actions the keypad's own OK button is hidden because the footer buttons and the
        // eight-digit auto-advance drive progress.
        if (action.equals(Utility.ACTION_APP_FIRST) || action.equals(Utility.ACTION_UPDATE_PASSWORD)) {
            mLockPasswordView.setOkButtonVisibility(View.INVISIBLE);
            setupFirst();
        } else {
            mLockPasswordView.setOkButtonVisibility(View.VISIBLE);
        }
        return true;
    }

    /**
     * Resets to the first-entry stage for the current lock type. It clears any held first entry
     * and relabels the footer as cancel and continue.
     */
    private void setupFirst() {
        if (options.screenlocker_type == 5) {
            // Stealth is turned off here so the user sees the new pattern while drawing it,
            // whatever the saved stealth option is.
            this.mLockPatternView.setInStealthMode(false);
            this.lockTvTitle.setText("Add Pattern");
            this.lockTvDesc.setText(R.string.pattern_change_head_screenlocker);
            mNewPattern = null;
        } else {
            // Clears the keypad, then refreshes the digit display so that it shows the empty
            // value.
            this.mLockPasswordView.clearPassword();
            updatePassword();
            this.lockTvTitle.setText("Add Password");
            this.lockTvDesc.setText(R.string.password_change_head_screenlocker);
            mNewPassword = null;
        }
        this.mLeftButton.setText(android.R.string.cancel);
        this.mRightButton.setText(R.string.button_continue);
        mLeftButtonAction = SecureApplicationLockService.LeftButtonAction.CANCEL;
        mRightButtonAction = SecureApplicationLockService.RightButtonAction.CONTINUE;
    }

    /**
     * Captures the first entry and moves to the confirm stage. It stays on the first stage when
     * the entry is too short.
     */
    private void setupSecond() {
        if (options.screenlocker_type == 5) {
            mNewPattern = mLockPatternView.getPatternString();
            // Any string shorter than MIN_PASSWORD_LENGTH is rejected, so a three-character entry
            // shows the toast and leaves the stage unchanged.
            if (mNewPattern.length() == 0 || mNewPattern.length() < MIN_PASSWORD_LENGTH) {
                Toast.makeText(SecurePinScreenLockerActivity.this, "Pattern minimum length must be 4 digit.", Toast.LENGTH_SHORT).show();
                return;
            }
            this.lockTvDesc.setText(R.string.pattern_change_confirm);
            // The grid is cleared so the user can draw the pattern again to confirm it.
            mLockPatternView.clearPattern();
        } else {
            mNewPassword = mLockPasswordView.getPassword();
            if (mNewPassword.length() == 0 || mNewPassword.length() < MIN_PASSWORD_LENGTH) {
                Toast.makeText(SecurePinScreenLockerActivity.this, R.string.password_empty, Toast.LENGTH_SHORT).show();
                return;
            }
            // The keypad is emptied and the display refreshed, so the confirm entry starts from
            // nothing.
            mLockPasswordView.setPassword("");
            updatePassword();
            this.lockTvDesc.setText(R.string.password_change_confirm);
        }
        this.mLeftButton.setText(R.string.button_back);
        this.mRightButton.setText(R.string.button_confirm);
        mLeftButtonAction = SecureApplicationLockService.LeftButtonAction.BACK;
        mRightButtonAction = SecureApplicationLockService.RightButtonAction.CONFIRM;
    }

    /**
     * Starts the lockscreen service, sets result code 222 and closes the activity. It is used when
     * updating and when cancelling the first step.
     */
    private void exitCreate() {
        // From Android O, starting a service from an app that may be in the background requires
        // startForegroundService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(new Intent(getApplicationContext(), LockscreenService.class));
        } else {
            startService(new Intent(getApplicationContext(), LockscreenService.class));
        }

        setResult(222);
        if (action.equals(Utility.ACTION_APP_FIRST)) {
            if (!new PreferenceUtils(this).isCurrentScreenPasswordEmpty()) {
                finish();
            }
        }
        finish();
    }

    /**
     * Checks the second entry against the held first entry using the lock type chosen by the
     * current view.
     */
    private void doConfirm() {
        if (options.screenlocker_type == 5) {
            doConfirmPattern();
        } else {
            doConfirmPassword();
        }
    }

    /**
     * For example, if the first entry was "1234" and the second "1243", the toast shows and
     * setupFirst restarts entry. Equal strings are saved as the password lock.
     */
    private void doConfirmPassword() {
        String newPassword = mLockPasswordView.getPassword();
        if (!newPassword.equals(mNewPassword)) {
            Toast.makeText(SecurePinScreenLockerActivity.this, R.string.password_change_not_match, Toast.LENGTH_SHORT).show();
            setupFirst();
            return;
        }
        PreferenceUtils prefs = new PreferenceUtils(this);

        // Both the value and the lock type are queued, then written together by apply.
        prefs.put(R.string.pref_key_password_screenlocker, newPassword);
        prefs.putString(R.string.pref_key_lock_type_screenlocker, R.string.pref_val_lock_type_password_screenlocker);
        prefs.apply();

        // The preferences helper is initialised before its setter is used.
        SharedPreferencesUtil.init(this);
        SharedPreferencesUtil.setBoolean("ISLOCK", true);
        Lockscreen.getInstance(this).startLockscreenService();

        Toast.makeText(this, "Screen Locker is set.", Toast.LENGTH_LONG).show();
        // Updating returns through exitCreate, which restarts the service and sets a result. First
        // setup simply finishes.
        if (action.equals(Utility.ACTION_UPDATE_PASSWORD)) {
            exitCreate();
        } else {
            showSecurityEmailView();
        }
    }

    /**
     * Despite its name, this only closes the activity.
     */
    public void showSecurityEmailView() {
        finish();
    }


    /**
     * Compares the redrawn pattern with the first one as strings. On a match it stores the
     * pattern, its type and the grid size, so a later check can rebuild a grid of the same
     * dimensions.
     */
    private void doConfirmPattern() {
        String newPattern = mLockPatternView.getPatternString();
        if (!newPattern.equals(mNewPattern)) {
            Toast.makeText(SecurePinScreenLockerActivity.this, R.string.pattern_change_not_match, Toast.LENGTH_SHORT).show();
            // The failed attempt stays marked as wrong. onPatternStart resets the mark on the next
            // touch, while setupFirst returns the flow to the first step.
            mLockPatternView.setDisplayMode(PatternView.DisplayMode.Wrong);
            setupFirst();
            return;
        }
        PreferenceUtils prefs = new PreferenceUtils(this);
        prefs.put(R.string.pref_key_pattern_screenlocker, newPattern);
        prefs.putString(R.string.pref_key_lock_type_screenlocker, R.string.pref_val_lock_type_pattern_screenlocker);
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
     * Looks up a mipmap resource by name. Both an unknown name and a thrown exception yield 0.
     */
    public int getMipmapResourcesId(String name) {
        try {
            return getResources().getIdentifier(name, "mipmap", getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Caps the keypad value at eight characters, then mirrors it into the digit display. For
     * example, "123456789" is cut to "12345678" and written back to the keypad.
     */
    private void updatePassword() {
        String password = mLockPasswordView.getPassword();
        if (password.length() >= 8) {
            password = password.substring(0, 8);
            mLockPasswordView.setPassword(password);
        }
        updatePasswordTextView(mLockPasswordView.getPassword());
    }

    private void updatePasswordTextView(String password) {
        mTextViewPassword.setText(password);
    }

    /**
     * On the confirm step, back returns to the first entry. Otherwise it asks before leaving.
     */
    @Override
    public void onBackPressed() {
        if (mLeftButtonAction == SecureApplicationLockService.LeftButtonAction.BACK) {
            setupFirst();
        } else {
            dismissDialog();
        }
    }

    private void dismissDialog() {
        // Load the dialog box
        AlertDialog.Builder builder = new AlertDialog.Builder(this, android.R.style.Theme_Dialog);

        builder.setIcon(R.mipmap.ic_launcher);
        builder.setMessage(R.string.cancel_password_message);

        // The dialog can only be closed through its buttons, so one of the two paths always runs.
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Uses the superclass back handling, because calling this class's override would
                // reopen the dialog.
                SecurePinScreenLockerActivity.super.onBackPressed();
            }
        });
        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,
                                int which) {
                // Answering no restarts entry from the first step.
                setupFirst();
            }
        });

        // Create the alert dialog box
        builder.create();

        // Show the Alert Dialog box
        builder.show();

    }


    public boolean onKey(View view, int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * Any permission result, granted or not, closes the activity.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        Log.d(TAG, "Permission callback called-------");
        showSecurityEmailView();
    }

    @Override
    protected void onUserLeaveHint() {
        // Leaving through Home or a similar user action closes this activity and all others in its
        // affinity.
        super.onUserLeaveHint();
        finishAffinity();
    }

    @Override
    protected void onPause() {
        // The task is closed on pause only when Utility.screenOnOff returns true.
        if (Utility.screenOnOff(this)) {
            finishAffinity();
        }
        super.onPause();
    }

    /**
     * Keypad callbacks: back presses refresh the display and digit presses can auto-advance the
     * flow. The OK callbacks do nothing because progress goes through the footer buttons.
     */
    private class MyOnNumberListener implements PasswordView.OnNumberListener {

        @Override
        public void onStart() {
            mTimeFirstFingerDown = System.nanoTime();
        }

        @Override
        public void onOkButton() {
        }

        @Override
        public void onOkButtonLong() {
        }

        /**
         * Both back callbacks run updatePassword, so the display follows the keypad's current
         * value.
         */
        @Override
        public void onBackButton() {
            updatePassword();
        }

        @Override
        public void onBackButtonLong() {
            updatePassword();
        }

        /**
         * Updates the display on each digit. At exactly eight digits it advances as if continue or
         * confirm were pressed. For example, the eighth digit of "12345678" captures it on the
         * first step and checks it on the confirm step.
         */
        @Override
        public void onNumberButton(String password) {
            updatePasswordTextView(password);

            if(password.length()==8) {
                password = password.substring(0, 8);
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
    }


    /**
     * Pattern callbacks: starting a stroke resets error feedback and each completed pattern
     * advances the two-step flow immediately, with no footer press needed.
     */
    private class MyOnPatternListener implements PatternView.OnPatternListener {

        /**
         * The timestamp records when the stroke begins.
         */
        @Override
        public void onPatternStart() {
            mTimeFirstFingerDown = System.nanoTime();
            // Stops any pending auto-clear and resets the display mode so a wrong-mark from a
            // failed confirm does not stay on the new attempt.
            mLockPatternView.cancelClearDelay();
            mLockPatternView.setDisplayMode(PatternView.DisplayMode.Correct);
            if (action.equals(Utility.ACTION_APP_FIRST) || action.equals(Utility.ACTION_UPDATE_PASSWORD)) {
                if (mRightButtonAction == SecureApplicationLockService.RightButtonAction.CONTINUE) {
                    lockTvDesc.setText(R.string.pattern_change_head_screenlocker);
                } else {
                    lockTvDesc.setText(R.string.pattern_change_confirm);
                }

            }
        }

        /**
         * In setup actions a completed pattern runs the same stage switch as the right footer
         * button.
         */
        @Override
        public void onPatternDetected(List<PatternView.Cell> pattern) {

            if (action.equals(Utility.ACTION_APP_FIRST) || action.equals(Utility.ACTION_UPDATE_PASSWORD)) {
                if (mRightButtonAction == SecureApplicationLockService.RightButtonAction.CONTINUE) {
                    setupSecond();
                } else {
                    doConfirm();
                }
            }
        }

        @Override
        public void onPatternCleared() {
        }

        @Override
        public void onPatternCellAdded(List<PatternView.Cell> pattern) {
        }
    }
}
