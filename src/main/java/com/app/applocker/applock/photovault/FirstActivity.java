/*
 * Shows a four-digit passcode keypad. If a "pin" is saved and the activity was not opened with
 * "isFromTab", it first starts one of four unlock screens, chosen by the saved "login_type". Digit
 * presses append to the shared passcode field, and FeelDot redraws the four indicator dots from
 * its length. When the fourth digit arrives, FeelDot hands the code to ConfirmActivity under
 * request code 1. A RESULT_OK from any request-code-1 child finishes this activity. onCreate also
 * applies a saved Base64 background and checks storage permission; a granted request then gathers
 * account, country and device identifiers into Constant.
 */
package com.app.applocker.applock.photovault;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.app.applocker.R;
import com.app.applocker.applock.gcm.AlertDialogManager;
import com.app.applocker.applock.gcm.ToastAdListener;
import com.app.applocker.applock.gcm.WakeLocker;
import com.app.applocker.applock.imageloader.ImageLoader;
import com.app.applocker.applock.utils.ConnectionDetector;
import com.app.applocker.applock.utils.Constant;
import com.app.applocker.applock.utils.Utils;
import com.app.applocker.gesture.lock.GestureLockActivity;
import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.InputStream;
import java.util.Random;

public class FirstActivity extends Activity
{
    /**
     * Indicator images for entered digits; FeelDot drives img_dot1 to img_dot4, the first n
     * showing feel_dot and the rest open_dot.
     */
    ImageView img_dot, img_dot1, img_dot2, img_dot3, img_dot4;
    /**
     * Keypad cells. The ten digit cells append to passcode, lout_numback drops the last digit, and
     * lout_clear empties it.
     */
    RelativeLayout lout_num1, lout_num2, lout_num3, lout_num4, lout_num5, lout_num6, lout_num7, lout_num8, lout_num9, lout_num0, lout_numback, lout_clear;
    LinearLayout lout_main_passcode;
    /**
     * Digits typed so far. Its length stays in 0..4 because every digit listener appends only
     * while the length is not 4.
     */
    String passcode = "";
    /**
     * Drawable ids: img_plus first, then background1 through background15, sixteen entries in all.
     */
    int[] Imageid = {R.drawable.img_plus, R.drawable.background1,
            R.drawable.background2, R.drawable.background3,
            R.drawable.background4, R.drawable.background5,
            R.drawable.background6, R.drawable.background7,
            R.drawable.background8, R.drawable.background9,
            R.drawable.background10, R.drawable.background11,
            R.drawable.background12, R.drawable.background13,
            R.drawable.background14, R.drawable.background15,};
    String msg = "Mobile data is disabled. Connect to Wi-fi network instead, or enable mobile data and try again.";
    /**
     * Connectivity snapshot taken in onCreate and again in initView; onRequestPermissionsResult
     * reads it to decide whether getgcm runs.
     */
    Boolean isInternetPresent = false;
    ConnectionDetector cd;
    private boolean isFromLoginActivity = false;
    /**
     * Read from the "isFromTab" extra. When true it skips the unlock redirect in onCreate, and it
     * is forwarded unchanged to ConfirmActivity.
     */
    private boolean isFromTAB = false;
    AlertDialogManager alert = new AlertDialogManager();
    private ImageLoader mLoader;
    private InterstitialAd interstitialAds;
    /**
     * Cancelled in onDestroy only when non-null.
     */
    AsyncTask<Void, Void, Void> mRegisterTask;
    /**
     * Static copies filled by getgcm, each also mirrored into the matching Constant field.
     */
    public static String name, acc_type, email, package_name, track_country, DeviceId;
    public static InputStream databaseInputStream1;
    private int screenHeight, screenWidth;
    String datas;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The layout must be set before initView runs its findViewById calls.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.first_activity);
        if (getIntent() != null)
        {
            // Defaults to false when the extra is absent.
            isFromTAB = getIntent().getBooleanExtra("isFromTab", false);
        }
        // Redirects only when a pin is saved and the launch is not from the tab. Values 0 to 3 of
        // "login_type" open NewActivity1, ConfirmPatternActivity, CheckForPasswordActivity or
        // GestureLockActivity. Any other value starts nothing. Each launch uses request code 1, so
        // a RESULT_OK return finishes this activity through onActivityResult. The keypad setup
        // below runs in every case.
        if (!(Utils.getFromUserDefaults(FirstActivity.this,
                "pin")).equals("") && !isFromTAB)
        {
            Log.e("logintype", "" + Utils.getIntegerFromUserDefaults(getApplicationContext(),
                    "login_type"));
            if (Utils.getIntegerFromUserDefaults(getApplicationContext(),
                    "login_type") == 0)
            {
                // This screen receives only the package name, under "Packagename", with no
                // "is_frm_login" flag.
                Intent mIntent = new Intent(FirstActivity.this,
                        NewActivity1.class);
                mIntent.putExtra("Packagename", getPackageName());
                startActivityForResult(mIntent, 1);
            } else if (Utils.getIntegerFromUserDefaults(getApplicationContext(),
                    "login_type") == 1)
            {
                Log.e("is from login activity", "true");
                // The pattern screen receives only is_frm_login=true, with no package name.
                Intent mIntent = new Intent(FirstActivity.this,
                        ConfirmPatternActivity.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("is_frm_login", true);
                mIntent.putExtras(bundle);
                startActivityForResult(mIntent, 1);
            }
            else if (Utils.getIntegerFromUserDefaults(getApplicationContext(),
                    "login_type") == 2)
            {
                // The password and gesture screens both receive is_frm_login=true plus the package
                // name.
                Intent i1 = new Intent(FirstActivity.this,
                        CheckForPasswordActivity.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("is_frm_login", true);
                bundle.putString("Packagename", getPackageName());
                i1.putExtras(bundle);
                startActivityForResult(i1, 1);
            }
            else if (Utils.getIntegerFromUserDefaults(getApplicationContext(),
                    "login_type") == 3)
            {
                Intent mIntent = new Intent(FirstActivity.this,
                        GestureLockActivity.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("is_frm_login", true);
                bundle.putString("Packagename", getPackageName());
                mIntent.putExtras(bundle);
                startActivityForResult(mIntent, 1);
            }
        }
        // Connectivity is sampled once here; later changes are not seen by
        // onRequestPermissionsResult.
        cd = new ConnectionDetector(FirstActivity.this);
        // get Internet status
        isInternetPresent = cd.isConnectingToInternet();
        // The call is made for its side effect: on API 23+ without the permission, it starts a
        // permission request whose answer arrives in onRequestPermissionsResult. The nested
        // branches do nothing themselves.
        if (isStoragePermissionGranted())
        {
            if (isInternetPresent)
            {
            }
        }

        mLoader = new ImageLoader(FirstActivity.this);
        // Must run before the background code below, because lout_main_passcode is looked up
        // inside initView.
        initView();
        // A saved background is a Base64 string decoded by StringToBitMap. A failed decode yields
        // null, which is passed to BitmapDrawable as it is.
        if (!(Utils.getFromUserDefaults(FirstActivity.this, "valid_background")).equals(""))
        {
            BitmapDrawable background = new BitmapDrawable(StringToBitMap(Utils.getFromUserDefaults(getApplicationContext(), "valid_background")));
            lout_main_passcode.setBackgroundDrawable(background);
        }
        else
        {
            // With no saved background, it records "param_valid_doneimage" as "1" and falls back
            // to background1.
            Utils.saveToUserDefaults(getApplicationContext(), "param_valid_doneimage", "1");
            lout_main_passcode.setBackgroundResource(R.drawable.background1);
        }

        Random rand = new Random();
        // nextInt(3) returns 0, 1 or 2, so the interstitial is requested only on 2, about one
        // launch in three.
        int nextInt = rand.nextInt(3);
        Log.e("newactvitiy", "newactivity" + nextInt);
        if (nextInt == 2)
        {
            firsttimeloadad();
        }
    }

    /**
     * Decodes with Base64.DEFAULT, then builds a bitmap from the bytes. Any exception, such as
     * malformed Base64, returns null. BitmapFactory also returns null when the bytes are not an
     * image, so callers must allow for null either way.
     */
    public static Bitmap StringToBitMap(String encodedString)
    {
        try
        {
            byte[] encodeByte = Base64.decode(encodedString, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
            return bitmap;
        }
        catch (Exception e)
        {
            e.getMessage();
            return null;
        }
    }


    /**
     * Binds every keypad and dot view, refreshes the connectivity snapshot, then applies the theme
     * and attaches listeners. The order matters because setButtonBackgrund and ButtonClick
     * dereference the lout_num fields set here.
     */
    public void initView()
    {
        lout_num1 = (RelativeLayout) findViewById(R.id.lout_num1);
        lout_num2 = (RelativeLayout) findViewById(R.id.lout_num2);
        lout_num3 = (RelativeLayout) findViewById(R.id.lout_num3);
        lout_num4 = (RelativeLayout) findViewById(R.id.lout_num4);
        lout_num5 = (RelativeLayout) findViewById(R.id.lout_num5);
        lout_num6 = (RelativeLayout) findViewById(R.id.lout_num6);
        lout_num7 = (RelativeLayout) findViewById(R.id.lout_num7);
        lout_num8 = (RelativeLayout) findViewById(R.id.lout_num8);
        lout_num9 = (RelativeLayout) findViewById(R.id.lout_num9);
        lout_num0 = (RelativeLayout) findViewById(R.id.lout_num0);
        lout_numback = (RelativeLayout) findViewById(R.id.lout_numback);
        lout_clear = (RelativeLayout) findViewById(R.id.lout_clear);
        lout_main_passcode = (LinearLayout) findViewById(R.id.lout_main_passcode);
        img_dot1 = (ImageView) findViewById(R.id.img_dot1);
        img_dot2 = (ImageView) findViewById(R.id.img_dot2);
        img_dot3 = (ImageView) findViewById(R.id.img_dot3);
        img_dot4 = (ImageView) findViewById(R.id.img_dot4);
        cd = new ConnectionDetector(FirstActivity.this);
        isInternetPresent = cd.isConnectingToInternet();
        setButtonBackgrund();
        ButtonClick();
    }

    /**
     * Maps "valid_teme" 0 to 3 onto number_press, starnumber_press, heartnumber_press and
     * squarenumber_press. Any other value leaves the layout's own backgrounds. Only the ten digit
     * cells are restyled; back and clear keep theirs.
     */
    public void setButtonBackgrund()
    {
        if (Utils.getFromUserDefaults1(FirstActivity.this, "valid_teme") == 0)
        {
            lout_num1.setBackgroundResource(R.drawable.number_press);
            lout_num2.setBackgroundResource(R.drawable.number_press);
            lout_num3.setBackgroundResource(R.drawable.number_press);
            lout_num4.setBackgroundResource(R.drawable.number_press);
            lout_num5.setBackgroundResource(R.drawable.number_press);
            lout_num6.setBackgroundResource(R.drawable.number_press);
            lout_num7.setBackgroundResource(R.drawable.number_press);
            lout_num8.setBackgroundResource(R.drawable.number_press);
            lout_num9.setBackgroundResource(R.drawable.number_press);
            lout_num0.setBackgroundResource(R.drawable.number_press);
        }
        else if (Utils.getFromUserDefaults1(FirstActivity.this, "valid_teme") == 1)
        {
            lout_num1.setBackgroundResource(R.drawable.starnumber_press);
            lout_num2.setBackgroundResource(R.drawable.starnumber_press);
            lout_num3.setBackgroundResource(R.drawable.starnumber_press);
            lout_num4.setBackgroundResource(R.drawable.starnumber_press);
            lout_num5.setBackgroundResource(R.drawable.starnumber_press);
            lout_num6.setBackgroundResource(R.drawable.starnumber_press);
            lout_num7.setBackgroundResource(R.drawable.starnumber_press);
            lout_num8.setBackgroundResource(R.drawable.starnumber_press);
            lout_num9.setBackgroundResource(R.drawable.starnumber_press);
            lout_num0.setBackgroundResource(R.drawable.starnumber_press);
        }
        else if (Utils.getFromUserDefaults1(FirstActivity.this, "valid_teme") == 2)
        {
            lout_num1.setBackgroundResource(R.drawable.heartnumber_press);
            lout_num2.setBackgroundResource(R.drawable.heartnumber_press);
            lout_num3.setBackgroundResource(R.drawable.heartnumber_press);
            lout_num4.setBackgroundResource(R.drawable.heartnumber_press);
            lout_num5.setBackgroundResource(R.drawable.heartnumber_press);
            lout_num6.setBackgroundResource(R.drawable.heartnumber_press);
            lout_num7.setBackgroundResource(R.drawable.heartnumber_press);
            lout_num8.setBackgroundResource(R.drawable.heartnumber_press);
            lout_num9.setBackgroundResource(R.drawable.heartnumber_press);
            lout_num0.setBackgroundResource(R.drawable.heartnumber_press);
        }
        else if (Utils.getFromUserDefaults1(FirstActivity.this, "valid_teme") == 3)
        {
            lout_num1.setBackgroundResource(R.drawable.squarenumber_press);
            lout_num2.setBackgroundResource(R.drawable.squarenumber_press);
            lout_num3.setBackgroundResource(R.drawable.squarenumber_press);
            lout_num4.setBackgroundResource(R.drawable.squarenumber_press);
            lout_num5.setBackgroundResource(R.drawable.squarenumber_press);
            lout_num6.setBackgroundResource(R.drawable.squarenumber_press);
            lout_num7.setBackgroundResource(R.drawable.squarenumber_press);
            lout_num8.setBackgroundResource(R.drawable.squarenumber_press);
            lout_num9.setBackgroundResource(R.drawable.squarenumber_press);
            lout_num0.setBackgroundResource(R.drawable.squarenumber_press);
        }
    }

    private void ButtonClick()
    {
        lout_num1.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // A "param_valid_sound" value of 0 means the click sound is on. Each press plays
                // the click once.
                if (Utils.getFromUserDefaults1(FirstActivity.this, "param_valid_sound") == 0)
                    Utils.playClick(FirstActivity.this);
                // At four digits the press is ignored, though the click sound above has already
                // played.
                if (passcode.length() == 4)
                {

                }
                else
                {
                    // For example, passcode "12" plus this press gives "12" + "1" = "121", and
                    // FeelDot fills three dots.
                    passcode = passcode + "1";
                    FeelDot(passcode);
                }
            }
        });
        // This and the following digit listeners repeat the same pattern, differing only in the
        // character appended.
        lout_num2.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                if (Utils.getFromUserDefaults1(FirstActivity.this, "param_valid_sound") == 0)
                    Utils.playClick(FirstActivity.this);
                if (passcode.length() == 4)
                {

                }
                else
                {
                    passcode = passcode + "2";
                    // FeelDot must follow every change to passcode, or the dots fall out of step
                    // with it.
                    FeelDot(passcode);
                }
            }
        });
        lout_num3.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (Utils.getFromUserDefaults1(FirstActivity.this, "param_valid_sound") == 0)
                    Utils.playClick(FirstActivity.this);
                if (passcode.length() == 4)
                {

                }
                else
                {
                    passcode = passcode + "3";
                    FeelDot(passcode);
                }
            }
        });
        lout_num4.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                if (Utils.getFromUserDefaults1(FirstActivity.this, "param_valid_sound") == 0)
                    Utils.playClick(FirstActivity.this);
                if (passcode.length() == 4)
                {

                }
                else
                {
                    passcode = passcode + "4";
                    FeelDot(passcode);
                }
            }
        });
        lout_num5.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                if (Utils.getFromUserDefaults1(FirstActivity.this, "param_valid_sound") == 0)
                    Utils.playClick(FirstActivity.this);
                if (passcode.length() == 4)
                {

                }
                else
                {
                    passcode = passcode + "5";
                    FeelDot(passcode);
                }
            }
        });
        lout_num6.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {

                if (Utils.getFromUserDefaults1(FirstActivity.this, "param_valid_sound") == 0)
                    Utils.playClick(FirstActivity.this);
                if (passcode.length() == 4)
                {

                }
                else
                {
                    passcode = passcode + "6";
                    FeelDot(passcode);
                }
            }
        });
        lout_num7.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                if (Utils.getFromUserDefaults1(FirstActivity.this, "param_valid_sound") == 0)
                    Utils.playClick(FirstActivity.this);
                if (passcode.length() == 4)
                {

                }
                else
                {
                    passcode = passcode + "7";
                    FeelDot(passcode);

                }
            }
        });
        lout_num8.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                if (Utils.getFromUserDefaults1(FirstActivity.this, "param_valid_sound") == 0)
                    Utils.playClick(FirstActivity.this);
                if (passcode.length() == 4)
                {

                }
                else
                {
                    passcode = passcode + "8";
                    FeelDot(passcode);
                }
            }
        });
        lout_num9.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (Utils.getFromUserDefaults1(FirstActivity.this, "param_valid_sound") == 0)
                    Utils.playClick(FirstActivity.this);
                if (passcode.length() == 4)
                {

                }
                else
                {
                    passcode = passcode + "9";
                    FeelDot(passcode);
                }
            }
        });
        lout_num0.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                if (Utils.getFromUserDefaults1(FirstActivity.this, "param_valid_sound") == 0)
                    Utils.playClick(FirstActivity.this);
                if (passcode.length() == 4)
                {

                }
                else
                {
                    passcode = passcode + "0";
                    // A fourth digit here, as with any other digit, makes FeelDot launch
                    // ConfirmActivity.
                    FeelDot(passcode);
                }
            }
        });
        // The back key passes the current passcode to backButtonClick, which writes the shortened
        // value back to the field.
        lout_numback.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                if (Utils.getFromUserDefaults1(FirstActivity.this, "param_valid_sound") == 0)
                    Utils.playClick(FirstActivity.this);
                // The field is passed by value, so backButtonClick assigns passcode itself rather
                // than changing its argument.
                backButtonClick(passcode);
            }

        });
        // Clear resets all dots at once, whatever the current length.
        lout_clear.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (Utils.getFromUserDefaults1(FirstActivity.this, "param_valid_sound") == 0)
                    Utils.playClick(FirstActivity.this);
                clearButtonClick();
            }
        });
    }

    /**
     * The argument email holds the passcode given by the back listener. For lengths 1 to 4, the
     * last character is dropped and the dots are redrawn; for example, "123" becomes "12" with two
     * filled dots. An empty value changes nothing.
     */
    private void backButtonClick(String email)
    {
        Log.e("clear", "" + email.length());
        if (email.length() == 0)
        {

        } else if (email.length() == 1)
        {
            passcode = email.substring(0, email.length() - 1);
            FeelDot(passcode);
        } else if (email.length() == 2)
        {
            passcode = email.substring(0, email.length() - 1);
            FeelDot(passcode);
        } else if (email.length() == 3)
        {
            passcode = email.substring(0, email.length() - 1);
            FeelDot(passcode);
        } else if (email.length() == 4)
        {
            passcode = email.substring(0, email.length() - 1);
            FeelDot(passcode);
        }
    }

    /**
     * Empties the passcode and redraws four open dots.
     */
    private void clearButtonClick()
    {
        passcode = "";
        FeelDot(passcode);
    }

    /**
     * Paints the dots from pin's length: each of the lengths 0 to 4 is handled by its own if
     * block, and only one block matches. If loading or setting a bitmap throws, passcode is reset
     * to empty and the method calls itself to show four open dots. Reaching length 4 also starts
     * ConfirmActivity after the dots are filled.
     */
    private void FeelDot(String pin)
    {
        Log.i("String Lenght", "" + pin.length());
        if (pin.length() == 0)
        {
            try
            {
                Resources r = getResources();
                // The cast assumes open_dot and feel_dot are bitmap drawables; otherwise the catch
                // resets the passcode.
                BitmapDrawable id = (BitmapDrawable) r.getDrawable(R.drawable.open_dot);
                Bitmap bitmap1 = id.getBitmap();
                img_dot1.setImageBitmap(bitmap1);
                img_dot2.setImageBitmap(bitmap1);
                img_dot3.setImageBitmap(bitmap1);
                img_dot4.setImageBitmap(bitmap1);
            } catch (Exception e)
            {
                passcode = "";
                FeelDot(passcode);
            }
        }
        if (pin.length() == 1)
        {
            try
            {
                Resources r = getResources();
                BitmapDrawable id = (BitmapDrawable) r.getDrawable(R.drawable.feel_dot);
                Bitmap bitmap1 = id.getBitmap();

                BitmapDrawable id2 = (BitmapDrawable) r.getDrawable(R.drawable.open_dot);
                Bitmap bitmap2 = id2.getBitmap();

                img_dot1.setImageBitmap(bitmap1);
                img_dot2.setImageBitmap(bitmap2);
                img_dot3.setImageBitmap(bitmap2);
                img_dot4.setImageBitmap(bitmap2);

            } catch (Exception e)
            {
                passcode = "";
                FeelDot(passcode);
            }
        }
        if (pin.length() == 2)
        {
            try
            {
                Resources r = getResources();
                BitmapDrawable id = (BitmapDrawable) r.getDrawable(R.drawable.feel_dot);
                Bitmap bitmap1 = id.getBitmap();

                BitmapDrawable id2 = (BitmapDrawable) r.getDrawable(R.drawable.open_dot);
                Bitmap bitmap2 = id2.getBitmap();

                img_dot1.setImageBitmap(bitmap1);
                img_dot2.setImageBitmap(bitmap1);
                img_dot3.setImageBitmap(bitmap2);
                img_dot4.setImageBitmap(bitmap2);

            } catch (Exception e)
            {
                passcode = "";
                FeelDot(passcode);
            }
        }

        if (pin.length() == 3)
        {
            try
            {
                Resources r = getResources();
                BitmapDrawable id = (BitmapDrawable) r.getDrawable(R.drawable.feel_dot);
                Bitmap bitmap1 = id.getBitmap();

                BitmapDrawable id2 = (BitmapDrawable) r.getDrawable(R.drawable.open_dot);
                Bitmap bitmap2 = id2.getBitmap();

                img_dot1.setImageBitmap(bitmap1);
                img_dot2.setImageBitmap(bitmap1);
                img_dot3.setImageBitmap(bitmap1);
                img_dot4.setImageBitmap(bitmap2);

            } catch (Exception e)
            {
                passcode = "";
                FeelDot(passcode);
            }
        }

        if (pin.length() == 4)
        {
            try
            {
                Resources r = getResources();
                BitmapDrawable id = (BitmapDrawable) r.getDrawable(R.drawable.feel_dot);
                Bitmap bitmap1 = id.getBitmap();

                BitmapDrawable id2 = (BitmapDrawable) r.getDrawable(R.drawable.open_dot);
                Bitmap bitmap2 = id2.getBitmap();

                img_dot1.setImageBitmap(bitmap1);
                img_dot2.setImageBitmap(bitmap1);
                img_dot3.setImageBitmap(bitmap1);
                img_dot4.setImageBitmap(bitmap1);

            } catch (Exception e)
            {
                passcode = "";
                FeelDot(passcode);
            }
            // The entered code goes out as "Pin", together with the tab flag, under request code
            // 1. passcode is not cleared here. If ConfirmActivity returns without RESULT_OK, four
            // dots stay filled and further digits are ignored until back or clear.
            Intent i = new Intent(FirstActivity.this, ConfirmActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("Pin", pin);
            bundle.putBoolean("isFromTab", isFromTAB);
            i.putExtras(bundle);
            startActivityForResult(i, 1);

        }
    }

    /**
     * Only a RESULT_OK under request code 1 closes this screen. Every launch in this class uses
     * code 1, so any successful unlock or confirm ends here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK)
        {
            if (requestCode == 1)
            {
                finish();
            }
        }
    }

    /**
     * Runs on every start, so both services are started again each time the activity returns to
     * the foreground.
     */
    @Override
    protected void onStart()
    {
        super.onStart();
        Utils.startBannerService(this);
        Utils.startNotificationService(this);
    }


    /**
     * Collects identifiers once phone-state permission is granted. If several Google accounts
     * exist, the loop leaves the last one's name and type in email and acc_type. With none, those
     * keep their earlier values. App name, package name, SIM country and device id follow, each
     * also copied into Constant.
     */
    private void getgcm()
    {
        AccountManager manager = AccountManager.get(this);
        Account[] accounts = manager.getAccountsByType("com.google");
        for (Account account : accounts)
        {
            email = account.name;
            Constant.email = email;
            acc_type = account.type;
            Log.i("Email ID:-", email);
        }

        name = getResources().getString(
                R.string.app_name);
        Log.e("APP Name:-", name);
        package_name = getApplicationContext().getPackageName();
        Constant.package_name = package_name;
        Log.i("Pakage Name:-", package_name);

        TelephonyManager telephonyManager = (TelephonyManager)
                getSystemService(Context.TELEPHONY_SERVICE);
        // getSimCountryIso returns a lowercase ISO country code, or an empty string when no SIM
        // country is known.
        track_country = telephonyManager.getSimCountryIso();
        Constant.track_country = track_country;
        Log.i("Country Code:-", track_country);
        DeviceId = getDeviceID(telephonyManager);
        Constant.DeviceId = DeviceId;
        Log.i("DEVICE ID:-", DeviceId);
    }

    /**
     * Returns the telephony device id, or "not available" when it is null. Every branch of the
     * phone-type switch returns that same value, so the phone type has no effect on the result.
     */
    private String getDeviceID(TelephonyManager phonyManager)
    {

        String id = phonyManager.getDeviceId();
        if (id == null)
        {
            id = "not available";
        }

        int phoneType = phonyManager.getPhoneType();
        switch (phoneType)
        {
            case TelephonyManager.PHONE_TYPE_NONE:
                return id;

            case TelephonyManager.PHONE_TYPE_GSM:
                return id;

            case TelephonyManager.PHONE_TYPE_CDMA:
                return id;

            default:
                return id;
        }

    }

    private final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;


    /**
     * On each broadcast it reads the "message" extra, then acquires and at once releases a wake
     * lock through WakeLocker.
     */
    private final BroadcastReceiver mHandleMessageReceiver =
            new BroadcastReceiver()
            {
                @Override
                public void onReceive(Context context, Intent intent)
                {
                    // getExtras() returns null when the intent has no extras, so this line assumes
                    // one is always present.
                    String newMessage = intent.getExtras().getString("message");

                    // Waking up mobile if it is sleeping
                    WakeLocker.acquire(getApplicationContext());

                    // Releasing wake lock
                    WakeLocker.release();
                }
            };

    /**
     * Cancels any pending registration task before teardown.
     */
    @Override
    protected void onDestroy()
    {
        if (mRegisterTask != null)
        {
            mRegisterTask.cancel(true);
        }
        try
        {
            // Both calls share one try. If unregisterReceiver throws, for example because the
            // receiver was never registered, the error is logged and GCMRegistrar.onDestroy is
            // skipped.
            unregisterReceiver(mHandleMessageReceiver);
            GCMRegistrar.onDestroy(this);
        } catch (Exception e)
        {
            Log.e("UnRegister R", "> " + e.getMessage());
        }
        super.onDestroy();
    }

    /**
     * Below API 23 it returns true at once. From 23 on, it returns true if WRITE_EXTERNAL_STORAGE
     * is granted. Otherwise it logs, requests READ_PHONE_STATE under request code 1 and returns
     * false, leaving the outcome to onRequestPermissionsResult.
     */
    public boolean isStoragePermissionGranted()
    {
        if (Build.VERSION.SDK_INT >= 23)
        {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED)
            {
                Log.v("sdcard", "Permission is granted");
                return true;
            } else
            {

                Log.v("sdcard", "Permission is revoked");
                ActivityCompat.requestPermissions(FirstActivity.this, new String[]
                        {Manifest.permission.READ_PHONE_STATE}, 1);
                return false;
            }
        } else
        { //permission is automatically granted on sdk<23 upon installation
            Log.v("sdcard", "Permission is granted");
            return true;
        }
    }

    /**
     * Looks only at the first result. When it is granted, the request code is 1, and the
     * onCreate-time snapshot showed internet, getgcm gathers the identifiers.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
        {
            // Logs the name of the first permission and its numeric grant result.
            Log.e("result", "Permission: " + permissions[0]
                    + "was " + grantResults[0]);
            //resume tasks needing this permission

            if (requestCode == 1)
            {
                if (isInternetPresent)
                {
                    getgcm();
                }
            }
        }
    }


    /**
     * Builds an interstitial for the unit id in R.string.intersial_id and starts loading it. The
     * listener shows the ad as soon as it finishes loading. On a load failure it only delegates to
     * ToastAdListener.
     */
    public void firsttimeloadad()
    {

        interstitialAds = new InterstitialAd(getApplicationContext());
        interstitialAds.setAdUnitId(getResources().getString(R.string.intersial_id));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAds.loadAd(adRequest);
        interstitialAds.setAdListener(new ToastAdListener(getApplicationContext())
        {
            @Override
            public void onAdLoaded()
            {
                super.onAdLoaded();
                // isLoaded is checked again before show(), so show() runs only on a fully loaded
                // ad.
                if (interstitialAds.isLoaded())
                {
                    interstitialAds.show();
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode)
            {
                super.onAdFailedToLoad(errorCode);
            }
        });
    }


}
