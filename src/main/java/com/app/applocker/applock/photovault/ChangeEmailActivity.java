/*
 * Lets the user replace a stored email address. The current value is read from the "valid_email"
 * key through Utils.getFromUserDefaults and shown. When done is tapped, the typed text is written
 * back under the same key, but only if Utils.isValidEmailAddress accepts it. Otherwise an
 * AlertMessages dialog is shown and nothing is saved.
 */
package com.app.applocker.applock.photovault;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.applocker.R;
import com.app.applocker.applock.utils.AlertMessages;
import com.app.applocker.applock.utils.Utils;
import com.app.applocker.utils.Utility;
import com.google.android.gms.ads.AdView;

public class ChangeEmailActivity extends AppCompatActivity {
    AlertMessages message;
    ImageView ivDone,imgBack;
    EditText newemail;
    TextView tvcurrentemail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_changeemail);

        init();
    }
    public void init(){
        message=new AlertMessages(this);
        newemail=(EditText)findViewById(R.id.newemail);
        tvcurrentemail=(TextView)findViewById(R.id.tvcurrentemail);
        ivDone=(ImageView)findViewById(R.id.ivDone);
        imgBack=(ImageView)findViewById(R.id.imgBack);

        // The label is filled only here, once, so after a successful change it keeps showing the
        // old address until the screen is opened again.
        tvcurrentemail.setText(Utils.getFromUserDefaults(getApplicationContext(),"valid_email"));
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ivDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(Utils.isValidEmailAddress(newemail.getText().toString())) {
                    Utils.saveToUserDefaults(getApplicationContext(),"valid_email", newemail.getText().toString());
                    // The input is cleared only after the save, so the value written is the text
                    // that passed validation.
                    newemail.setText("");
                    Toast.makeText(ChangeEmailActivity.this, "Sucessfully Changed Email Address", Toast.LENGTH_LONG).show();
                    InputMethodManager imm = (InputMethodManager)getApplicationContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    // Any view in this window supplies the token, so the keyboard hides even
                    // though the label, not the input, is passed.
                    imm.hideSoftInputFromWindow(tvcurrentemail.getWindowToken(), 0);
                }else{
                    message.showCutomMessage("Please Enter Valid Email Address");
                }
            }
        });

        AdView adView = (AdView) findViewById(R.id.adView);
        Utility.loadAd(this, adView);
    }
}
