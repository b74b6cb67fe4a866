/*
 * Lets the user draw a gesture, saves it as the only entry under GestureConstant.GesterName in a
 * gesture library file in the app's external files directory, then opens the confirm screen. The
 * overlay listener records mCurrentGesture and mGestureDrawn, and the Confirm button reads both
 * before saving. Redraw reloads the whole layout and clears that state. Whichever result comes
 * back from the confirm screen closes this activity with RESULT_OK. An interstitial ad is
 * sometimes loaded at start.
 */
package com.app.applocker.gesture.lock;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.app.applocker.R;
import com.app.applocker.applock.gcm.ToastAdListener;
import com.app.applocker.applock.utils.Utils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.FileOutputStream;
import java.util.Random;

public class SaveGesturePatternLock extends Activity {
	GestureOverlayView gesturesOvrlaView;
	Button Redraw, Confirm;
	/**
	 * Latest gesture read from the overlay. It is null until a stroke moves, and Redraw clears it.
	 */
	Gesture mCurrentGesture;
	/**
	 * Set as soon as a stroke starts. Confirm needs both this flag and a non-null gesture.
	 */
	boolean mGestureDrawn;
	RelativeLayout rootviews;
	private InterstitialAd interstitialAds;
	private boolean isFromTAB = false;
/**
 * Gesture store backed by gesture.txt. It is loaded in Initialization and rewritten by
 * StoreGester.
 */
GestureLibrary mLibrary;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_savegesturepatternlock);
		Initialization();
		// Show an interstitial ad on roughly one in three launches
		Random rand = new Random();
		// nextInt(3) returns 0, 1 or 2, and only 2 triggers the ad load.
		int value = rand.nextInt(3);
		Log.e("newactvitiy", "newactivity"+value);

		if (value == 2) {
		firsttimeloadad();
		}


	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void Initialization() {
		try {
			rootviews = (RelativeLayout) findViewById(R.id.rootviews);

			Bitmap backgroungs;
			// A saved Base64 background preference is used over the bundled drawable. An empty
			// string means none was saved.
			if (!Utils.getFromUserDefaults(this, "valid_background").equals("")) {
				BitmapDrawable d1 = new BitmapDrawable(StringToBitMap(Utils.getFromUserDefaults(getApplicationContext(), "valid_background")));
				backgroungs = d1.getBitmap();
			} else {
				backgroungs = BitmapFactory.decodeResource(getResources(), R.drawable.background1);
			}

			BitmapDrawable ob = new BitmapDrawable(getResources(), backgroungs);
			// setBackground needs API 16, which is why the method carries the JELLY_BEAN target
			// annotation.
			rootviews.setBackground(ob);
			Redraw = (Button) findViewById(R.id.redaw);
			Redraw.setText("REDRAW");
			Confirm = (Button) findViewById(R.id.continues);
			Confirm.setText("CONFIRM");

			gesturesOvrlaView = (GestureOverlayView) findViewById(R.id.savegestures);
			gesturesOvrlaView.addOnGestureListener(mGestureListener);

			mLibrary = GestureLibraries.fromFile(getExternalFilesDir(null)+ "/gesture.txt");
			mLibrary.load();

		}catch (Exception ex){

		}
		// These listeners sit outside the try, so they are attached whatever the block above
		// caught.
		Confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (mGestureDrawn && mCurrentGesture != null) {
					// The gesture is drawn once more on the confirm screen, which makes it the
					// lock (login_type 3); its result closes this screen in onActivityResult.
					if (StoreGester()) {
						startActivityForResult(new Intent(SaveGesturePatternLock.this, ConfirmGesturePstternLock.class), 1);
					}
				} else {
					Toast.makeText(SaveGesturePatternLock.this, "Please draw gesture first!", Toast.LENGTH_SHORT)
							.show();
				}

			}
		});
		Redraw.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ReDrawGestureView();
			}
		});

	}

	/**
	 * Returns whether the drawn gesture was saved; a failed save is told with a toast.
	 */
	public boolean StoreGester(){
	try {
		// The old entry is removed and the library saved before the new gesture is added, so the
		// name keeps only the latest gesture.
		mLibrary.removeEntry(GestureConstant.GesterName);
		mLibrary.save();
		mLibrary.addGesture(GestureConstant.GesterName, mCurrentGesture);

		// Only the second save is checked; an exception in this block gives the same message.
		if (mLibrary.save()) {
			return true;
		}
	}catch (Exception ex){

	}
	Toast.makeText(this, "Your password does not save", Toast.LENGTH_SHORT).show();
	return false;
  }

	public void ReDrawGestureView(){
		// Re-inflating gives a fresh, empty overlay. The flags are cleared after it, so Confirm
		// refuses until a new stroke is drawn.
		setContentView(R.layout.activity_savegesturepatternlock);
		Initialization();
		mCurrentGesture = null;
		mGestureDrawn = false;
	}


	private GestureOverlayView.OnGestureListener mGestureListener = new GestureOverlayView.OnGestureListener() {

		@Override
		public void onGestureStarted(GestureOverlayView overlay, MotionEvent event) {
			// Confirm accepts the gesture only once an onGesture call has also set mCurrentGesture,
			// so a tap that never moves stores nothing.
			mGestureDrawn = true;
		}

		@Override
		public void onGesture(GestureOverlayView overlay, MotionEvent event) {
			// Called on each move event, so the field follows the stroke as it grows.
			mCurrentGesture = overlay.getGesture();
		}

		@Override
		public void onGestureEnded(GestureOverlayView overlay, MotionEvent event) {
		}

		@Override
		public void onGestureCancelled(GestureOverlayView overlay, MotionEvent event) {
		}
	};

	@Override
	public void onBackPressed() {
		// Back reports RESULT_OK to the caller, just as a finished confirmation does.
		setResult(RESULT_OK);
		finish();
		super.onBackPressed();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result from the confirm screen closes this screen, whatever the request or result
		// code.
		setResult(RESULT_OK);
		finish();
	}


	/**
	 * Turns a Base64 string into a bitmap. Bad Base64 returns null from the catch, and bytes that
	 * are no image give BitmapFactory's null.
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

	/**
	 * Renders the given layout into MyFile.png in private app storage as JPEG at quality 100. It
	 * stores the file name in preferences and sets login_type to 1, and only prints any failure.
	 */
	public void screenshort1(RelativeLayout splshScreen) {
		try {
			String mPath = "MyFile.png";

			// Private mode overwrites any earlier file of this name.
			FileOutputStream out = openFileOutput(mPath, MODE_PRIVATE);
			Bitmap bitmapnew = captureScreen(splshScreen);
			bitmapnew.compress(Bitmap.CompressFormat.JPEG, 100, out);
			Utils.saveToUserDefaults(getApplicationContext(), "file_name", mPath);

			out.flush();
			out.close();
			Utils.saveIntegerToUserDefaults(SaveGesturePatternLock.this, "login_type", 1);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Draws the view into a new ARGB_8888 bitmap of its current size. It returns null when v is
	 * null or when creating the bitmap throws, for example at zero width before layout.
	 */
	public static Bitmap captureScreen(View v) {
		Bitmap b = null;
		if (v != null) {
			try {
				b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
				Canvas c = new Canvas(b);
				v.draw(c);
			} catch (Exception e) {
				Log.d("ScreenShotActivity", "Failed to capture screenshot because:" + e.getMessage());
			}
		}
		return b;
	}


	public void firsttimeloadad() {

		interstitialAds =	new InterstitialAd(getApplicationContext());
		interstitialAds.setAdUnitId(getResources().getString(R.string.intersial_id));
		AdRequest request = new AdRequest.Builder().build();
		interstitialAds.loadAd(request);
		// The listener is attached after loadAd, and onAdLoaded shows the ad the moment it
		// arrives.
		interstitialAds.setAdListener(new ToastAdListener(getApplicationContext()) {

			@Override
			public void onAdLoaded() {
				super.onAdLoaded();

				if (interstitialAds.isLoaded()) {
					interstitialAds.show();
				}
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				// Load failures only pass through to ToastAdListener, so no ad is shown and
				// nothing is retried.
				super.onAdFailedToLoad(errorCode);

			}
		});

	}

}
