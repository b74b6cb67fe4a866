package com.app.applocker.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.app.applocker.BaseActivity;
import com.app.applocker.R;
import com.app.applocker.db.AppDbConnection;
import com.app.applocker.model.Credential;

/**
 * Adds a website login, or with extras type "edit" and id edits that one.
 */
public class CredentialDetailActivity extends BaseActivity {

    private EditText website, userName, password;
    private Credential credential;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credential_detail);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        website = (EditText) findViewById(R.id.et_website);
        userName = (EditText) findViewById(R.id.et_user_name);
        password = (EditText) findViewById(R.id.et_password);

        final AppDbConnection db = AppDbConnection.getInstance(this);
        // Without type "edit", or when no row has the id, a blank Credential is used. A missing id
        // reads as 0.
        if ("edit".equals(getIntent().getStringExtra("type"))) {
            credential = db.credentialsDao().getCredentialdb(getIntent().getIntExtra("id", 0));
        }
        if (credential == null) {
            credential = new Credential();
        } else {
            website.setText(credential.getWebsite());
            userName.setText(credential.getUser_name());
            password.setText(credential.getPassword());
        }

        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the website is required; a login may be saved with an empty user name or
                // password.
                if (website.length() == 0) {
                    Toast.makeText(CredentialDetailActivity.this, "Enter the website", Toast.LENGTH_SHORT).show();
                    return;
                }
                credential.setWebsite(website.getText().toString());
                credential.setUser_name(userName.getText().toString());
                credential.setPassword(password.getText().toString());
                // The time is rewritten on every save, edits included.
                credential.setTime(System.currentTimeMillis());
                // An id of 0 marks an entry not yet stored, so it is inserted; any other id
                // updates that row.
                if (credential.getC_id() == 0) {
                    db.credentialsDao().insertCredentialdb(credential);
                } else {
                    db.credentialsDao().updateCredentialdb(credential);
                }
                finish();
            }
        });
    }
}
