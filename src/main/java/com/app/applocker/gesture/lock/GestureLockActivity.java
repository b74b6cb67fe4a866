/*
 * Gesture unlock screen. It blurs the chosen background, fills a banner from the local database,
 * and matches drawn gestures against gesture.txt. On a match it stores Lock=True in "pref" and
 * starts MainActivity for result; when that returns RESULT_OK, this screen also finishes with
 * RESULT_OK. A miss shakes the icon, vibrates if enabled, and counts the try; 200 ms later
 * ImageCapture opens if camera permission is held. isCorrectPasswordEntered is reset in onStart
 * and decides in onStop whether Lock becomes False. The popup's forgot-password item posts the
 * stored email and the snapshot file named by "file_name" to the mail_service endpoint.
 */
package com.app.applocker.gesture.lock;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.Prediction;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.app.ActivityCompat;
import android.util.Base64;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.applocker.R;
import com.app.applocker.applock.imageloader.ImageLoader;
import com.app.applocker.applock.photovault.ImageCapture;
import com.app.applocker.applock.photovault.MainActivity;
import com.app.applocker.applock.utils.ConnectionDetector;
import com.app.applocker.applock.utils.DataBaseNew;
import com.app.applocker.applock.utils.Utils;
import com.app.applocker.utils.Utility;
import com.google.android.gms.ads.AdView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.util.ArrayList;

public class GestureLockActivity extends Activity {
    LinearLayout rootview;
    TextView messageText;
    GestureOverlayView gestures;
    GestureLibrary mLibrary;
    ImageView img_dot, ivpopup;
    Drawable icon;
    String datas, packagename;
    TextView tvappname, tvdesc;
    ImageView app_icon;
    RelativeLayout lay_banner;
    /**
     * True only after a match since the last onStart. onStop reads it to leave Lock as True or
     * reset it to False.
     */
    Boolean isCorrectPasswordEntered = false;
    /**
     * Failed gestures since the last capture. Both task1 and the permission callback reset it to 0
     * when they open ImageCapture.
     */
    int passwordTry = 0;
    ConnectionDetector cd;
    /**
     * Sampled once in onCreate. onForgotPassword uses this value rather than checking the
     * connection again.
     */
    Boolean isInternetPresent = false;
    private ImageLoader mLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gesturelockactivity);
        try {
            lay_banner = (RelativeLayout) findViewById(R.id.lay_banner);
            tvappname = (TextView) findViewById(R.id.tvappname);
            tvdesc = (TextView) findViewById(R.id.tvdesc);
            app_icon = (ImageView) findViewById(R.id.app_icon);
            lay_banner.setVisibility(View.VISIBLE);
            mLoader = new ImageLoader(getApplicationContext());
            cd = new ConnectionDetector(GestureLockActivity.this);
            isInternetPresent = cd.isConnectingToInternet();
            rootview = (LinearLayout) findViewById(R.id.rootview);
            Bitmap bitmap;
            // Same background choice as the confirm screen: the Base64 "valid_background" value
            // when it is non-empty, else background1.
            if (!Utils.getFromUserDefaults(this, "valid_background").equals("")) {
                bitmap = new BitmapDrawable(StringToBitMap(
                        Utils.getFromUserDefaults(getApplicationContext(), "valid_background"))).getBitmap();
            } else {
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.background1);
            }
            // A stored background that does not decode falls back to background1, so the rest of
            // the setup, the gesture listener among it, still runs.
            if (bitmap == null) {
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.background1);
            }
            // 25 is the largest radius the blur helper keeps; larger values are clamped to it.
            rootview.setBackgroundDrawable(GestureConstant.createBitmap_ScriptIntrinsicBlur(bitmap, 25f, GestureLockActivity.this));
            messageText = (TextView) findViewById(R.id.pl_message_text);
            ivpopup = (ImageView) findViewById(R.id.ivpopup);
            img_dot = (ImageView) findViewById(R.id.img_dot);
            ivpopup.setOnClickListener(Onclick);
            messageText.setText(R.string.pl_draw_pattern_to_unlock);
            // Value of the "Packagename" extra. It is passed to ImageCapture only from
            // onRequestPermissionsResult; task1 passes getPackageName() instead.
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                datas = extras.getString("Packagename");
            }
            try {
                // This app's own icon, not the icon of the package in datas.
                icon = getPackageManager().getApplicationIcon(getPackageName());
            } catch (PackageManager.NameNotFoundException e1) {
                e1.printStackTrace();
            }
            img_dot.setImageDrawable(icon);
            // The banner query runs 100 ms later through task. The Handler is created here, so
            // task runs on this activity's main thread.
            new Handler().postDelayed(task, 100);
            bannerClick();
            gestures = (GestureOverlayView) findViewById(R.id.gestures);
            gestures.addOnGesturePerformedListener(handleGestureListener);
            gestures.setGestureStrokeAngleThreshold(90.0f);
            // Must be loaded before any gesture arrives, or recognize() finds no entries and
            // nothing happens.
            mLibrary = GestureLibraries.fromFile(getExternalFilesDir(null) + "" + "/gesture.txt");
            mLibrary.load();
            AdView mAdView = (AdView) findViewById(R.id.adView);
            Utility.loadAd(this, mAdView);
        } catch (Exception e) {
        }
    }

    private GestureOverlayView.OnGesturePerformedListener handleGestureListener = new GestureOverlayView.OnGesturePerformedListener() {
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onGesturePerformed(GestureOverlayView overlay,
                                       Gesture gesture) {
            // Gesture library used for recognition.
            ArrayList<Prediction> predictions = mLibrary.recognize(gesture);
            if (predictions.size() > 0) {
                // Same 4.0 threshold as the confirm screen. Lock and the flag are set before
                // MainActivity starts, so the onStop caused by the new activity keeps Lock as
                // True.
                if (predictions.get(0).score >= 4.0) {
                    SavePreferences("Lock", "True");
                    isCorrectPasswordEntered = true;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        Intent j = new Intent(GestureLockActivity.this, MainActivity.class);
                        // Request code 1 is matched in onActivityResult, which finishes this
                        // screen when MainActivity returns RESULT_OK.
                        startActivityForResult(j, 1);
                    } else {
                        Intent j = new Intent(GestureLockActivity.this, MainActivity.class);
                        startActivityForResult(j, 1);
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Enter correct password", Toast.LENGTH_SHORT).show();
                    Animation shake = AnimationUtils.loadAnimation(GestureLockActivity.this, R.anim.shake);
                    (findViewById(R.id.img_dot)).startAnimation(shake);
                    // getpreferences returns "0" for a missing key, so the device vibrates only
                    // when Vibrate is stored as "yes" in any letter case.
                    if (getpreferences("Vibrate").equalsIgnoreCase("Yes")) {
                        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                        vibrator.vibrate(200L);
                    }
                    passwordTry = passwordTry + 1;
                    // task1 runs 200 ms after the failed gesture, on the main thread.
                    new Handler().postDelayed(task1, 200);
                }
            }
        }
    };
    private Runnable task1 = new Runnable() {
        @Override
        public void run() {

            if (isStoragePermissionGranted()) {
                // With a threshold of 1, every miss leads to a capture. If permission was just
                // requested, passwordTry is kept, so onRequestPermissionsResult can launch the
                // capture after it is granted.
                if (passwordTry >= 1) {
                    passwordTry = 0;
                    Intent intent = new Intent(GestureLockActivity.this, ImageCapture.class);
                    intent.putExtra("package", getPackageName());
                    startActivity(intent);
                }
            }
        }
    };
    private Runnable task = new Runnable() {
        @Override
        public void run() {
            DataBaseNew dbn = new DataBaseNew(getApplicationContext());
            dbn.open();
            Cursor cursor1 = dbn.getBannerAddData();
            Log.e("cursur count", "" + cursor1.getCount());
            // Each row overwrites the banner fields, so the last row is what shows. Columns 1 to 4
            // are package name, app name, image source and description, and each '^' in the
            // description becomes an apostrophe.
            if (cursor1.getCount() > 0) {
                if (cursor1.moveToFirst()) {
                    do {
                        packagename = cursor1.getString(1);
                        tvappname.setText(cursor1.getString(2));
                        tvdesc.setText(cursor1.getString(4).replace("^", "'"));
                        mLoader.DisplayImage(cursor1.getString(3), app_icon);
                    } while (cursor1.moveToNext());
                }
            }
            dbn.close();
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        // Each time the screen becomes visible a new match is required; until one happens, onStop
        // writes Lock as False.
        isCorrectPasswordEntered = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (!isCorrectPasswordEntered) {
            SavePreferences("Lock", "False");
        }
    }

    View.OnClickListener Onclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ivpopup:
                    showFilterPopup(v);
                    break;
            }
        }
    };

    protected void bannerClick() {

        lay_banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // packagename is null until task has run, and afterwards holds the last banner
                // row's value. The URI opens that package's store details page.
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + packagename);
                Intent i = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(i);
            }
        });
    }

    private String getpreferences(String key) {
        SharedPreferences preferences = getSharedPreferences("pref", MODE_PRIVATE);
        // Missing keys read as "0".
        return preferences.getString(key, "0");
    }

    public static Bitmap StringToBitMap(String encodedString) {
        try {
            byte[] encodeByte = Base64.decode(encodedString, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
            return bitmap;
        } catch (Exception e) {
            e.getMessage();
            return null;
        }
    }

    private void SavePreferences(String key, String value) {
        SharedPreferences sharedPreferences = getSharedPreferences("pref", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        // commit writes synchronously and returns whether it succeeded; the result is ignored
        // here.
        editor.commit();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void showFilterPopup(View v) {
        ContextThemeWrapper wrapper = null;
        // The application context is wrapped with the YourActionBarWidget style so the popup uses
        // that theme.
        wrapper = new ContextThemeWrapper(getApplicationContext(), R.style.YourActionBarWidget);
        PopupMenu popup = new PopupMenu(wrapper, v);
        popup.getMenuInflater().inflate(R.menu.menu_popup_pattern, popup.getMenu());
        //adding click listener
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    // Only menu_keyword is handled; any other item returns false so default
                    // handling applies.
                    case R.id.menu_keyword:
                        onForgotPassword();
                        return true;
                }
                return false;
            }
        });
        //displaying the popup
        popup.show();
    }

    protected void onForgotPassword() {
        // Uses the connectivity state captured in onCreate, which may be stale by the time the
        // menu is used.
        if (isInternetPresent) {
            getData();
        } else {
            Toast.makeText(GestureLockActivity.this, "Please Check Your Internet Connection!!", Toast.LENGTH_SHORT).show();
        }
    }

    public void getData() {

        RequestParams params = new RequestParams();
        params.put("email", Utils.getFromUserDefaults(getApplicationContext(), "valid_email"));
        params.put("password", "1234");
        Log.e("file name", Utils.getFromUserDefaults(getApplicationContext(), "file_name"));
        try {
            // The file is getFilesDir() plus the name the confirm screen stored under "file_name".
            // If the file is absent, put(File) throws; the catch lets the request go out without
            // image1.
            File f = new File(getFilesDir() + "/" + Utils.getFromUserDefaults(getApplicationContext(), "file_name"));
            Log.e("file absolute path", "" + f.getAbsolutePath());
            params.put("image1", f);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("params", "" + params.toString());
        AsyncHttpClient client = new AsyncHttpClient();
        // A 6000 ms timeout applies to the request.
        client.setTimeout(6000);
        client.post(getString(R.string.mail_service), params, new GetdatadResponseHandler());
    }

    public boolean isStoragePermissionGranted() {
        // Checks only the CAMERA permission. Below API 23 runtime permissions do not exist, so it
        // returns true.
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v("sdcard", "Permission is granted");
                return true;
            } else {
                Log.v("sdcard", "Permission is revoked");
                // Returns false right away. The user's answer arrives later in
                // onRequestPermissionsResult with request code 1.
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
        // grantResults can be empty if the request was interrupted; only the first entry is
        // checked.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Log.e("result", "Permission: " + permissions[0] + "was " + grantResults[0]);
            if (requestCode == 1) {
                if (passwordTry >= 1) {
                    passwordTry = 0;
                    Intent intent = new Intent(GestureLockActivity.this, ImageCapture.class);
                    intent.putExtra("package", datas);
                    startActivity(intent);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is also used for the permission request, but that result is delivered to
        // onRequestPermissionsResult, not here.
        if (resultCode == RESULT_OK && requestCode == 1) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Handles the forgot-password response. Success shows a toast; failure only calls super, so
     * nothing is shown to the user.
     */
    private class GetdatadResponseHandler extends AsyncHttpResponseHandler {
        @Override
        public void onStart() {

            super.onStart();
        }

        @Override
        public void onSuccess(String content) {

            super.onSuccess(content);
            Log.e("data category wise", "" + content);
            Toast.makeText(getApplicationContext(), "Your password sent to your email", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onProgress(int bytesWritten, int totalSize) {
            super.onProgress(bytesWritten, totalSize);
            Log.e("progress", "" + bytesWritten);
        }

        @Override
        public void onFinish() {
            super.onFinish();
        }

        @Override
        public void onFailure(Throwable error, String content) {
            super.onFailure(error, content);
        }
    }
}
