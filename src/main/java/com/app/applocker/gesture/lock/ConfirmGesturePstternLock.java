/*
 * Second step of saving a gesture pattern. It reads the gestures stored in gesture.txt under the
 * app's external files directory and checks the user's new drawing against them. If the best
 * prediction scores at least 4.0, it marks the password as set, saves a snapshot of the root
 * layout as a private file, and stores that file's name under "file_name" and login_type 3. Cancel
 * before a match removes the entry named GestureConstant.GesterName from the library. The Cancel
 * and Confirm buttons and the back key all finish with RESULT_OK.
 */
package com.app.applocker.gesture.lock;

import android.app.Activity;
import android.content.Context;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.Prediction;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.applocker.R;
import com.app.applocker.applock.utils.Utils;
import com.app.applocker.utils.Utility;
import com.google.android.gms.ads.AdView;

import java.io.FileOutputStream;
import java.util.ArrayList;

public class ConfirmGesturePstternLock extends Activity {
    RelativeLayout rootviews;
    GestureLibrary mLibrary;
    GestureOverlayView gestures;
    TextView pl_message_text;
    Button Cancel;
    Button Confirm;
    View view;
    /**
     * Set to true only when a gesture scores 4.0 or more, and set back to false when a later
     * gesture scores lower. Both button handlers read it to decide whether to close the screen.
     */
    boolean IsPasswordSet = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_savegesturepatternlock);
        try {
            rootviews = (RelativeLayout) findViewById(R.id.rootviews);
            Bitmap bitmap;
            // "valid_background" holds a Base64-encoded image. A non-empty value is decoded
            // through StringToBitMap; an empty one falls back to the bundled background1.
            if (!Utils.getFromUserDefaults(this, "valid_background").equals("")) {
                bitmap = new BitmapDrawable(StringToBitMap(
                        Utils.getFromUserDefaults(getApplicationContext(), "valid_background"))).getBitmap();
            } else {
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.background1);
            }
            BitmapDrawable ob = new BitmapDrawable(this.getResources(), bitmap);
            rootviews.setBackground(ob);
            Cancel = (Button) findViewById(R.id.redaw);
            Cancel.setText("CANCEL");
            Confirm = (Button) findViewById(R.id.continues);
            Confirm.setText("CONFIRM");
            pl_message_text = (TextView) findViewById(R.id.pl_message_text);
            pl_message_text.setText("Draw the pattern again to confirm");
            gestures = (GestureOverlayView) findViewById(R.id.savegestures);
            gestures.addOnGesturePerformedListener(handleGestureListener);
            // The unlock screen sets the same 90-degree stroke angle threshold, so strokes are
            // recognised under the same rule on both screens.
            gestures.setGestureStrokeAngleThreshold(90.0f);
            // load() must run before recognize(). Otherwise the library has no entries to match,
            // and the listener gets no predictions.
            mLibrary = GestureLibraries.fromFile(getExternalFilesDir(null) + "" + "/gesture.txt");
            mLibrary.load();
            AdView mAdView = (AdView) findViewById(R.id.adView);
            Utility.loadAd(this, mAdView);
        } catch (Exception e) {
        }
        Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Once a drawing has matched, Cancel just closes. Before a match it deletes the
                // entry named GestureConstant.GesterName and saves the file. If either step
                // throws, the catch leaves the activity open.
                if (IsPasswordSet) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    try {
                        mLibrary.removeEntry(GestureConstant.GesterName);
                        mLibrary.save();
                        setResult(RESULT_OK);
                        finish();
                    } catch (Exception e) {

                    }
                }
            }
        });
        Confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirm closes only after a drawn gesture has matched; otherwise a toast asks
                // again and the screen stays.
                if (IsPasswordSet) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    Toast.makeText(ConfirmGesturePstternLock.this, "Enter correct password", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back reports RESULT_OK whether or not a pattern matched, and it does not remove the
        // library entry.
        setResult(RESULT_OK);
        finish();
        super.onBackPressed();
    }

    /**
     * Decodes Base64 with DEFAULT flags. It returns null when decoding throws, and decodeByteArray
     * also yields null for bytes that are not an image.
     */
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

    private GestureOverlayView.OnGesturePerformedListener handleGestureListener = new GestureOverlayView.OnGesturePerformedListener() {
        @Override
        public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture) {
            // get the view
            RelativeLayout v = rootviews;
            // Gesture library used for recognition.
            ArrayList<Prediction> predictions = mLibrary.recognize(gesture);
            // recognize() returns predictions sorted highest score first, so only index 0 is
            // compared. An empty list leaves IsPasswordSet unchanged.
            if (predictions.size() > 0) {
                if (predictions.get(0).score >= 4.0) {
                    Toast.makeText(ConfirmGesturePstternLock.this, "Set your password Successfully", Toast.LENGTH_SHORT).show();
                    // screenshort1 writes login_type 1 itself, so the write of 3 on the next line
                    // must follow it for 3 to be the stored value.
                    screenshort1(v);
                    Utils.saveIntegerToUserDefaults(ConfirmGesturePstternLock.this, "login_type", 3);
                    IsPasswordSet = true;
                } else {
                    Toast.makeText(ConfirmGesturePstternLock.this, "Password does not match", Toast.LENGTH_SHORT).show();
                    IsPasswordSet = false;
                }
            }
        }
    };

    public void screenshort1(RelativeLayout layout) {
        try {
            // openFileOutput creates or truncates MyFile.png in internal private storage. Only the
            // bare name is stored under "file_name"; the unlock screen joins it with
            // getFilesDir().
            FileOutputStream fileImg = openFileOutput("MyFile.png", Context.MODE_PRIVATE);
            // If captureScreen returns null, compress throws. The catch then skips storing the
            // name and writing login_type.
            captureScreen(layout).compress(Bitmap.CompressFormat.JPEG, 100, fileImg);
            final String path = "MyFile.png";
            Utils.saveToUserDefaults(getApplicationContext(), "file_name", path);
            fileImg.flush();
            fileImg.close();
            Utils.saveIntegerToUserDefaults(ConfirmGesturePstternLock.this, "login_type", 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Bitmap captureScreen(View v) {
        Bitmap screenshot = null;
        try {
            if (v != null) {
                // A view that has not been laid out has width or height 0, so createBitmap throws.
                // That is logged, and null is returned.
                screenshot = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(screenshot);
                v.draw(canvas);
            }
        } catch (Exception e) {
            Log.d("ScreenShotActivity", "Failed to capture screenshot because:" + e.getMessage());
        }
        return screenshot;
    }
}
