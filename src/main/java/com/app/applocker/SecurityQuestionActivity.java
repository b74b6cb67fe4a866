package com.app.applocker;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.app.applocker.utils.PreferenceUtils;

/**
 * First run: a security question and its answer; an empty answer is refused. Then the calculator.
 */
public class SecurityQuestionActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_question);
        final Spinner question = (Spinner) findViewById(R.id.sp_question);
        final EditText answer = (EditText) findViewById(R.id.et_answer);
        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimmed, so an answer of only spaces is refused and the stored answer carries no
                // outer spaces.
                String text = answer.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    Toast.makeText(SecurityQuestionActivity.this, "Please answer the question", Toast.LENGTH_SHORT).show();
                    return;
                }
                PreferenceUtils prefs = new PreferenceUtils(SecurityQuestionActivity.this);
                // The spinner needs at least one entry, because getSelectedItem returns null on an
                // empty one.
                prefs.put(R.string.pref_security_question, question.getSelectedItem().toString());
                prefs.put(R.string.pref_security_answer, text);
                prefs.apply();
                startActivity(new Intent(SecurityQuestionActivity.this, CalcActivity.class));
                // Finished so Back from the calculator does not return to this setup screen.
                finish();
            }
        });
    }
}
