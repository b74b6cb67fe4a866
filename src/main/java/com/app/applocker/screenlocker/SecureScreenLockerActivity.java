/*
 * Runs a two-step setup for a screen lock secret: the user draws a pattern (or types a number
 * password), then repeats it. On a match, the secret and lock type are written to preferences, and
 * the pattern path also starts the lock screen service. The ACTION extra selects the flow. The
 * pattern listener, number listener and footer buttons all feed into setupFirst, setupSecond and
 * doConfirm, which move through a two-stage state held in mLeftButtonAction and
 * mRightButtonAction. options.screenlocker_type (5 for pattern, 4 for number) tells each step
 * which view to read. Leaving via the home key, or a pause while Utility.screenOnOff is true,
 * closes the task.
 */
package com.app.applocker.screenlocker;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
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

public class SecureScreenLockerActivity extends BaseActivity implements View.OnClickListener, View.OnKeyListener {


    /**
     * Enforced by setupSecond for both pattern strings and number passwords: a first entry of
     * length 3 is rejected with a toast, while length 4 moves on to confirmation.
     */
    private static final int MIN_PASSWORD_LENGTH = 4;

    private static final long PATTERN_DELAY = 1500;
    private TextView mTextViewPassword;
    private LinearLayout layoutPasswordNext;

    private LinearLayout mFooterButtons;//footer buttons
    private TextView lockTvTitle, lockTvDesc;//title and description
    private ViewGroup mLockView;
    private PatternView mLockPatternView;
    /**
     * Set by showPatternView and cleared by showPasswordView; the lock type button reads it to
     * decide which view to swap in.
     */
    boolean isPatternVisible;
    private PasswordView mLockPasswordView;

    private Button mButton, mLeftButton, mRightButton;

    /**
     * CANCEL while the first entry is taken and BACK during confirmation; onClick and
     * onBackPressed use it to choose between restarting entry and leaving.
     */
    private SecureApplicationLockService.LeftButtonAction mLeftButtonAction;
    /**
     * CONTINUE during the first entry and CONFIRM during the second; the right button, the pattern
     * listener and the eight-digit auto-advance all branch on it.
     */
    private SecureApplicationLockService.RightButtonAction mRightButtonAction;

    private long mTimeFirstFingerDown;
    private long mTimeViewShown;

    /**
     * Pattern string from the first entry, kept until doConfirmPattern compares the repeat against
     * it; setupFirst resets it to null.
     */
    private String mNewPattern;
    /**
     * Number password from the first entry, kept until doConfirmPassword compares the repeat;
     * setupFirst resets it to null.
     */
    private String mNewPassword;

    private PatternView.OnPatternListener mPatternListener;
    private PasswordView.OnNumberListener mPasswordListener;
    private ImageView mViewBackground;

    /**
     * Supplies pattern size, vibration and stealth settings, and records in screenlocker_type
     * which entry view is currently shown.
     */
    private SecureApplicationPreferences options;
    TextView mLockTypeButton;
    RelativeLayout lockContainer;
    private PreferenceUtils prefs;

    private Spinner mSecurityQuestion;
    private View mSecurityEmailView;
    private Button mSaveButton;
    private EditText mSecurityQuestionEdit;
    String fromActivity;
    /**
     * Read from the "ACTION" extra; it decides whether the setup flow runs at all, and nearly
     * every handler calls equals on it.
     */
    String action;
    String TAG = getClass().getSimpleName();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before initializeControls, because that method looks up every
        // view by id.
        setContentView(R.layout.activity_lock_type_pattern);

        // Used by showGuide's dismiss listener to record that the guide was seen.
        prefs = new PreferenceUtils(this);

        initializeControls();


        Utility.loadAd(this, (AdView) findViewById(R.id.adView));

    }

    private void initializeControls() {

        // Points the static LOCKSCREEN preferences at this context so later setBoolean calls have
        // a file to write to.
        SharedPreferencesUtil.init(SecureScreenLockerActivity.this);
        options = new SecureApplicationPreferences(this);
        this.setTheme(R.style.LockActivityTheme);
        lockContainer = findViewById(R.id.lock_container);
        mLockView = (ViewGroup) findViewById(R.id.lock_lockview);
        mLockPatternView = (PatternView) findViewById(R.id.patternView);
        mViewBackground = (ImageView) findViewById(R.id.lock_iv_background);
        lockTvTitle = (TextView) findViewById(R.id.lock_tv_title);
        lockTvDesc = (TextView) findViewById(R.id.lock_tv_desc);
        mFooterButtons = (LinearLayout) findViewById(R.id.lock_footer_buttons);
        layoutPasswordNext = findViewById(R.id.layout_password_next);
        mLeftButton = (Button) findViewById(R.id.lock_footer_b_left);
        mRightButton = (Button) findViewById(R.id.lock_footer_b_right);
        mLockTypeButton = (TextView) findViewById(R.id.lock_type_button);
        // The pattern/number toggle is hidden, though its click listener is still registered
        // below.
        mLockTypeButton.setVisibility(View.GONE);


        try {
            if (getIntent() != null) {
                fromActivity = getIntent().getStringExtra("from");
                action = getIntent().getStringExtra("ACTION");
            }
            mPatternListener = new MyOnPatternListener();
            mPasswordListener = new MyOnNumberListener();
            // Both setup actions start on the pattern view, and showPatternView then calls
            // setupFirst; the security question action ends in showSecurityEmailView, which
            // finishes the activity. Any other action leaves the layout as inflated.
            if (action.equals(Utility.ACTION_APP_FIRST) || action.equals(Utility.ACTION_UPDATE_PASSWORD)) {
                layoutPasswordNext.setVisibility(View.GONE);
                showPatternView();
            } else if (action.equals("ACTION_SET_SECURITY_QUESTION")) {
                showSecurityEmailView();
            }

            // A non-empty stored value is used as the background. When the companion flag is "2",
            // the value is handed to Glide as a load source; otherwise it is decoded as Base64
            // bitmap data. An empty value falls back to the bundled background1.
            if (!Utils.getFromUserDefaults(this, "PARAM_VALID_SCREENLOCKER").equals("")) {

                if (Utils.getFromUserDefaults(this, "PARAM_VALID_IVDONE_SCREENLOCKER").equals("2")) {
                    Glide.with(this).load(Utils.getFromUserDefaults(getApplicationContext(), "PARAM_VALID_SCREENLOCKER")).into(mViewBackground);
                } else {
                    // If decoding fails, StringToBitMap returns null, and the drawable is built
                    // from that null bitmap.
                    BitmapDrawable background = new BitmapDrawable(SecureScreenLockerActivity.StringToBitMap(Utils.getFromUserDefaults(getApplicationContext(), "PARAM_VALID_SCREENLOCKER")));

                    mViewBackground.setBackgroundDrawable(background);
                }
            } else {
                mViewBackground.setBackgroundResource(R.drawable.background1);
            }


        } catch (Exception e) {
            // Any exception in flow selection or background loading is only printed, so the
            // activity stays open with whatever was set up before the failure.
            e.printStackTrace();
        }

        // Listeners are registered after the try block, so the footer buttons are wired even when
        // that block threw.
        mRightButton.setOnClickListener(this);
        mLeftButton.setOnClickListener(this);
        mLockTypeButton.setOnClickListener(this);
    }

    /**
     * Shows a tooltip anchored on the lock view; tapping outside dismisses it and stores true
     * under pref_key_guide_pattern_guid.
     */
    protected void showGuide() {
        new GuideView.Builder(this)
                .setContentText("Enter Your pattern to lock your apps and confirm pattern")
                .setTargetView(mLockView)
                .setContentTextSize(12)//optional
                .setTitleTextSize(14)//optional
                .setDismissType(GuideView.DismissType.outside)
                .setGuideListener(new GuideView.GuideListener() {
                    @Override
                    public void onDismiss(View view) {
                        prefs.put(
                                R.string.pref_key_guide_pattern_guid,
                                true)
                                .apply();
                    }
                })
                .build()
                .show();

    }


    @Override
    public void onClick(View v) {
        // The left button restarts the first entry when in the BACK stage and otherwise calls
        // exitCreate. The right button acts only in the two setup actions: CONTINUE captures the
        // first entry, and CONFIRM checks the repeat.
        switch (v.getId()) {
            case R.id.lock_footer_b_left:
                if (mLeftButtonAction == SecureApplicationLockService.LeftButtonAction.BACK)
                    setupFirst();
                else
                    exitCreate();
                break;
            case R.id.lock_footer_b_right:
                if (action.equals(Utility.ACTION_APP_FIRST) || action.equals(Utility.ACTION_UPDATE_PASSWORD)) {
                    if (mRightButtonAction == SecureApplicationLockService.RightButtonAction.CONTINUE)
                        setupSecond();
                    else
                        doConfirm();
                }
                break;

            // Swaps between the pattern and number views; in setup flows each show method calls
            // setupFirst, so any half-finished entry is discarded.
            case R.id.lock_type_button: //switch lock view type
                if (isPatternVisible) {
                    showPasswordView();
                    layoutPasswordNext.setVisibility(View.VISIBLE);
                    mLockTypeButton.setText(R.string.pattern_lock);
                } else {
                    showPatternView();
                    layoutPasswordNext.setVisibility(View.GONE);
                    mLockTypeButton.setText(R.string.number_lock);
                }
                break;
        }
    }

    /**
     * Decodes Base64 text with DEFAULT flags into bytes and then into a Bitmap. Malformed input or
     * a null string raises an exception and yields null, and BitmapFactory itself returns null for
     * bytes that are not an image.
     */
    public static Bitmap StringToBitMap(String image) {
        try {
            byte[] encodeByte = Base64.decode(image, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
        } catch (Exception e) {
            e.getMessage();
            return null;
        }
    }


    /**
     * Replaces the lock view's content with a freshly inflated pattern view and re-fetches
     * mLockPatternView, because the previous instance was removed. It then applies the options and
     * marks the type as 5. It always returns true.
     */
    private final boolean showPatternView() {
        mLockView.removeAllViews();
        ((LinearLayout) mLockView).setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

        // With attachToRoot set to true, the inflated layout is added straight into mLockView.
        LayoutInflater.from(this).inflate(R.layout.view_lock_pattern, mLockView, true);

        mLockPatternView = (PatternView) mLockView.findViewById(R.id.patternView);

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

        if (action.equals(Utility.ACTION_APP_FIRST) || action.equals(Utility.ACTION_UPDATE_PASSWORD)) {
            setupFirst();
        }

        return true;
    }

    /**
     * Builds the number entry as two children of mLockView: an echo text view above a keypad. The
     * pattern view reference is dropped and the type set to 4. In setup flows the keypad's OK
     * button is hidden, because entry advances through the footer button or on reaching eight
     * digits.
     */
    private final boolean showPasswordView() {
        mLockView.removeAllViews();
        ((LinearLayout) mLockView).setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

        mLockPatternView = null;

        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated with a null parent and added by hand, so the two views land in order with the
        // text first.
        mTextViewPassword = (TextView) inflater.inflate(R.layout.view_lock_number_textview, null);
        mLockView.addView(mTextViewPassword);
        mLockPasswordView = (PasswordView) inflater.inflate(R.layout.view_lock_number, null);

        mLockView.addView(mLockPasswordView);

        isPatternVisible = false;
        try {
            ((GradientDrawable) (getResources().getDrawable(R.drawable.lock_password_num_norm))).invalidateSelf();
            mLockPasswordView.setButtonBackgrounds(R.drawable.lock_password_num_button);
        } catch (
                Exception e) {
            e.printStackTrace();
        }
        mLockPasswordView.setListener(mPasswordListener);
        mLockPasswordView.setTactileFeedbackEnabled(options.vibration);
        mLockPasswordView.setSwitchButtons(options.passwordSwitchButtons);
        mLockPasswordView.setVisibility(View.VISIBLE);
        // 4 = password lock type
        options.screenlocker_type = 4;


        if (action.equals(Utility.ACTION_APP_FIRST) || action.equals(Utility.ACTION_UPDATE_PASSWORD)) {
            mLockPasswordView.setOkButtonVisibility(View.INVISIBLE);
            setupFirst();
        } else {
            mLockPasswordView.setOkButtonVisibility(View.VISIBLE);
        }
        return true;
    }


    /**
     * Returns to the first-entry stage: it clears the held first value for the current type,
     * updates the title and description, and sets the buttons to Cancel/Continue. The type flag
     * must match the view on screen; 5 uses mLockPatternView, and anything else uses
     * mLockPasswordView.
     */
    private void setupFirst() {
        // first try
        if (options.screenlocker_type == 5) {
            // Stealth is turned off so the user can see the pattern while creating it.
            mLockPatternView.setInStealthMode(false);//always visible
            lockTvTitle.setText("Add Pattern");
            lockTvDesc.setText(R.string.pattern_change_head_screenlocker);

            mNewPattern = null;
        } else {
            mLockPasswordView.clearPassword();
            // Refreshes the echo text so it shows the now-empty password.
            updatePassword();
            lockTvTitle.setText("Add Password");
            lockTvDesc.setText(R.string.password_change_head_screenlocker);

            mNewPassword = null;
        }
        mLeftButton.setText(android.R.string.cancel);
        mRightButton.setText(R.string.button_continue);
        mLeftButtonAction = SecureApplicationLockService.LeftButtonAction.CANCEL;
        mRightButtonAction = SecureApplicationLockService.RightButtonAction.CONTINUE;
    }

    /**
     * Captures the first entry. If it is shorter than MIN_PASSWORD_LENGTH, a toast is shown and
     * the stage stays unchanged. Otherwise the input is cleared and the buttons switch to
     * Back/Confirm with the BACK/CONFIRM actions.
     */
    private void setupSecond() {
        if (options.screenlocker_type == 5) {
            mNewPattern = mLockPatternView.getPatternString();
            if (mNewPattern.length() == 0 || mNewPattern.length() < MIN_PASSWORD_LENGTH) {
                Toast.makeText(this, "Pattern minimum length must be 4 digit.", Toast.LENGTH_SHORT).show();
                return;
            }
            lockTvDesc.setText(R.string.pattern_change_confirm);
            mLockPatternView.clearPattern();
        } else {
            mNewPassword = mLockPasswordView.getPassword();
            if (mNewPassword.length() == 0 || mNewPassword.length() < MIN_PASSWORD_LENGTH) {
                Toast.makeText(this, R.string.password_empty, Toast.LENGTH_SHORT).show();
                return;
            }
            // The input is emptied so the repeat starts blank; mNewPassword keeps the first entry.
            mLockPasswordView.setPassword("");
            updatePassword();
            lockTvDesc.setText(R.string.password_change_confirm);
        }
        mLeftButton.setText(R.string.button_back);
        mRightButton.setText(R.string.button_confirm);
        mLeftButtonAction = SecureApplicationLockService.LeftButtonAction.BACK;
        mRightButtonAction = SecureApplicationLockService.RightButtonAction.CONFIRM;
    }

    /**
     * Sets ISLOCK to true in the LOCKSCREEN preferences, starts the lock screen service, returns
     * result code 222 to the caller and finishes.
     */
    private void exitCreate() {
        SharedPreferencesUtil.init(SecureScreenLockerActivity.this);
        SharedPreferencesUtil.setBoolean("ISLOCK", true);
        Lockscreen.getInstance(SecureScreenLockerActivity.this).startLockscreenService();
        setResult(222);
        if (action.equals(Utility.ACTION_APP_FIRST) && !new PreferenceUtils(SecureScreenLockerActivity.this).isCurrentScreenPasswordEmpty()) {
            finish();
        }
        finish();


    }

    /**
     * Dispatches on the type flag, so the check reads whichever view setupFirst and setupSecond
     * used.
     */
    private void doConfirm() {
        if (options.screenlocker_type == 5) {
            doConfirmPattern();
        } else {
            doConfirmPassword();
        }
    }


    /**
     * Compares the repeat with the first entry. A mismatch shows a toast and returns to the first
     * stage, so both entries must be given again. A match stores the password and the password
     * lock type, then ends through exitCreate for updates or through showSecurityEmailView
     * otherwise.
     */
    private void doConfirmPassword() {
        // second try
        String password = mLockPasswordView.getPassword();
        if (!password.equals(mNewPassword)) {
            Toast.makeText(SecureScreenLockerActivity.this, R.string.password_change_not_match, Toast.LENGTH_SHORT).show();
            setupFirst();
            return;
        }

        PreferenceUtils prefs = new PreferenceUtils(SecureScreenLockerActivity.this);
        prefs.put(R.string.pref_key_password, password);
        prefs.putString(
                R.string.pref_key_lock_type,
                R.string.pref_val_lock_type_password
        );
        prefs.apply();


        Toast.makeText(SecureScreenLockerActivity.this, R.string.password_change_saved, Toast.LENGTH_SHORT).show();

        if (action.equals(Utility.ACTION_UPDATE_PASSWORD))
            exitCreate();
        else
            showSecurityEmailView();
    }


    /**
     * Only finishes the activity; the permission callback and both confirm paths end here.
     */
    public void showSecurityEmailView() {
        finish();
    }


    /**
     * Compares the redrawn pattern with the first one. On a match it stores the pattern, the
     * screen lock type and the pattern size as text (a size of 3 is saved as "3"), sets ISLOCK and
     * starts the service. For updates, exitCreate repeats those last two steps before finishing.
     */
    private void doConfirmPattern() {
        // second try
        String pattern = mLockPatternView.getPatternString();
        if (!pattern.equals(mNewPattern)) {
            Toast.makeText(SecureScreenLockerActivity.this, R.string.pattern_change_not_match, Toast.LENGTH_SHORT).show();
            // The Wrong display mode is set before setupFirst, which does not clear the drawing,
            // so the failed pattern stays marked until onPatternStart resets the mode to Correct.
            mLockPatternView.setDisplayMode(PatternView.DisplayMode.Wrong);
            setupFirst();
            return;
        }


        PreferenceUtils prefs = new PreferenceUtils(SecureScreenLockerActivity.this);
        prefs.put(R.string.pref_key_pattern_screenlocker, pattern);
        prefs.putString(
                R.string.pref_key_lock_type_screenlocker,
                R.string.pref_val_lock_type_pattern_screenlocker
        );
        prefs.put(
                R.string.pref_key_pattern_size_screenlocker,
                String.valueOf(options.patternSize)
        );
        prefs.apply();

        Toast.makeText(this, "Screen Locker is set.", Toast.LENGTH_LONG).show();

        SharedPreferencesUtil.init(SecureScreenLockerActivity.this);
        SharedPreferencesUtil.setBoolean("ISLOCK", true);
        Lockscreen.getInstance(SecureScreenLockerActivity.this).startLockscreenService();

        if (action.equals(Utility.ACTION_UPDATE_PASSWORD)) {
            exitCreate();

        } else
            showSecurityEmailView();
    }

    /**
     * Looks up a mipmap resource id by name in this package; getIdentifier gives 0 for an unknown
     * name, and an exception also yields 0.
     */
    public int getMipmapResourcesId(String name) {
        try {
            return getResources().getIdentifier(name,
                    "mipmap", getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }


    /*
     *
     *	For number
     *
     */

    private class MyOnNumberListener implements PasswordView.OnNumberListener {

        @Override
        public void onStart() {
            mTimeFirstFingerDown = System.nanoTime();
        }

        /**
         * Echoes each keypress. When the entry reaches exactly eight digits, it advances as the
         * right button would: setupSecond in the CONTINUE stage and doConfirm in the CONFIRM
         * stage, but only in the setup actions.
         */
        @Override
        public void onNumberButton(String password) {
            // number button
            updatePasswordTextView(password);
            if (password.length() == 8) {
                String new_password = password.substring(0, 8);
                mLockPasswordView.setPassword(new_password);
                if (action.equals(Utility.ACTION_APP_FIRST) || action.equals(Utility.ACTION_UPDATE_PASSWORD)) {
                    if (mRightButtonAction == SecureApplicationLockService.RightButtonAction.CONTINUE)
                        setupSecond();
                    else
                        doConfirm();
                }
            }

        }

        @Override
        public void onBackButton() {
            // Re-syncs the echo text with the keypad's current password after a deletion.
            updatePassword();
        }

        @Override
        public void onBackButtonLong() {
            updatePassword();
        }

        /**
         * The OK button does nothing here; in setup flows it is hidden.
         */
        @Override
        public void onOkButton() {
        }

        @Override
        public void onOkButtonLong() {
        }

    }

    /**
     * Caps the entry at eight digits, so "123456789" becomes "12345678", then refreshes the echo
     * text.
     */
    private void updatePassword() {
        String tempPassword = mLockPasswordView.getPassword();
        if (tempPassword.length() >= 8) {
            String newPassword = tempPassword.substring(0, 8);
            mLockPasswordView.setPassword(newPassword);
        }
        updatePasswordTextView(mLockPasswordView.getPassword());
    }


    /**
     * Drives the pattern setup. Starting a drawing clears any error display and restores the
     * current stage's prompt. A finished pattern advances the stage the same way the right button
     * does, but only in the setup actions.
     */
    private class MyOnPatternListener implements PatternView.OnPatternListener {

        @Override
        public void onPatternStart() {
            mTimeFirstFingerDown = System.nanoTime();
            // Cancels any pending delayed clear and resets the mode to Correct, so a new drawing
            // starts without the earlier Wrong marking.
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

        @Override
        public void onPatternCellAdded(List<PatternView.Cell> pattern) {
        }

        @Override
        public void onPatternDetected(List<PatternView.Cell> pattern) {
            if (action.equals(Utility.ACTION_APP_FIRST) || action.equals(Utility.ACTION_UPDATE_PASSWORD)) {
                if (mRightButtonAction == SecureApplicationLockService.RightButtonAction.CONTINUE)
                    setupSecond();
                else
                    doConfirm();
            }
        }

        @Override
        public void onPatternCleared() {
        }

    }


    private void updatePasswordTextView(String password) {
        mTextViewPassword.setText(password);
    }


    /**
     * In the confirmation stage, back returns to the first entry; otherwise it asks before
     * leaving.
     */
    @Override
    public void onBackPressed() {

        if (mLeftButtonAction == SecureApplicationLockService.LeftButtonAction.BACK)
            setupFirst();
        else {
            dismissDialog();
        }
    }

    /**
     * Builds a dialog that cannot be cancelled: Yes runs the default back handling, and No
     * restarts the first entry.
     */
    private void dismissDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, android.R.style.Theme_Dialog);
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setMessage(R.string.cancel_password_message);
        builder.setCancelable(false);

        builder.setPositiveButton(R.string.yes,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SecureScreenLockerActivity.super.onBackPressed();
                    }
                });

        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setupFirst();
            }
        });
        builder.create();

        builder.show();
    }


    /**
     * Any permission result, granted or not, closes the activity through showSecurityEmailView.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d(TAG, "Permission callback called-------");
        showSecurityEmailView();

    }


    /**
     * Returns false, so key events reaching this listener are not consumed.
     */
    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        return false;
    }

    /**
     * Leaving through the home key closes this activity and the rest of its task.
     */
    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        finishAffinity();
    }

    /**
     * When Utility.screenOnOff reports true, the whole task is finished before the normal pause
     * runs.
     */
    @Override
    protected void onPause() {


        if (Utility.screenOnOff(this)) {
            finishAffinity();
        }


        super.onPause();

    }
}
