package com.app.applocker.applock.photovault;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.app.applocker.R;
import com.app.applocker.applock.utils.Utils;

/**
 * Sets the vault's text password (login_type 2), entered twice, which CheckForPasswordActivity
 * then asks for. Opened from the lock type tab ("isFromTab") it goes back there; otherwise it
 * opens the vault.
 */
public class PasswordLockActivity extends Activity {

    /**
     * The shortest password accepted, in characters; the toast states the same 4.
     */
    private static final int MIN_PASSWORD_LENGTH = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_lock);
        final boolean isFromTab = getIntent().getBooleanExtra("isFromTab", false);
        final EditText password = (EditText) findViewById(R.id.et_password);
        final EditText confirm = (EditText) findViewById(R.id.et_confirm_password);
        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String first = password.getText().toString();
                if (first.length() < MIN_PASSWORD_LENGTH) {
                    Toast.makeText(PasswordLockActivity.this, "Password minimum length must be 4", Toast.LENGTH_SHORT).show();
                } else if (!first.equals(confirm.getText().toString())) {
                    Toast.makeText(PasswordLockActivity.this, "The passwords do not match", Toast.LENGTH_SHORT).show();
                } else {
                    Utils.saveToUserDefaults(PasswordLockActivity.this, "valid_password", first);
                    // login_type 2 is saved together with the password, so the vault then asks for
                    // this text.
                    Utils.saveIntegerToUserDefaults(PasswordLockActivity.this, "login_type", 2);
                    // From the tab, the caller resumes with RESULT_OK; otherwise the vault opens
                    // first.
                    if (!isFromTab) {
                        startActivity(new Intent(PasswordLockActivity.this, MainActivity.class));
                    }
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
    }
}
