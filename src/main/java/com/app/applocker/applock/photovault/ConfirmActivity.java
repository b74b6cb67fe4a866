/*
 * Second step of setting a four-digit PIN: digits typed on a custom keypad are checked against the
 * PIN passed in the "Pin" extra. Each key listener edits the shared passcode string and then calls
 * FeelDot, which redraws the four dots and, once the fourth digit lands, compares and routes. On a
 * match the PIN is stored, and the screen either finishes with RESULT_OK when the intent carried
 * isFromTab or opens ConfirmEmailActivity for request 1, whose RESULT_OK onActivityResult passes
 * back. A mismatch shakes the layout, optionally vibrates and clears the entry.
 */
package com.app.applocker.applock.photovault;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.applocker.R;
import com.app.applocker.applock.utils.Utils;
import com.app.applocker.utils.Utility;
import com.google.android.gms.ads.AdView;

/**
 * The entry never exceeds four digits, because it starts empty and every digit listener ignores
 * presses once the length reaches 4.
 */
public class ConfirmActivity extends Activity {
	LinearLayout lout_main_passcode;
	/**
	 * Keypad cells: each digit cell appends one digit, lout_numback removes the last one and
	 * lout_clear removes all of them.
	 */
	RelativeLayout lout_num0, lout_num1, lout_num2, lout_num3, lout_num4,
			lout_num5, lout_num6, lout_num7, lout_num8, lout_num9, lout_numback,
			lout_clear;
	/**
	 * Digits typed so far, oldest first; reset to empty on clear, on a mismatch and on any error
	 * while drawing the dots.
	 */
	String passcode = "";
	TextView txt_enter_password,txt_Confirm_password;
	ImageView img_dot, img_dot1, img_dot2, img_dot3, img_dot4;
	private boolean isFromLoginActivity = false;
	/**
	 * When true, a matching PIN is saved and the screen closes at once instead of going on to the
	 * email step.
	 */
	private boolean isFromTAB = false;
	/**
	 * setpin holds the first-entry PIN from the "Pin" extra and is what a finished entry must
	 * equal.
	 */
	String setpin,datas;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.first_activity);
		// Both flags default to false when the launching intent omits them.
		isFromLoginActivity = getIntent().getBooleanExtra("is_frm_login",
				false);
		isFromTAB = getIntent().getBooleanExtra("isFromTab", false);
	    setpin = getIntent().getExtras().getString("Pin");
		// initView must run before the background is set, since it looks up lout_main_passcode.
		initView();
		// An empty "valid_background" value keeps the bundled background; otherwise the stored
		// string is decoded as Base64 image data.
		if(Utils.getFromUserDefaults(this, "valid_background").equals("")){
			lout_main_passcode.setBackgroundResource(R.drawable.background1);
		}else {
			BitmapDrawable ob = new BitmapDrawable(StringToBitMap(Utils.getFromUserDefaults(getApplicationContext(), "valid_background")));
			lout_main_passcode.setBackgroundDrawable(ob);
		}
		// The ad view comes from the layout set above, so this lookup must follow setContentView.
		AdView adView = ( AdView ) findViewById( R.id.adView);
		Utility.loadAd(ConfirmActivity.this,adView);
	}
	/**
	 * Decodes a Base64 string with default flags into a Bitmap; an exception during decoding
	 * yields null, and BitmapFactory itself returns null for bytes it cannot read as an image.
	 */
	public static Bitmap StringToBitMap(String encodedString) {
		try {
			byte[] encodeByte = Base64.decode(encodedString, 0);
			Bitmap bitmap = BitmapFactory.decodeByteArray(encodeByte, 0,
					encodeByte.length);
			return bitmap;
		} catch (Exception e) {
			e.getMessage();
			return null;
		}
	}

	/**
	 * Binds the keypad, dot and label views and switches the label to the confirm prompt; the
	 * lookups come first because setButtonBackgrund and ButtonClick both use these fields.
	 */
	public void initView() {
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
		txt_enter_password = (TextView) findViewById(R.id.txt_enter_password);
		txt_Confirm_password = (TextView) findViewById(R.id.txt_Confirm_password);
		txt_enter_password.setVisibility(View.GONE);
		txt_Confirm_password.setVisibility(View.VISIBLE);

		setButtonBackgrund();
		ButtonClick();

	}

	/**
	 * Picks the key background from the "valid_teme" integer: 0, 1, 2 and 3 each map to one
	 * drawable applied to all ten digit keys, and any other value leaves the layout's own
	 * backgrounds. The back and clear keys are not themed here.
	 */
	public void setButtonBackgrund() {
		if (Utils.getFromUserDefaults1(ConfirmActivity.this, "valid_teme") == 0) {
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
		} else if (Utils.getFromUserDefaults1(ConfirmActivity.this, "valid_teme") == 1) {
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
		} else if (Utils.getFromUserDefaults1(ConfirmActivity.this, "valid_teme") == 2) {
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
		} else if (Utils.getFromUserDefaults1(ConfirmActivity.this, "valid_teme") == 3) {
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
	 * Wires all twelve keys. A digit key appends its digit only while fewer than four are entered,
	 * so a fifth press does nothing beyond the optional click; for example "123" plus 4 becomes
	 * "1234" and FeelDot then runs the check.
	 */
	private void ButtonClick() {
		lout_num1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sound plays only when "param_valid_sound" is 0; each press plays the click once.
				if (Utils.getFromUserDefaults1(ConfirmActivity.this, "param_valid_sound") == 0) {
					Utils.playClick(ConfirmActivity.this);
				}
				// A full entry is left unchanged, since the comparison already ran when the fourth
				// digit arrived.
				if (passcode.length() == 4) {

				} else {
					passcode =passcode+"1";
					FeelDot(passcode);
				}
			}
		});

		lout_num2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Utils.getFromUserDefaults1(ConfirmActivity.this, "param_valid_sound") == 0) {
					Utils.playClick(ConfirmActivity.this);
				}
				if (passcode.length() == 4) {

				} else {
					passcode =passcode+"2";
					FeelDot(passcode);
				}

			}
		});

		lout_num3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Utils.getFromUserDefaults1(ConfirmActivity.this, "param_valid_sound") == 0) {
					Utils.playClick(ConfirmActivity.this);
				}
				if (passcode.length() == 4) {

				} else {
					passcode =passcode+"3";
					FeelDot(passcode);
				}

			}
		});

		lout_num4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Utils.getFromUserDefaults1(ConfirmActivity.this, "param_valid_sound") == 0) {
					Utils.playClick(ConfirmActivity.this);
				}
				if (passcode.length() == 4) {

				} else {
					passcode =passcode+"4";
					FeelDot(passcode);
				}

			}
		});

		lout_num5.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Utils.getFromUserDefaults1(ConfirmActivity.this, "param_valid_sound") == 0) {
					Utils.playClick(ConfirmActivity.this);
				}
				if (passcode.length() == 4) {

				} else {
					passcode =passcode+"5";
					FeelDot(passcode);
				}

			}
		});

		lout_num6.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Utils.getFromUserDefaults1(ConfirmActivity.this, "param_valid_sound") == 0) {
					Utils.playClick(ConfirmActivity.this);
				}
				if (passcode.length() == 4) {

				} else {
					passcode=passcode+"6";
					FeelDot(passcode);
				}

			}
		});

		lout_num7.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Utils.getFromUserDefaults1(ConfirmActivity.this, "param_valid_sound") == 0) {
					Utils.playClick(ConfirmActivity.this);
				}
				if (passcode.length() == 4) {

				} else {
					passcode= passcode+"7";
					FeelDot(passcode);
				}

			}
		});

		lout_num8.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Utils.getFromUserDefaults1(ConfirmActivity.this, "param_valid_sound") == 0) {
					Utils.playClick(ConfirmActivity.this);
				}
				if (passcode.length() == 4) {
				} else {
					passcode=passcode+"8";
					FeelDot(passcode);
				}

			}
		});

		lout_num9.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Utils.getFromUserDefaults1(ConfirmActivity.this, "param_valid_sound") == 0) {
					Utils.playClick(ConfirmActivity.this);
				}
				if (passcode.length() == 4) {
				} else {
					passcode =passcode+"9";
					FeelDot(passcode);
				}
			}
		});

		lout_num0.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Utils.getFromUserDefaults1(ConfirmActivity.this, "param_valid_sound") == 0) {
					Utils.playClick(ConfirmActivity.this);
				}
				if (passcode.length() == 4) {
				} else {
					passcode =passcode+"0";
					FeelDot(passcode);
				}

			}
		});

		lout_numback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Utils.getFromUserDefaults1(ConfirmActivity.this, "param_valid_sound") == 0) {
					Utils.playClick(ConfirmActivity.this);
				}
				// The current entry is passed in, and backButtonClick writes the shortened copy
				// back to the field.
				backButtonClick(passcode);
			}
		});

		lout_clear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Utils.getFromUserDefaults1(ConfirmActivity.this, "param_valid_sound") == 0) {
					Utils.playClick(ConfirmActivity.this);
				}
				clearButtonClick();
			}
		});
	}

	/**
	 * Drops the last digit for lengths 1 to 4, so "123" becomes "12" and the dots redraw with two
	 * filled; an empty entry is left alone. The length is logged on every press.
	 */
	private void backButtonClick(String passcode1) {
		Log.e("clear", "" + passcode1.length());
	if (passcode1.length() == 0) {
		} else if (passcode1.length() == 1) {
			passcode = passcode1.substring(0, passcode1.length() - 1);
			FeelDot(passcode);
		} else if (passcode1.length() == 2) {
			passcode = passcode1.substring(0, passcode1.length() - 1);
			FeelDot(passcode);
		}else if (passcode1.length() == 3) {
			passcode = passcode1.substring(0, passcode1.length() - 1);
			FeelDot(passcode);
		}else if (passcode1.length() == 4) {
			passcode = passcode1.substring(0, passcode1.length() - 1);
			FeelDot(passcode);
		}
	}

	/**
	 * Empties the entry and redraws all four dots open.
	 */
	private void clearButtonClick() {
		passcode="";
		FeelDot(passcode);
	}
	
	/**
	 * Redraws the dots for the given length, filled for entered digits and open for the rest. The
	 * parameter shadows the field, so the error paths write this.passcode explicitly. At length 4
	 * it also runs the PIN comparison, which is why completion is handled here rather than in the
	 * key listeners.
	 */
	private void  FeelDot(String passcode)
	{
		Bitmap bitmap,bitmap1;
		Log.i("String Lenght", ""+passcode.length());
		if (passcode.length()==0) {
			try {
				bitmap = ((BitmapDrawable) getResources()
						.getDrawable(R.drawable.open_dot)).getBitmap();
				img_dot1.setImageBitmap(bitmap);
				img_dot2.setImageBitmap(bitmap);
				img_dot3.setImageBitmap(bitmap);
				img_dot4.setImageBitmap(bitmap);
			} catch (Exception localException) {
				// If a drawable is not a BitmapDrawable or loading fails, the entry is reset and
				// the dots are redrawn empty.
				this.passcode="";
				FeelDot(this.passcode);
			}
		}
		if (passcode.length()==1) {
			try {
				bitmap = ((BitmapDrawable) getResources()
						.getDrawable(R.drawable.feel_dot)).getBitmap();
				bitmap1 = ((BitmapDrawable) getResources()
						.getDrawable(R.drawable.open_dot)).getBitmap();
				img_dot1.setImageBitmap(bitmap);
				img_dot2.setImageBitmap(bitmap1);
				img_dot3.setImageBitmap(bitmap1);
				img_dot4.setImageBitmap(bitmap1);

			} catch (Exception localException) {
				this.passcode="";
				FeelDot(this.passcode);
			}
		}
		if (passcode.length()==2) {
			try {
				bitmap = ((BitmapDrawable) getResources()
						.getDrawable(R.drawable.feel_dot)).getBitmap();
				bitmap1 = ((BitmapDrawable) getResources()
						.getDrawable(R.drawable.open_dot)).getBitmap();
				img_dot1.setImageBitmap(bitmap);
				img_dot2.setImageBitmap(bitmap);
				img_dot3.setImageBitmap(bitmap1);
				img_dot4.setImageBitmap(bitmap1);

			} catch (Exception localException) {
				this.passcode="";
				FeelDot(this.passcode);
			}
		}

		if (passcode.length()==3) {
			try {
				bitmap = ((BitmapDrawable) getResources()
						.getDrawable(R.drawable.feel_dot)).getBitmap();
				bitmap1 = ((BitmapDrawable) getResources()
						.getDrawable(R.drawable.open_dot)).getBitmap();
				img_dot1.setImageBitmap(bitmap);
				img_dot2.setImageBitmap(bitmap);
				img_dot3.setImageBitmap(bitmap);
				img_dot4.setImageBitmap(bitmap1);

			} catch (Exception localException) {
				this.passcode="";
				FeelDot(this.passcode);
			}
		}
		// Four digits: fill every dot, then compare the entry with setpin.
		if (passcode.length()==4) {
			try {
				bitmap = ((BitmapDrawable) getResources()
						.getDrawable(R.drawable.feel_dot)).getBitmap();
				bitmap1 = ((BitmapDrawable) getResources()
						.getDrawable(R.drawable.open_dot)).getBitmap();
				img_dot1.setImageBitmap(bitmap);
				img_dot2.setImageBitmap(bitmap);
				img_dot3.setImageBitmap(bitmap);
				img_dot4.setImageBitmap(bitmap);

			} catch (Exception localException) {
				this.passcode="";
				FeelDot(this.passcode);
			}

			// Both match branches save the PIN under "pin" and set "login_type" to 0.
			if(setpin.equals(passcode)) {
				// Tab launch: report RESULT_OK straight to the caller.
				if (isFromTAB){
					Utils.saveToUserDefaults(ConfirmActivity.this, "pin", passcode);
					Utils.saveIntegerToUserDefaults(ConfirmActivity.this,
							"login_type", 0);
					setResult(RESULT_OK);
                    ConfirmActivity.this.finish();
				} else {
					// Otherwise the PIN goes on to the email step in the "Pin" extra; this screen
					// stays open until that step returns RESULT_OK for request 1.
					Intent intent = new Intent(ConfirmActivity.this, ConfirmEmailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("Pin",passcode);
					intent.putExtras(bundle);
					Utils.saveToUserDefaults(ConfirmActivity.this,"pin", passcode);
					Utils.saveIntegerToUserDefaults(ConfirmActivity.this,"login_type", 0);
					startActivityForResult(intent, 1);
				}
			} else {
				try {
					// Shake Animation
					Animation shake = AnimationUtils.loadAnimation(ConfirmActivity.this, R.anim.shake);
					findViewById(R.id.shakelayout).startAnimation(shake);
					// Vibrate Phone
						if (getpreferences("Vibrate").equalsIgnoreCase("Yes")) {
							Vibrator vb = (Vibrator) getApplicationContext().getSystemService(VIBRATOR_SERVICE);
							vb.vibrate(200);
						}
					// Clearing lets the user retry against the same setpin.
					this.passcode ="";
					FeelDot(this.passcode);
				} catch (Exception localException) {
					// A failure in the shake or the vibration still clears the entry.
					this.passcode ="";
					FeelDot(this.passcode);
				}
				
			}
			
		}
		
		
	}
	/**
	 * Reads a string from the "pref" preferences file, giving "0" for a missing key.
	 */
	private String getpreferences(String key)
	{
		SharedPreferences sharedPreferences =this.getSharedPreferences("pref", MODE_PRIVATE);

		String str = sharedPreferences.getString(key,"0");

		return str;

	}

	/**
	 * Only RESULT_OK for request 1, which comes from ConfirmEmailActivity, is passed up; any other
	 * result leaves this screen open.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if ((resultCode == RESULT_OK) && (requestCode == 1))
		{
			setResult(RESULT_OK);
			ConfirmActivity.this.finish();
		}
	}
}
