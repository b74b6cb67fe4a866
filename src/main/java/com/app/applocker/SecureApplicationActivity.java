package com.app.applocker;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.applocker.service.SecureApplicationLockService;
import com.app.applocker.utils.PreferenceUtils;
import com.app.applocker.utils.SecureApplicationPreferences;
import com.app.applocker.utils.Utility;
import com.app.applocker.widget.PasswordView;
import com.app.applocker.widget.PatternView;

import java.util.List;

/**
 * Sets the app lock's secret, a PIN or a pattern, entered twice. With the "ACTION" extra
 * ACTION_APP_FIRST it goes on to the default lock setup; with ACTION_UPDATE_PASSWORD it replaces
 * the current secret. The screen locker's setup screens work the same way.
 */
public class SecureApplicationActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Both the PIN and the pattern string must be at least this long, and only at the first entry;
     * a typed PIN is also capped at MAX_PASSWORD_LENGTH.
     */
    private static final int MIN_PASSWORD_LENGTH = 4;
    private static final int MAX_PASSWORD_LENGTH = 8;

    private String action;
    private SecureApplicationPreferences options;
    private ViewGroup mLockView;
    private TextView lockTvTitle, lockTvDesc, mTextViewPassword, mLockTypeButton;
    private Button mLeftButton, mRightButton;
    private PatternView mLockPatternView;
    private PasswordView mLockPasswordView;
    private boolean isPatternVisible;
    private String mNewSecret;
    private SecureApplicationLockService.LeftButtonAction mLeftButtonAction;
    private SecureApplicationLockService.RightButtonAction mRightButtonAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_type_pattern);
        // The action is null when the screen is opened without the extra; in that case save() just
        // closes the screen.
        action = getIntent().getStringExtra("ACTION");
        options = new SecureApplicationPreferences(this);
        mLockView = (ViewGroup) findViewById(R.id.lock_lockview);
        lockTvTitle = (TextView) findViewById(R.id.lock_tv_title);
        lockTvDesc = (TextView) findViewById(R.id.lock_tv_desc);
        mLeftButton = (Button) findViewById(R.id.lock_footer_b_left);
        mRightButton = (Button) findViewById(R.id.lock_footer_b_right);
        mLockTypeButton = (TextView) findViewById(R.id.lock_type_button);
        ((ImageView) findViewById(R.id.lock_iv_background)).setBackgroundResource(R.drawable.background1);
        mLeftButton.setOnClickListener(this);
        mRightButton.setOnClickListener(this);
        mLockTypeButton.setOnClickListener(this);
        // Type 2 opens the pattern pad; any other value opens the number pad.
        if (options.type == 2) {
            showPatternView();
        } else {
            showPasswordView();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lock_footer_b_left:
                // Left means Back while confirming, which restarts the entry, and Cancel
                // otherwise, which closes without saving.
                if (mLeftButtonAction == SecureApplicationLockService.LeftButtonAction.BACK) {
                    setupFirst();
                } else {
                    finish();
                }
                break;
            case R.id.lock_footer_b_right:
                next();
                break;
            case R.id.lock_type_button:
                if (isPatternVisible) {
                    showPasswordView();
                } else {
                    showPatternView();
                }
                break;
        }
    }

    private void showPatternView() {
        // Switching type rebuilds the lock area and restarts at the first entry, so a half-entered
        // secret never carries over to the other type.
        mLockView.removeAllViews();
        LayoutInflater.from(this).inflate(R.layout.view_lock_pattern, mLockView, true);
        mLockPatternView = (PatternView) mLockView.findViewById(R.id.patternView);
        mLockPatternView.setOnPatternListener(new MyOnPatternListener());
        mLockPatternView.setSize(options.patternSize);
        mLockPatternView.setTactileFeedbackEnabled(options.vibration);
        mLockPatternView.onShow();
        isPatternVisible = true;
        mLockTypeButton.setText(R.string.number_lock);
        setupFirst();
    }

    private void showPasswordView() {
        mLockView.removeAllViews();
        mLockPatternView = null;
        LayoutInflater inflater = LayoutInflater.from(this);
        // The views are inflated unattached and then added, so the text line sits above the
        // keypad.
        mTextViewPassword = (TextView) inflater.inflate(R.layout.view_lock_number_textview, mLockView, false);
        mLockView.addView(mTextViewPassword);
        mLockPasswordView = (PasswordView) inflater.inflate(R.layout.view_lock_number, mLockView, false);
        mLockView.addView(mLockPasswordView);
        mLockPasswordView.setButtonBackgrounds(R.drawable.lock_password_num_button);
        mLockPasswordView.setListener(new MyOnNumberListener());
        mLockPasswordView.setTactileFeedbackEnabled(options.vibration);
        mLockPasswordView.setSwitchButtons(options.passwordSwitchButtons);
        // The footer's Continue and Confirm buttons advance the entry; the keypad's OK key is not
        // used.
        mLockPasswordView.setOkButtonVisibility(View.INVISIBLE);
        isPatternVisible = false;
        mLockTypeButton.setText(R.string.pattern_lock);
        setupFirst();
    }

    /** The first entry: Cancel / Continue. */
    private void setupFirst() {
        // Dropping the first entry means Back and a mismatch both start over from scratch.
        mNewSecret = null;
        if (isPatternVisible) {
            mLockPatternView.clearPattern();
            lockTvTitle.setText("Add Pattern");
            lockTvDesc.setText(R.string.pattern_change_head);
        } else {
            mLockPasswordView.clearPassword();
            mTextViewPassword.setText("");
            lockTvTitle.setText("Add Password");
            lockTvDesc.setText(R.string.password_change_head);
        }
        mLockTypeButton.setVisibility(View.VISIBLE);
        mLeftButton.setText(android.R.string.cancel);
        mRightButton.setText(R.string.button_continue);
        mLeftButtonAction = SecureApplicationLockService.LeftButtonAction.CANCEL;
        mRightButtonAction = SecureApplicationLockService.RightButtonAction.CONTINUE;
    }

    private String entry() {
        return isPatternVisible ? mLockPatternView.getPatternString() : mLockPasswordView.getPassword();
    }

    /** Continue keeps the first entry and asks for it again; Confirm saves it if both match. */
    private void next() {
        if (mRightButtonAction == SecureApplicationLockService.RightButtonAction.CONTINUE) {
            String first = entry();
            // Only the first entry is length-checked; the confirmation just has to equal it.
            if (first.length() < MIN_PASSWORD_LENGTH) {
                Toast.makeText(this, isPatternVisible ? "Pattern minimum length must be 4 digit." : getString(R.string.password_empty), Toast.LENGTH_SHORT).show();
                return;
            }
            mNewSecret = first;
            if (isPatternVisible) {
                mLockPatternView.clearPattern();
                lockTvDesc.setText(R.string.pattern_change_confirm);
            } else {
                mLockPasswordView.clearPassword();
                mTextViewPassword.setText("");
                lockTvDesc.setText(R.string.password_change_confirm);
            }
            // The type switch is hidden while confirming, so both entries are of the same kind.
            mLockTypeButton.setVisibility(View.GONE);
            mLeftButton.setText(R.string.button_back);
            mRightButton.setText(R.string.button_confirm);
            mLeftButtonAction = SecureApplicationLockService.LeftButtonAction.BACK;
            mRightButtonAction = SecureApplicationLockService.RightButtonAction.CONFIRM;
        } else if (!entry().equals(mNewSecret)) {
            Toast.makeText(this, isPatternVisible ? R.string.pattern_change_not_match : R.string.password_change_not_match, Toast.LENGTH_SHORT).show();
            if (isPatternVisible) {
                mLockPatternView.setDisplayMode(PatternView.DisplayMode.Wrong);
            }
            setupFirst();
        } else {
            save();
        }
    }

    private void save() {
        PreferenceUtils prefs = new PreferenceUtils(this);
        if (isPatternVisible) {
            prefs.put(R.string.pref_key_pattern, mNewSecret);
            // The lock type is saved with the secret so that the lock screen knows which one to
            // check.
            prefs.putString(R.string.pref_key_lock_type, R.string.pref_val_lock_type_pattern);
            // The grid size is saved with the pattern, because the same pattern string only
            // matches on the same grid.
            prefs.put(R.string.pref_key_pattern_size, String.valueOf(options.patternSize));
        } else {
            prefs.put(R.string.pref_key_password, mNewSecret);
            prefs.putString(R.string.pref_key_lock_type, R.string.pref_val_lock_type_password);
        }
        // Nothing is written until apply, so the secret, type and size are stored together.
        prefs.apply();
        Toast.makeText(this, R.string.password_change_saved, Toast.LENGTH_SHORT).show();
        // Only the first-run flow continues to the next setup step; a secret update just closes.
        if (Utility.ACTION_APP_FIRST.equals(action)) {
            Intent intent;
            // Once default apps have been set up, the default lock step is skipped and the app
            // list opens.
            if (prefs.getBoolean(R.string.pref_default_get_apps, false)) {
                intent = new Intent(this, MainActivity.class);
            } else {
                intent = new Intent(this, DefaultApplicationLockActivity.class);
                intent.putExtra("ACTION", Utility.ACTION_APP_FIRST);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            startActivity(intent);
        }
        // The screen always finishes, so Back never returns to the setup.
        finish();
    }

    @Override
    public void onBackPressed() {
        // The system Back key behaves like the footer's Back button while confirming.
        if (mLeftButtonAction == SecureApplicationLockService.LeftButtonAction.BACK) {
            setupFirst();
        } else {
            super.onBackPressed();
        }
    }

    private class MyOnNumberListener implements PasswordView.OnNumberListener {
        @Override
        public void onStart() {
        }

        @Override
        public void onNumberButton(String password) {
            // The keypad can go past the limit. The extra digit is cut and written back, so the
            // view and the text agree: a ninth digit turns "123456789" into "12345678".
            if (password.length() > MAX_PASSWORD_LENGTH) {
                password = password.substring(0, MAX_PASSWORD_LENGTH);
                mLockPasswordView.setPassword(password);
            }
            mTextViewPassword.setText(password);
        }

        @Override
        public void onOkButton() {
        }

        @Override
        public void onOkButtonLong() {
        }

        @Override
        public void onBackButton() {
            // After a deletion, the text line is refreshed from the keypad's value.
            mTextViewPassword.setText(mLockPasswordView.getPassword());
        }

        @Override
        public void onBackButtonLong() {
            mTextViewPassword.setText(mLockPasswordView.getPassword());
        }
    }

    private class MyOnPatternListener implements PatternView.OnPatternListener {
        @Override
        public void onPatternStart() {
            // Starting a new pattern clears the Wrong display left from a mismatch.
            mLockPatternView.setDisplayMode(PatternView.DisplayMode.Correct);
        }

        @Override
        public void onPatternCleared() {
        }

        @Override
        public void onPatternCellAdded(List<PatternView.Cell> pattern) {
        }

        /** A finished pattern moves on, as Continue or Confirm would. */
        @Override
        public void onPatternDetected(List<PatternView.Cell> pattern) {
            // A pattern that is too short shows the toast and stays at the first step.
            next();
        }
    }
}
