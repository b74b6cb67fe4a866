/*
 * Lets the user pick which lock the app uses: tapping the PIN, pattern, password or gesture row
 * starts that mode's setup screen for a result, with request codes 1 to 4. The integer stored
 * under "login_type" (0 PIN, 1 pattern, 2 password, 3 gesture) decides which row's check icon
 * shows as selected. It is read in initView during onCreate and again in every onResume, so the
 * mark follows the stored mode each time the user comes back here. Both the back icon and the
 * system back key finish with RESULT_OK.
 */
package com.app.applocker.applock.photovault;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.app.applocker.R;
import com.app.applocker.applock.utils.Utils;
import com.app.applocker.gesture.lock.SaveGesturePatternLock;
import com.app.applocker.utils.Utility;
import com.google.android.gms.ads.AdView;

/**
 * Settings screen for choosing how the app is unlocked: PIN, pattern, password or gesture; each row opens
 * its setup screen and a check icon marks the mode stored under "login_type".
 */
public class SettingTabActivity extends Activity {

    /**
     * Tappable rows, one per lock mode; initView gives each its own click listener.
     */
    private LinearLayout llPassword, llPatter, llPin, llgesturepassword;
    /**
     * The rd* views are the check icons beside the rows; each call of setSelected with a row id
     * leaves one of them on the selected drawable and the other three on the unselected one.
     */
    private ImageView imgBack, rdPass, rdPatter, rdPin, rdgesture;
    ImageView lay_line;
    /**
     * Returns RESULT_OK to the screen that started this one; any exception thrown while finishing
     * is swallowed.
     */
    private View.OnClickListener btnBackClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {

            try {
                setResult(Activity.RESULT_OK);
                finish();
            } catch (Exception e) {
            }
        }
    };
    private View.OnClickListener btnPassSelectionClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature has to be requested before setContentView installs the layout,
        // which is why this call comes before the rest.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settingtab);
        initView();
    }

    /**
     * Binds the views, wires the row listeners, marks the current mode and loads the banner ad.
     * All of it sits in one try block, so an exception at any step silently skips every step after
     * it, including the ad.
     */
    private void initView() {
        try {
            imgBack = (ImageView) findViewById(R.id.imgBack);
            llPassword = (LinearLayout) findViewById(R.id.llPassword);
            llPatter = (LinearLayout) findViewById(R.id.llPatter);
            llPin = (LinearLayout) findViewById(R.id.llPin);
            llgesturepassword = findViewById(R.id.llgesturepassword);

            llPatter.setOnClickListener(onclickListenerPattern);
            llPassword.setOnClickListener(onclickListenerPassword);
            llPin.setOnClickListener(onclickListenerPin);
            llgesturepassword.setOnClickListener(onclickListenerGesturelock);

            lay_line = findViewById(R.id.lay_line);
            rdPass = (ImageView) findViewById(R.id.rdPass);
            rdPatter = (ImageView) findViewById(R.id.rdPatter);
            rdPin = (ImageView) findViewById(R.id.rdPin);
            rdgesture = findViewById(R.id.rdgesture);

            imgBack.setOnClickListener(btnBackClickListener);

            // The pattern row shows from Honeycomb up, with its divider line; below it both are
            // hidden.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                llPatter.setVisibility(View.VISIBLE);
                lay_line.setVisibility(View.VISIBLE);

            } else {
                llPatter.setVisibility(View.GONE);
                lay_line.setVisibility(View.GONE);
            }

            // Maps the saved mode to its row. A value outside 0 to 3 matches no branch and leaves
            // the icons as the layout defines them.
            if (Utils.getIntegerFromUserDefaults(SettingTabActivity.this, "login_type") == 0) {
                setSelected(R.id.llPin);

            } else if (Utils.getIntegerFromUserDefaults(SettingTabActivity.this, "login_type") == 1) {
                setSelected(R.id.llPatter);

            } else if (Utils.getIntegerFromUserDefaults(SettingTabActivity.this, "login_type") == 2) {
                setSelected(R.id.llPassword);

            } else  if (Utils.getIntegerFromUserDefaults(SettingTabActivity.this, "login_type") == 3) {
                setSelected(R.id.llgesturepassword);
            }


//# Ads Related code

            Utility.loadAd(this,(AdView) findViewById(R.id.adView));

        } catch (Exception e) {
        }
    }

    /**
     * Pattern setup is started with request code 2 and no extras.
     */
    View.OnClickListener onclickListenerPattern = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent2 = new Intent(SettingTabActivity.this, SetPatternActivity.class);
            startActivityForResult(intent2, 2);
        }
    };

    //of gesture lock code
    View.OnClickListener onclickListenerGesturelock = new View.OnClickListener() {
        // Gesture setup is started with request code 4 and no extras.
        @Override
        public void onClick(View v) {
            Intent intent2 = new Intent(SettingTabActivity.this, SaveGesturePatternLock.class);
            startActivityForResult(intent2, 4);
        }
    };
    /**
     * PIN setup opens FirstActivity with request code 1 and passes isFromTab=true in its extras;
     * the password row does the same with PasswordLockActivity and code 3.
     */
    View.OnClickListener onclickListenerPin = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent1 = new Intent(SettingTabActivity.this, FirstActivity.class);
            Bundle b = new Bundle();
            b.putBoolean("isFromTab", true);
            intent1.putExtras(b);
            startActivityForResult(intent1, 1);

        }
    };
    View.OnClickListener onclickListenerPassword = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(SettingTabActivity.this, PasswordLockActivity.class);
            Bundle b = new Bundle();
            b.putBoolean("isFromTab", true);

            intent.putExtras(b);
            startActivityForResult(intent, 3);
        }
    };

    /**
     * Takes a row id, not an icon id, and sets all four check icons so only that row's icon is
     * selected; an id that matches no case changes nothing. Each case has its own try block, so a
     * failure leaves the icons partly updated without being reported.
     */
    private void setSelected(int id) {
        switch (id) {
            case R.id.llPassword:
                try {
                    rdPass.setImageResource(R.drawable.ic_selected_setting);
                    rdPatter.setImageResource(R.drawable.ic_un_selected_setting);
                    rdPin.setImageResource(R.drawable.ic_un_selected_setting);
                    rdgesture.setImageResource(R.drawable.ic_un_selected_setting);

                } catch (Exception e) {
                }
                break;
            case R.id.llPatter:
                try {
                    rdPass.setImageResource(R.drawable.ic_un_selected_setting);
                    rdPatter.setImageResource(R.drawable.ic_selected_setting);
                    rdPin.setImageResource(R.drawable.ic_un_selected_setting);
                    rdgesture.setImageResource(R.drawable.ic_un_selected_setting);
                } catch (Exception e) {
                }
                break;
            case R.id.llPin:
                try {
                    rdPass.setImageResource(R.drawable.ic_un_selected_setting);
                    rdPatter.setImageResource(R.drawable.ic_un_selected_setting);
                    rdPin.setImageResource(R.drawable.ic_selected_setting);
                    rdgesture.setImageResource(R.drawable.ic_un_selected_setting);
                } catch (Exception e) {
                }
                break;

            case R.id.llgesturepassword:
                try {
                    rdgesture.setImageResource(R.drawable.ic_selected_setting);
                    rdPass.setImageResource(R.drawable.ic_un_selected_setting);
                    rdPatter.setImageResource(R.drawable.ic_un_selected_setting);
                    rdPin.setImageResource(R.drawable.ic_un_selected_setting);
                } catch (Exception e) {

                }
                break;
        }
    }

    /**
     * Repeats the initView mapping from login_type to row on every return to this screen, for
     * example after a setup screen started with startActivityForResult closes, so the check mark
     * matches whatever mode is stored at that moment.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (Utils.getIntegerFromUserDefaults(SettingTabActivity.this, "login_type") == 0) {
            setSelected(R.id.llPin);

        } else if (Utils.getIntegerFromUserDefaults(SettingTabActivity.this, "login_type") == 1) {
            setSelected(R.id.llPatter);

        } else if (Utils.getIntegerFromUserDefaults(SettingTabActivity.this, "login_type") == 2) {
            setSelected(R.id.llPassword);

        } else  if (Utils.getIntegerFromUserDefaults(SettingTabActivity.this, "login_type") == 3) {
            setSelected(R.id.llgesturepassword);
        }
    }

    /**
     * Sets RESULT_OK before finishing so a back-key exit reports the same result as the back icon.
     */
    @Override
    public void onBackPressed() {
        setResult(Activity.RESULT_OK);
        finish();
        super.onBackPressed();
    }
}
