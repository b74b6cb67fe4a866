package com.app.applocker;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.app.applocker.utils.PreferenceUtils;

/**
 * First run: the password typed on the calculator to open the vault, entered twice. Then the
 * security question.
 */
public class SetPasswordActivity extends AppCompatActivity {

    /**
     * Shorter passwords get the password_empty message, whether they are blank or not.
     */
    private static final int MIN_PASSWORD_LENGTH = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_password);
        final EditText password = (EditText) findViewById(R.id.et_password);
        final EditText confirm = (EditText) findViewById(R.id.et_confirm_password);
        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String first = password.getText().toString();
                // Length is checked before the match, so "123" typed twice is refused as too
                // short. The text is not trimmed, so spaces count toward the length and must
                // match.
                if (first.length() < MIN_PASSWORD_LENGTH) {
                    Toast.makeText(SetPasswordActivity.this, R.string.password_empty, Toast.LENGTH_SHORT).show();
                } else if (!first.equals(confirm.getText().toString())) {
                    Toast.makeText(SetPasswordActivity.this, R.string.password_change_not_match, Toast.LENGTH_SHORT).show();
                } else {
                    PreferenceUtils prefs = new PreferenceUtils(SetPasswordActivity.this);
                    prefs.put(R.string.pref_calc_password, first);
                    // Set together with the password, before the single apply.
                    prefs.put(R.string.pref_is_first_password_set, true);
                    prefs.apply();
                    startActivity(new Intent(SetPasswordActivity.this, SecurityQuestionActivity.class));
                    // Finished so Back cannot reopen this screen.
                    finish();
                }
            }
        });
    }
}
