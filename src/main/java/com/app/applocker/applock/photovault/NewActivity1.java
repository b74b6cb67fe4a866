/*
 * Shows a four-digit PIN keypad whose background and key style come from stored user defaults,
 * plus a banner filled with one app's name, description and icon read from the local database.
 * Each digit key appends to passcode and calls FeelDot, which redraws the four dots and, once four
 * digits are in, compares the entry with the stored "pin". A match commits Lock=True to the "pref"
 * preferences and starts MainActivity for result; when that returns RESULT_OK this activity also
 * finishes with RESULT_OK. A mismatch shakes the layout, may vibrate, clears the entry and, when
 * camera permission is held, starts ImageCapture. onStart clears isCorrectPasswordEntered, and
 * onStop writes Lock=False unless a correct PIN set that flag in between.
 */
package com.app.applocker.applock.photovault;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.app.ActivityCompat;
import android.util.Base64;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.applocker.R;
import com.app.applocker.applock.imageloader.ImageLoader;
import com.app.applocker.applock.utils.AlertMessages;
import com.app.applocker.applock.utils.ConnectionDetector;
import com.app.applocker.applock.utils.DataBaseNew;
import com.app.applocker.applock.utils.Utils;
import com.google.android.gms.ads.InterstitialAd;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.Random;

public
class NewActivity1 extends Activity {
    public static String DeviceId;
    public static String name;
    public static String email;
    public static String acc_type;
    public static String track_country;
    public static String package_name;
    /**
     * packagename is the banner app's package, copied from the database by task and used by the
     * banner click; datas is the "Packagename" intent extra, passed as the "package" extra to
     * ImageCapture after a camera permission grant.
     */
    String packagename, datas;
    /**
     * Digits entered so far, from 0 to 4 characters; the digit handlers stop appending once it
     * holds four.
     */
    String passcode = "";
    Drawable icon;
    ConnectionDetector cd;
    /**
     * Sampled once in onCreate, so both recovery entry points act on the connectivity seen at
     * creation, not on live state.
     */
    Boolean isInternetPresent = false;
    ImageView img_dot, img_dot1, img_dot2, img_dot3, img_dot4, ivpopup;
    private InterstitialAd interstitialAds;
    RelativeLayout lout_num0, lout_num1, lout_num2, lout_num3, lout_num4, lout_num5, lout_num6, lout_num7, lout_num8, lout_num9,
        lout_numback, lout_clear, lout_forgot_pass, lout_main_passcode, lay_banner;
    TextView lout_forgot_password;
    TextView tvappname, tvdesc;
    ImageView app_icon;
    AlertMessages message;
    private ImageLoader mLoader;
    AsyncTask<Void, Void, Void> mRegisterTask;
    /**
     * Set true on a matching PIN, reset in onStart and read in onStop to decide whether Lock is
     * overwritten with False.
     */
    Boolean isCorrectPasswordEntered = false;
    /**
     * Failed attempts since ImageCapture was last started; it is reset to 0 each time ImageCapture
     * is launched.
     */
    int passwordTry = 0;
    /**
     * Back presses counted by onBackPressed; the first shows a toast and the second leaves to the
     * home screen.
     */
    int count = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new);
        Random rand = new Random();

        int n = rand.nextInt(4);
        Log.e("newactvitiy", "newactivity" + n);

        mLoader = new ImageLoader(getApplicationContext());
        cd = new ConnectionDetector(NewActivity1.this);
        // Connectivity is read here only; later clicks reuse this value.
        isInternetPresent = cd.isConnectingToInternet();
        ivpopup = (ImageView) findViewById(R.id.ivpopup);
        lout_num1 = (RelativeLayout) findViewById(R.id.rel_num1);
        lout_num2 = (RelativeLayout) findViewById(R.id.rel_num2);
        lout_num3 = (RelativeLayout) findViewById(R.id.rel_num3);
        lout_num4 = (RelativeLayout) findViewById(R.id.rel_num4);
        lout_num5 = (RelativeLayout) findViewById(R.id.rel_num5);
        lout_num6 = (RelativeLayout) findViewById(R.id.rel_num6);
        lout_num7 = (RelativeLayout) findViewById(R.id.rel_num7);
        lout_num8 = (RelativeLayout) findViewById(R.id.rel_num8);
        lout_num9 = (RelativeLayout) findViewById(R.id.rel_num9);
        lout_num0 = (RelativeLayout) findViewById(R.id.rel_num0);
        lout_numback = (RelativeLayout) findViewById(R.id.rel_numback);
        lout_clear = (RelativeLayout) findViewById(R.id.rel_clear);
        lay_banner = (RelativeLayout) findViewById(R.id.lay_banner);
        lout_forgot_password = (TextView) findViewById(R.id.lout_forgot_password);
        lout_main_passcode = (RelativeLayout) findViewById(R.id.lout_main_passcode);
        app_icon = (ImageView) findViewById(R.id.app_icon);
        tvappname = (TextView) findViewById(R.id.tvappname);
        tvdesc = (TextView) findViewById(R.id.tvdesc);
        message = new AlertMessages(this);
        img_dot = (ImageView) findViewById(R.id.img_dot);
        img_dot1 = (ImageView) findViewById(R.id.img_dot1);
        img_dot2 = (ImageView) findViewById(R.id.img_dot2);
        img_dot3 = (ImageView) findViewById(R.id.img_dot3);
        img_dot4 = (ImageView) findViewById(R.id.img_dot4);
        // A non-empty "valid_background" is treated as a Base64 image and decoded by
        // StringToBitMap for the passcode layout; an empty value falls back to the bundled
        // background1.
        if (!(Utils.getFromUserDefaults(this, "valid_background").equals(""))) {

            BitmapDrawable background = new BitmapDrawable(StringToBitMap(Utils.getFromUserDefaults(getApplicationContext(), "valid_background")));

            lout_main_passcode.setBackgroundDrawable(background);

        } else {
            lout_main_passcode.setBackgroundResource(R.drawable.background1);
        }
        // Must come after the key layouts are looked up, since it sets their backgrounds.
        setButtonBackgrund();

        // Without extras, datas stays null.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            datas = b.getString("Packagename");
        }

        // Looks up this app's own icon by getPackageName(); if the lookup fails, icon stays null
        // and img_dot is shown with no image.
        try {
            icon = getPackageManager().getApplicationIcon(getPackageName());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        img_dot.setImageDrawable(icon);

        // Listeners are wired only after every view field above has been assigned, because the
        // handlers read those fields.
        ButtonClick();
        Handler h = new Handler();
        // The Handler is created on the UI thread, so task runs there about 100 ms after creation
        // and fills the banner from the database.
        h.postDelayed(task, 100);

        // On API 11 and up the popup icon is shown (PopupMenu needs Honeycomb) and the text link
        // is hidden; older versions get the text link instead. Both call getData.
        if (Build.VERSION.SDK_INT >= 11) {
            ivpopup.setVisibility(View.VISIBLE);
            lout_forgot_password.setVisibility(View.GONE);
        } else {
            ivpopup.setVisibility(View.GONE);
            lout_forgot_password.setVisibility(View.VISIBLE);
        }



    }

    /**
     * Opens DataBaseNew, reads the banner rows and copies column 1 to packagename, column 2 to the
     * name, column 4 to the description with each "^" turned into an apostrophe, and loads the
     * column 3 image string into app_icon through ImageLoader.
     */
    private Runnable task = new Runnable() {

        @Override
        public void run() {

            DataBaseNew db = new DataBaseNew(getApplicationContext());
            db.open();

            Cursor mCursor3=db.getBannerAddData();
            Log.e("cursur count", "" + mCursor3.getCount());
            // With no rows the banner keeps its layout text and packagename stays null.
            if (mCursor3.getCount() > 0) {

                if (mCursor3.moveToFirst()) {
                    // Every row overwrites the same views and field, so with several rows the last
                    // one is what remains shown and clicked.
                    do {
                        packagename = (mCursor3.getString(1));
                        tvappname.setText(mCursor3.getString(2));
                        tvdesc.setText(mCursor3.getString(4).replace("^", "'"));
                        mLoader.DisplayImage(mCursor3.getString(3),
                                app_icon);

                    } while (mCursor3.moveToNext());
                }
            }
            db.close();

        }
    };

    /**
     * Decodes with Base64 flags 0 (default alphabet) and hands the bytes to BitmapFactory; any
     * exception, such as malformed Base64, returns null, and undecodable image bytes also give
     * null from decodeByteArray.
     */
    public static Bitmap StringToBitMap(String encodedString) {
        try {
            byte[] encodeByte = Base64.decode(encodedString, 0);
            Bitmap bitmap = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
            return bitmap;
        } catch (Exception e) {
            e.getMessage();
            return null;
        }
    }

    /**
     * Chooses one of four pressed-state drawables for all ten digit keys from the integer
     * "valid_teme": 0 number, 1 star, 2 heart, 3 square. Any other value keeps the layout's own
     * backgrounds, and the back and clear keys are never changed here.
     */
    public void setButtonBackgrund() {
        if (Utils.getFromUserDefaults1(this, "valid_teme") == 0) {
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
        } else if (Utils.getFromUserDefaults1(this, "valid_teme") == 1) {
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

        } else if (Utils.getFromUserDefaults1(this, "valid_teme") == 2) {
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

        } else if (Utils.getFromUserDefaults1(this, "valid_teme") == 3) {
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

    /**
     * Attaches click handlers to the recovery link, banner, popup icon, ten digit keys, back key
     * and clear key. The digit, back and clear handlers play a click only when "param_valid_sound"
     * is 0.
     */
    private void ButtonClick() {

        lout_forgot_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isInternetPresent) {

                    getData();
                } else {

                    message.showCutomMessage("Please check your internet connection!!!");

                }

            }
        });
        lay_banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a store details URI from the package read by task; if task found no rows,
                // or has not run yet, the id part is the text "null".
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id="
                    + packagename);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);

            }
        });
        ivpopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFilterPopup(v);
            }
        });
        lout_num1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.getFromUserDefaults1(NewActivity1.this, "param_valid_sound") == 0)
                    Utils.playClick(NewActivity1.this);

                // Appending only while the length is at most 3 caps the entry at four digits; for
                // example "123" plus this key gives "1231", and FeelDot then runs the PIN check.
                if (passcode.length() <= 3) {
                    passcode = passcode + "1";
                    FeelDot(passcode);
                }
            }
        });
        lout_num2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.getFromUserDefaults1(NewActivity1.this, "param_valid_sound") == 0)
                    Utils.playClick(NewActivity1.this);

                if (passcode.length() <= 3) {
                    passcode = passcode + "2";
                    FeelDot(passcode);
                }
            }
        });
        lout_num3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.getFromUserDefaults1(NewActivity1.this, "param_valid_sound") == 0)
                    Utils.playClick(NewActivity1.this);

                if (passcode.length() <= 3) {
                    passcode = passcode + "3";
                    FeelDot(passcode);
                }
            }
        });
        lout_num4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.getFromUserDefaults1(NewActivity1.this, "param_valid_sound") == 0)
                    Utils.playClick(NewActivity1.this);

                if (passcode.length() <= 3) {
                    passcode = passcode + "4";
                    FeelDot(passcode);
                }
            }
        });
        lout_num5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.getFromUserDefaults1(NewActivity1.this, "param_valid_sound") == 0)
                    Utils.playClick(NewActivity1.this);

                if (passcode.length() <= 3) {
                    passcode = passcode + "5";
                    FeelDot(passcode);
                }
            }
        });
        lout_num6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.getFromUserDefaults1(NewActivity1.this, "param_valid_sound") == 0)
                    Utils.playClick(NewActivity1.this);

                if (passcode.length() <= 3) {
                    passcode = passcode + "6";
                    FeelDot(passcode);
                }
            }
        });
        lout_num7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.getFromUserDefaults1(NewActivity1.this, "param_valid_sound") == 0)
                    Utils.playClick(NewActivity1.this);

                if (passcode.length() <= 3) {
                    passcode = passcode + "7";
                    FeelDot(passcode);
                }
            }
        });
        lout_num8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.getFromUserDefaults1(NewActivity1.this, "param_valid_sound") == 0)
                    Utils.playClick(NewActivity1.this);

                if (passcode.length() <= 3) {
                    passcode = passcode + "8";
                    FeelDot(passcode);
                }
            }
        });
        lout_num9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.getFromUserDefaults1(NewActivity1.this, "param_valid_sound") == 0)
                    Utils.playClick(NewActivity1.this);

                if (passcode.length() <= 3) {
                    passcode = passcode + "9";
                    FeelDot(passcode);
                }
            }
        });
        lout_num0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.getFromUserDefaults1(NewActivity1.this, "param_valid_sound") == 0)
                    Utils.playClick(NewActivity1.this);

                if (passcode.length() <= 3) {
                    passcode = passcode + "0";
                    FeelDot(passcode);
                }
            }
        });
        lout_numback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.getFromUserDefaults1(NewActivity1.this, "param_valid_sound") == 0)
                    Utils.playClick(NewActivity1.this);

                // Passes the current entry; backButtonClick writes the shortened value back to
                // passcode.
                backButtonClick(passcode);
            }
        });
        lout_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.getFromUserDefaults1(NewActivity1.this, "param_valid_sound") == 0)
                    Utils.playClick(NewActivity1.this);

                // Empties the entry and redraws all four dots as open.
                clearButtonClick();
            }
        });

    }


    /**
     * Posts form fields email (stored "valid_email") and password (stored "pin") to the URL in
     * R.string.mail_service with a 6000 ms timeout. The request is asynchronous, and its outcome
     * arrives in GetdatadResponseHandler.
     */
    public void getData() {
        RequestParams params = new RequestParams();
        params.put("email",
            Utils.getFromUserDefaults(getApplicationContext(), "valid_email"));
        params.put("password",
            Utils.getFromUserDefaults(getApplicationContext(), "pin"));
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(6000);
        client.post(getString(R.string.mail_service), params, new GetdatadResponseHandler());
    }

    /**
     * Handles the response of the password recovery request.
     */
    private class GetdatadResponseHandler extends AsyncHttpResponseHandler {
        @Override
        public void onStart() {
            super.onStart();


        }

        /**
         * Calls when server sends data correctly
         */
        @Override
        public void onSuccess(String response) {
            // The toast is shown for any successful HTTP response, whatever the body says; the
            // body is only logged.
            super.onSuccess(response);

            Log.e("data category wise", "" + response);

            Toast.makeText(getApplicationContext(), "Password sent to your email", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFinish() {
            super.onFinish();

        }

        /**
         * Calls when there is any error while connecting to the server
         */
        @Override
        public void onFailure(Throwable error, String content) {
            // Only the base handler runs here, so a failed request shows the user nothing.
            super.onFailure(error, content);
        }

    }


    /**
     * Drops the last digit for entries of length 1 to 4, so "123" becomes "12" and FeelDot shows
     * two filled dots; an empty entry is left unchanged.
     */
    private void backButtonClick(String passcoda) {
        Log.e("clear", "" + passcoda.length());

        if (!(passcoda.length() == 0)) {
            if (passcoda.length() == 1) {
                passcode = passcoda.substring(0, passcoda.length() - 1);
                FeelDot(passcode);
            } else if (passcoda.length() == 2) {
                passcode = passcoda.substring(0, passcoda.length() - 1);
                FeelDot(passcode);
            } else if (passcoda.length() == 3) {
                passcode = passcoda.substring(0, passcoda.length() - 1);
                FeelDot(passcode);
            } else if (passcoda.length() == 4) {
                passcode = passcoda.substring(0, passcoda.length() - 1);
                FeelDot(passcode);
            }
        }
    }

    private void clearButtonClick() {

        passcode = "";
        FeelDot(passcode);

    }

    /**
     * Fills the first vp.length() dots with feel_dot and the rest with open_dot, e.g. length 2
     * gives dot1 and dot2 filled, dot3 and dot4 open. A length above 4 matches no branch. If a
     * drawable cannot be read as a BitmapDrawable, the catch resets passcode and redraws an empty
     * entry.
     */
    private void FeelDot(String vp) {

        Log.i("String Lenght", "" + vp.length());
        if (vp.length() == 0) {

            try {
                Drawable blankdot = getResources().getDrawable(R.drawable.open_dot);
                Bitmap bitblankdot = ((BitmapDrawable) blankdot).getBitmap();
                img_dot1.setImageBitmap(bitblankdot);
                img_dot2.setImageBitmap(bitblankdot);
                img_dot3.setImageBitmap(bitblankdot);
                img_dot4.setImageBitmap(bitblankdot);

            } catch (Exception e) {
                passcode = "";
                FeelDot(passcode);
            }
        }
        if (vp.length() == 1) {

            try {
                Drawable blankdot = getResources().getDrawable(R.drawable.feel_dot);
                Bitmap bitblankdot = ((BitmapDrawable) blankdot).getBitmap();

                Drawable blanks = getResources().getDrawable(R.drawable.open_dot);
                Bitmap bitblanks = ((BitmapDrawable) blanks).getBitmap();
                img_dot1.setImageBitmap(bitblankdot);
                img_dot2.setImageBitmap(bitblanks);
                img_dot3.setImageBitmap(bitblanks);
                img_dot4.setImageBitmap(bitblanks);
            } catch (Exception e) {
                passcode = "";
                FeelDot(passcode);
            }
        }
        if (vp.length() == 2) {

            try {
                Drawable blankdot = getResources().getDrawable(R.drawable.feel_dot);
                Bitmap bitblankdot = ((BitmapDrawable) blankdot).getBitmap();

                Drawable blanks = getResources().getDrawable(R.drawable.open_dot);
                Bitmap bitblanks = ((BitmapDrawable) blanks).getBitmap();
                img_dot1.setImageBitmap(bitblankdot);
                img_dot2.setImageBitmap(bitblankdot);
                img_dot3.setImageBitmap(bitblanks);
                img_dot4.setImageBitmap(bitblanks);

            } catch (Exception e) {
                passcode = "";
                FeelDot(passcode);
            }
        }
        if (vp.length() == 3) {
            try {
                Drawable blankdot = getResources().getDrawable(R.drawable.feel_dot);
                Bitmap bitblankdot = ((BitmapDrawable) blankdot).getBitmap();

                Drawable blanks = getResources().getDrawable(R.drawable.open_dot);
                Bitmap bitblanks = ((BitmapDrawable) blanks).getBitmap();

                img_dot1.setImageBitmap(bitblankdot);
                img_dot2.setImageBitmap(bitblankdot);
                img_dot3.setImageBitmap(bitblankdot);
                img_dot4.setImageBitmap(bitblanks);
            } catch (Exception e) {
                passcode = "";
                FeelDot(passcode);
            }
        }
        if (vp.length() == 4) {

            try {
                Drawable blankdot = getResources().getDrawable(R.drawable.feel_dot);
                Bitmap bitblankdot = ((BitmapDrawable) blankdot).getBitmap();

                Drawable blanks = getResources().getDrawable(R.drawable.open_dot);
                Bitmap bitblanks = ((BitmapDrawable) blanks).getBitmap();
                img_dot1.setImageBitmap(bitblankdot);
                img_dot2.setImageBitmap(bitblankdot);
                img_dot3.setImageBitmap(bitblankdot);
                img_dot4.setImageBitmap(bitblankdot);

            } catch (Exception e) {
                passcode = "";
                FeelDot(passcode);
            }
        }

        // The check runs only after the fourth dot is drawn. Digits have no case, so
        // equalsIgnoreCase acts as plain equality: stored "1234" and entry "1234" match, while
        // "1243" fails.
        if (vp.length() == 4) {

            if (passcode.equalsIgnoreCase(Utils.getFromUserDefaults(this, "pin"))) {
                // Lock=True is committed before MainActivity starts, and request code 1 lets
                // onActivityResult recognise its return.
                SavePreferences("Lock", "True");
                // Keeps onStop from writing Lock=False when MainActivity covers this screen.
                isCorrectPasswordEntered = true;
                Intent i = new Intent(this, MainActivity.class);
                startActivityForResult(i, 1);
            } else {
                try {

                    Animation shakeAnim = AnimationUtils.loadAnimation(this, R.anim.shake);
                    findViewById(R.id.shakelayout).startAnimation(shakeAnim);
                    // getpreferences returns "0" for a missing key, so the 200 ms vibration
                    // happens only when "Vibrate" was saved as "Yes".
                    if (getpreferences("Vibrate").equalsIgnoreCase("Yes")) {
                        Vibrator vibrator = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
                        vibrator.vibrate(200);

                    }


                    // Clearing here redraws four open dots through a nested FeelDot("") call
                    // before this call goes on to count the failure.
                    passcode = "";
                    FeelDot(passcode);

                    // With a threshold of 1, every failed attempt launches ImageCapture as soon as
                    // isStoragePermissionGranted returns true, with this app's package name as the
                    // "package" extra.
                    passwordTry++;
                    // When the permission is missing, the call returns false after requesting it,
                    // and the launch happens later in onRequestPermissionsResult instead.
                    if (isStoragePermissionGranted()) {
                        if (passwordTry >= 1) {
                            passwordTry = 0;
                            Intent intent = new Intent(this, ImageCapture.class);
                            intent.putExtra("package", getPackageName());
                            startActivity(intent);
                        }
                    }


                } catch (Exception e) {
                    // Any exception in the failure path, such as a missing shake view, still
                    // leaves the entry empty.
                    passcode = "";
                    FeelDot(passcode);
                }

            }
        }
    }


    @Override
    public void onBackPressed() {

        count = count + 1;
        if (count < 2) {
            Toast.makeText(this, "Press again to exit!", Toast.LENGTH_SHORT).show();
        } else {

            super.onBackPressed();
            final Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }


    }


    /**
     * Writes to the private "pref" file; commit writes synchronously, so Lock is stored before the
     * next step runs.
     */
    private void SavePreferences(String key, String value) {
        SharedPreferences sharedPreferences = getSharedPreferences("pref", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Reads from the same "pref" file as SavePreferences and returns "0" when the key is absent.
     */
    private String getpreferences(String key) {
        SharedPreferences sharedPreferences = getSharedPreferences("pref", MODE_PRIVATE);
        String value = sharedPreferences.getString(key, "0");
        return value;
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        Log.e("onpause", "true");

        super.onPause();
    }

    /**
     * Resetting the flag on every start means each return to this screen needs a correct PIN again
     * before onStop will leave Lock untouched.
     */
    @Override
    protected void onStart() {
        super.onStart();

        isCorrectPasswordEntered = false;

        // A non-empty "is_dataadded" makes the banner service cancel and then start again.
        if (!(Utils.getFromUserDefaults(getApplicationContext(),
            "is_dataadded").equals(""))) {

            Utils.cancelBannerService(getApplicationContext());
            Utils.startBannerService(NewActivity1.this);

        }
    }


    /**
     * Any stop without a correct PIN since the last onStart, for example the user leaving the
     * screen, commits Lock=False.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (!isCorrectPasswordEntered)
            SavePreferences("Lock", "False");
    }


    /**
     * Wraps the application context in the YourActionBarWidget theme so the popup takes that
     * style, then inflates menu_popup over the tapped view. Only menu_keyword is handled: it runs
     * the same connectivity check and getData call as the recovery text link and returns true;
     * other items return false.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void showFilterPopup(View v) {

        Context wrapper = new ContextThemeWrapper(getApplicationContext(), R.style.YourActionBarWidget);
        PopupMenu popup = new PopupMenu(wrapper, v);

        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_popup, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.menu_keyword:
                        if (isInternetPresent) {
                            getData();
                        } else {

                            message.showCutomMessage("Please check your internet connection!!!");

                        }

                        return true;
                    default:
                        break;
                }
                return false;
            }
        });

        popup.show();
    }

    /**
     * Checks CAMERA permission, whatever the method name says. On API 23 and up, a missing grant
     * triggers a request with code 1 and returns false at once, and the user's answer comes later
     * to onRequestPermissionsResult. Below API 23 permissions are granted at install time, so it
     * returns true.
     */
    public
    boolean isStoragePermissionGranted()    {
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
                Log.v("sdcard", "Permission is granted");
                return true;
            } else {

                Log.v("sdcard", "Permission is revoked");
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation

            Log.v("sdcard", "Permission is granted");
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the first result is examined, and it belongs to the single CAMERA permission
        // requested.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            //resume tasks needing this permission
            Log.e("result", "Permission: " + permissions[0] + "was " + grantResults[0]);
            // Code 1 is the permission request code from isStoragePermissionGranted, separate from
            // the activity request code 1 used for MainActivity. The pending failure count decides
            // whether ImageCapture starts, here with datas as the "package" extra.
            if (requestCode == 1) {
                if (passwordTry >= 1) {
                    passwordTry = 0;
                    Intent intent = new Intent(this, ImageCapture.class);
                    intent.putExtra("package", datas);
                    startActivity(intent);
                }
            }

        }
    }

    /**
     * Only RESULT_OK from request code 1, the MainActivity launch after a correct PIN, finishes
     * this screen and returns RESULT_OK to whoever started it. Any other result leaves the lock
     * screen open, with Lock still True.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {

            if (requestCode == 1) {

                setResult(RESULT_OK);
                finish();
            }

        }
    }
}
