/*
 * Last step of PIN setup: asks for an email address, filled in from the device's Google accounts
 * when GET_ACCOUNTS is held. A valid address stores the PIN from the "Pin" extra along with the
 * address and opens MainActivity for request 1, and a RESULT_OK from there finishes this screen
 * with RESULT_OK so ConfirmActivity can close as well. If the permission has to be requested
 * first, onRequestPermissionsResult fills the field once it is granted.
 */
package com.app.applocker.applock.photovault;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.applocker.R;
import com.app.applocker.applock.utils.AlertMessages;
import com.app.applocker.applock.utils.Utils;
import com.app.applocker.utils.Utility;
import com.google.android.gms.ads.AdView;

public class ConfirmEmailActivity extends Activity {

    EditText etConfirmEmail;
    ImageView tvNext;
    AlertMessages message;
    TextView tv_email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirmemail);
        message = new AlertMessages(this);

        etConfirmEmail = (EditText) findViewById(R.id.etConfirmEmail);
        tvNext = (ImageView) findViewById(R.id.ivNext);
        tv_email = (TextView) findViewById(R.id.tv_email);
        if(isStoragePermissionGranted()) {
            AccountManager accountManager = AccountManager.get(this);
            Account[] accounts = accountManager.getAccountsByType("com.google");

            // With several Google accounts each one overwrites the text, so the last account
            // listed ends up in the field, with the cursor placed after it.
            for (Account account : accounts) {
                etConfirmEmail.setText(account.name);
                etConfirmEmail.setSelection(etConfirmEmail.getText().length());
            }
        }
        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation reads the field's current text, so a filled-in address can be edited
                // before it is checked.
                if (Utils.isValidEmailAddress(etConfirmEmail.getText().toString())) {
                    // The PIN is saved again from this screen's own "Pin" extra, alongside
                    // "valid_email".
                    Utils.saveToUserDefaults(ConfirmEmailActivity.this, "pin", getIntent().getExtras().getString("Pin"));
                    Utils.saveToUserDefaults(ConfirmEmailActivity.this, "valid_email", etConfirmEmail.getText().toString());
                    Intent intent = new Intent(ConfirmEmailActivity.this, MainActivity.class);
                    // Request code 1 pairs with the check in onActivityResult.
                    startActivityForResult(intent, 1);

                } else {
                    // An invalid address stores nothing and keeps the user on this screen.
                    message.showCutomMessage("Please Enter Valid Email Address");
                }

            }
        });
        AdView adView = ( AdView ) findViewById( R.id.adView);
        Utility.loadAd(ConfirmEmailActivity.this,adView);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Passing RESULT_OK up lets ConfirmActivity's matching onActivityResult finish that screen
        // too.
        if ((resultCode == RESULT_OK) && (requestCode == 1))
        {
            setResult(RESULT_OK);
            ConfirmEmailActivity.this.finish();
        }
    }

    /**
     * Checks GET_ACCOUNTS and requests it with code 1; a false return leaves the email field empty
     * until the callback fills it.
     */
    public boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.GET_ACCOUNTS)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v("sdcard","Permission is granted");
                return true;
            } else {
                Log.v("sdcard","Permission is revoked");
                // Request code 1 routes the answer to case 1 in onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.GET_ACCOUNTS}, 1);
                return false;
            }
        }
        else { //permission is automatically granted on sdk<23 upon installation
            Log.v("sdcard","Permission is granted");
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // An empty array, as returned for a cancelled request, grants nothing.
        if( grantResults.length > 0 && grantResults[0]== PackageManager.PERMISSION_GRANTED){
            Log.e("result", "Permission: " + permissions[0]+ "was " + grantResults[0]);
            //resume tasks needing this permission
            switch(requestCode) {
                // Repeats the fill from onCreate, with the same result that the last account
                // listed wins.
                case 1:
                    AccountManager accountManager = AccountManager.get(this);
                    Account[] accounts = accountManager.getAccountsByType("com.google");

                    for (Account account : accounts) {
                        etConfirmEmail.setText(account.name);
                        etConfirmEmail.setSelection(etConfirmEmail.getText().length());
                    }
                    break;
            }
        }
    }
}
