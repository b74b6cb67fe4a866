package com.app.applocker;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;

import com.app.applocker.utils.PreferenceUtils;
import com.app.applocker.utils.Utility;
import com.google.android.gms.ads.AdView;

/**
 * Settings screen for dialer-based launch: hides or shows the launcher alias and offers a test
 * dial.
 */
public class MagicActivity extends BaseActivity {

    /** The number that opens the app from the dialer while dial launch is on. */
    public static final String DIAL_CODE = "#0123";
    /** Request code of the outgoing call permission that dial launch needs. */
    private static final int DIAL_PERMISSION = 7;

    SwitchCompat  customCallSwitch;
    Button  tryItBtn;


    PreferenceUtils preferenceUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_magic);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        customCallSwitch = (SwitchCompat)findViewById(R.id.customCallSwitch);
        tryItBtn = (Button)findViewById(R.id.tryItBtn);

        preferenceUtils = new PreferenceUtils(this);

        customCallSwitch.setChecked(preferenceUtils.getBoolean(R.string.pref_key_dial_launch, false));

        customCallSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // isPressed limits this to user taps, so the setChecked call above does not write
                // back or toggle the component.
                if(compoundButton.isPressed())
                {
                    preferenceUtils.put(R.string.pref_key_dial_launch, b);
                    preferenceUtils.apply();
                    // Without the outgoing call permission the dialled code never arrives, so it
                    // is asked for first and the icon stays.
                    if(b && ActivityCompat.checkSelfPermission(MagicActivity.this, Manifest.permission.PROCESS_OUTGOING_CALLS) != PackageManager.PERMISSION_GRANTED)
                        ActivityCompat.requestPermissions(MagicActivity.this, new String[]{Manifest.permission.PROCESS_OUTGOING_CALLS}, DIAL_PERMISSION);
                    else
                        showLauncherIcon(!b);
                }
            }
        });

        tryItBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                // Opens the dialer with this code prefilled for the user to try; '#' is encoded,
                // or the URI would end before it.
                callIntent.setData(Uri.parse("tel:" + Uri.encode(DIAL_CODE)));
                callIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                // Marks the dialer hop as started from the app before leaving.
                Utility.ISFROMAPP = true;
                startActivity(callIntent);
            }
        });
        AdView mAdView = (AdView) findViewById(R.id.adView);
        Utility.loadAd(this, mAdView);
    }

    /** Granted, the icon is hidden; refused, dial launch goes back off and the icon stays. */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != DIAL_PERMISSION) {
            return;
        }
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            showLauncherIcon(false);
        } else {
            customCallSwitch.setChecked(false);
            preferenceUtils.put(R.string.pref_key_dial_launch, false);
            preferenceUtils.apply();
        }
    }

    /**
     * Dial launch hides the icon by disabling CalcActivityAlias; DONT_KILL_APP keeps the process
     * alive during the change.
     */
    private void showLauncherIcon(boolean shown) {
        getPackageManager().setComponentEnabledSetting(new ComponentName(this, "com.app.applocker.CalcActivityAlias"),
                shown ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();

        // Leaving this screen by user action closes the whole task.
        finishAffinity();
    }

    @Override
    protected void onPause() {
        // Same screen check as the other activities before finishAffinity; super.onPause runs in
        // both cases.
        if(Utility.screenOnOff(this))
        {
            finishAffinity();
        }
        super.onPause();
    }
}
