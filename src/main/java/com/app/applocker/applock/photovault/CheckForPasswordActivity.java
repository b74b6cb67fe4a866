/*
 * Shows a passcode screen whose typed text is checked against the password kept in user defaults;
 * a match opens the main vault or the settings screen. onCreate wires the views, picks a
 * background from a Base64 image saved in user defaults, posts a delayed task that fills a banner
 * from the local database, and sometimes loads an interstitial ad. Each wrong entry shakes the
 * icon, may vibrate, and 200 ms later starts ImageCapture if camera permission is held. The "Lock"
 * preference in "pref" becomes "True" only on a correct entry from login, and onStop sets it to
 * "False" otherwise.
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
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.applocker.R;
import com.app.applocker.applock.gcm.ToastAdListener;
import com.app.applocker.applock.imageloader.ImageLoader;
import com.app.applocker.applock.utils.AlertMessages;
import com.app.applocker.applock.utils.ConnectionDetector;
import com.app.applocker.applock.utils.DataBaseNew;
import com.app.applocker.applock.utils.Utils;
import com.app.applocker.utils.MySessionManager;
import com.app.applocker.utils.Utility;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.Random;

public class CheckForPasswordActivity extends Activity{
	LinearLayout lout_main_passcode;
	TextView lout_forgot_password;
	EditText enterpass;
	String passcode="";
	/**
	 * Read from the "is_frm_login" extra; it chooses header versus dot icon, and whether success
	 * opens MainActivity (request 1) or SettingTabActivity (request 3).
	 */
	private boolean isFromLoginActivity=false;
	ImageView img_dot,app_icon,ivpopup;
	LinearLayout lay_header;
	RelativeLayout lay_banner;
	Drawable icon;
	Boolean isInternetPresent=false;
	/**
	 * Cleared in onStart and set just before MainActivity starts, so the onStop that follows does
	 * not overwrite Lock=True with "False".
	 */
	Boolean isCorrectPasswordEntered=false;
	private ImageLoader mLoader;
	TextView tvappname,tvdesc;
	ConnectionDetector cd;
	MySessionManager session;
	AlertMessages message;
	String packagename;
	String datas;
	/**
	 * Counts wrong entries since the last capture and is reset to 0 when ImageCapture starts; with
	 * the threshold of 1, every mismatch leads to a capture attempt.
	 */
	int passwordTry=0;
	private InterstitialAd interstitialAds;

	/**
	 * Runs 200 ms after a mismatch; when permission is missing, isStoragePermissionGranted has
	 * already requested it, and onRequestPermissionsResult starts the capture once it is granted.
	 */
	private Runnable task1 = new Runnable() {
		@Override
		public void run() {
			if(isStoragePermissionGranted()){
				if(passwordTry >= 1)
				{
					passwordTry = 0;
					Intent intent = new Intent(CheckForPasswordActivity.this, ImageCapture.class);
					intent.putExtra("package", getPackageName());
					startActivity(intent);
				}
			}
		}
	};


	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isFromLoginActivity= getIntent().getBooleanExtra("is_frm_login", false);
		setContentView(R.layout.activity_checkforpassword);
		session=new MySessionManager(this);

		img_dot=(ImageView)findViewById(R.id.img_dot);
		lay_header= (LinearLayout)findViewById(R.id.lay_header);
		app_icon=(ImageView)findViewById(R.id.app_icon);
		tvappname=(TextView)findViewById(R.id.tvappname);
		ivpopup=(ImageView)findViewById(R.id.ivpopup);
		tvdesc=(TextView)findViewById(R.id.tvdesc);
		lay_banner=(RelativeLayout)findViewById(R.id.lay_banner);
		lout_forgot_password= (TextView)findViewById(R.id.lout_forgot_password);
		mLoader = new ImageLoader(getApplicationContext());
		// PopupMenu needs API 11, so newer devices get the popup icon while older ones show the
		// forgot-password text directly.
		if(Build.VERSION.SDK_INT>=11){
			ivpopup.setVisibility(View.VISIBLE);
			lout_forgot_password.setVisibility(View.GONE);
		}
		else{
			ivpopup.setVisibility(View.GONE);
			lout_forgot_password.setVisibility(View.VISIBLE);
		}
		lout_forgot_password.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// isInternetPresent and message are both set in init, which runs before any click
				// can arrive; connectivity is the value sampled then.
				if(isInternetPresent)
					getData();
				else
					message.showCutomMessage("Please check your internet connection!!!");
			}
		});
		if(isFromLoginActivity)
		{
			lay_header.setVisibility(View.GONE);
			img_dot.setVisibility(View.VISIBLE);
			Bundle extras = getIntent().getExtras();
			if(extras != null) {
				 // Kept in datas and later passed as the "package" extra when the permission
				 // callback starts ImageCapture.
				 datas = extras.getString("Packagename");
			}  
			try {
				icon=getPackageManager().getApplicationIcon(getPackageName());
	        } catch (PackageManager.NameNotFoundException e) {
	            e.printStackTrace();
	        }
			// If the lookup throws, icon stays null and the dot shows no image.
			img_dot.setImageDrawable(icon);
		}
		// init must run before the background code below, because it assigns lout_main_passcode.
		init();
		if (!Utils.getFromUserDefaults(CheckForPasswordActivity.this, "valid_background").equals("")) {
			// StringToBitMap returns null on bad data, which leaves a BitmapDrawable with no
			// bitmap.
			BitmapDrawable ob = new BitmapDrawable(StringToBitMap(Utils.getFromUserDefaults(getApplicationContext(), "valid_background")));
			lout_main_passcode.setBackgroundDrawable(ob);
		} else {
			lout_main_passcode.setBackgroundResource(R.drawable.background1);
		}

		// The banner query runs 100 ms later on this thread's Handler, after layout is set.
		new Handler().postDelayed(task ,100);

		// show an interstitial on roughly one in three launches
		int newacivity=new Random().nextInt(3);
		Log.e("newactvitiy","newactivity"+newacivity);
		if(newacivity==2){
		// Users flagged as purchased never get the interstitial, whatever the roll.
		if(!session.isUserPurchased()){
			firsttimeloadad();
		}
		}
		Utility.loadAd(CheckForPasswordActivity.this, (AdView) findViewById(R.id.adView));
	}

	/**
	 * Decodes with Base64.DEFAULT, then BitmapFactory; returns null if decoding throws, and
	 * BitmapFactory itself gives null for bytes that are not an image.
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


	public void init()
	{
		cd = new ConnectionDetector(this);
		isInternetPresent = cd.isConnectingToInternet();
		message = new AlertMessages(this);
		lout_main_passcode = (LinearLayout) findViewById(R.id.lout_main_passcode);
		
		enterpass=(EditText)findViewById(R.id.enterpass);
		lay_banner.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + packagename);
				Intent i = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(i);

			}
		});
		ivpopup.setOnClickListener(new View.OnClickListener() {
			@TargetApi(Build.VERSION_CODES.HONEYCOMB)
			@Override
			public void onClick(View v) {
				showFilterPopup(v);
			}
		});

		enterpass.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// The text is compared only when its length equals the stored password's; with
				// stored "1234", typing "12" does nothing, and the check runs at the fourth
				// character.
				if(s.length()==Utils.getFromUserDefaults(CheckForPasswordActivity.this, "valid_password").length()){

					if(enterpass.getText().toString().equals(Utils.getFromUserDefaults(CheckForPasswordActivity.this, "valid_password"))){
						// Login entry records Lock=True and opens MainActivity for a result;
						// otherwise settings open with request code 3.
						if(isFromLoginActivity)
						{
							SavePreferences("Lock","True");
							isCorrectPasswordEntered=true;
							Intent intent = new Intent(CheckForPasswordActivity.this, MainActivity.class);
							startActivityForResult(intent, 1);
						} else {
							Intent intent = new Intent(CheckForPasswordActivity.this, SettingTabActivity.class);
							startActivityForResult(intent, 3);
						}

					} else{
						
						Toast.makeText(CheckForPasswordActivity.this, "Incorrect Password", Toast.LENGTH_SHORT).show();
						Animation shake = AnimationUtils.loadAnimation(CheckForPasswordActivity.this, R.anim.shake);
						findViewById(R.id.img_dot).startAnimation(shake); 
						// getpreferences defaults to "0", so vibration happens only when "Vibrate"
						// was saved as "Yes" in any case.
						if(getpreferences("Vibrate").equalsIgnoreCase("Yes"))
					 	{
					 	    Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
							v.vibrate(200);
					 	}
						
						// The counter rises before task1 is posted, so task1 sees passwordTry of
						// at least 1.
						passwordTry++;
						new Handler().postDelayed(task1, 200);

					}
					
				}
			}
		});
		
	}
	
	/**
	 * Reads the same "pref" file that SavePreferences writes; missing keys give "0".
	 */
	private String getpreferences(String key) {
	    	
	    	SharedPreferences shdprf = getSharedPreferences(
					"pref",MODE_PRIVATE);
	    	return shdprf.getString(key, "0");
		}
	
	int count=0;
	@Override
	public void onBackPressed() {
		// count is never reset, so the first press only shows a toast and every later press
		// finishes this activity and sends the user to the home screen.
		count++;
		if(count<2)
		{
			Toast.makeText(this, "Press again to exit!",
					Toast.LENGTH_SHORT).show();
		}
		else
		{
			super.onBackPressed();
			Intent startMain = new Intent(Intent.ACTION_MAIN);
	        startMain.addCategory(Intent.CATEGORY_HOME);
	        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        startActivity(startMain);
		}
	}
	
	/**
	 * Loads banner rows and walks them all, each row overwriting the views, so the last row is
	 * what shows. Columns 1 to 4 are package, name, image URL and description, with '^' turned
	 * back into an apostrophe.
	 */
	private Runnable task = new Runnable() {
		
		@Override
		public void run() {

		DataBaseNew dbn = new DataBaseNew(getApplicationContext());
		dbn.open();
		Cursor mCursor1=dbn.getBannerAddData();
		Log.e("cursur count",""+mCursor1.getCount());
		if (mCursor1.getCount() > 0) {
			if (mCursor1.moveToFirst()) {
				do {
					packagename= mCursor1.getString(1);
					tvappname.setText(mCursor1.getString(2));
					tvdesc.setText(mCursor1.getString(4).replace("^", "'"));
					mLoader.DisplayImage(mCursor1.getString(3), app_icon);
				}
				while (mCursor1.moveToNext());
			}
		}
		// The cursor is read completely before the database is closed.
		dbn.close();
		
		}
	};	
	
	@Override
	protected void onStart() {
		super.onStart();
		isCorrectPasswordEntered=false;
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Any stop without a correct login entry, such as leaving the app, marks Lock as "False".
		if(!isCorrectPasswordEntered)
		SavePreferences("Lock", "False");
	}

	private void SavePreferences(String key, String value) {
	    	SharedPreferences myPlayerPrefs = getSharedPreferences("pref", MODE_PRIVATE);
	        SharedPreferences.Editor myPrefEdit = myPlayerPrefs.edit();
	        myPrefEdit.putString(key, value);
	        // commit writes synchronously, so the value is stored before onStop or the next
	        // activity reads it.
	        myPrefEdit.commit();
		}
	//Forget Password API
	public void getData(){
		// Posts the stored email and password as form fields to the mail_service URL with a 6
		// second timeout; GetdatadResponseHandler reports only success.
		RequestParams rq = new RequestParams();
		rq.put("email", Utils.getFromUserDefaults(getApplicationContext(),"valid_email"));
		rq.put("password", Utils.getFromUserDefaults(getApplicationContext(),"valid_password"));
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(6000);
		client.post(getString(R.string.mail_service), rq, new GetdatadResponseHandler());
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK from MainActivity (request 1) passes the result up and closes this
		// screen; the settings result is ignored.
		if (resultCode == Activity.RESULT_OK && requestCode == 1) {
			setResult(Activity.RESULT_OK);
			finish();
		}
	}

	// Popup menu offering the forgot-password option
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void showFilterPopup(View v) {
		// The popup is built on a themed context so it takes the YourActionBarWidget style.
		ContextThemeWrapper wrapper = new ContextThemeWrapper(getApplicationContext(), R.style.YourActionBarWidget);;
		PopupMenu popup = new PopupMenu(wrapper, v);
		MenuInflater inflater = popup.getMenuInflater();
		inflater.inflate(R.menu.menu_popup, popup.getMenu());
		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			public boolean onMenuItemClick(MenuItem item) {
				switch (item.getItemId()) {
					// Does the same as the forgot-password text: it needs connectivity and then
					// calls getData.
					case R.id.menu_keyword:
						if (isInternetPresent) {
							getData();
						} else {
							message.showCutomMessage("Please check your internet connection!!!");
						}
						return true;
					default:
						return false;
				}
			}
		});
		popup.show();
	}


	/**
	 * Checks CAMERA on API 23 and above, requesting it with request code 1 and returning false
	 * when missing; below 23 it returns true at once.
	 */
	public  boolean isStoragePermissionGranted() {
		if (Build.VERSION.SDK_INT >= 23) {
			if (checkSelfPermission(Manifest.permission.CAMERA)
					== PackageManager.PERMISSION_GRANTED) {
				Log.v("sdcard", "Permission is granted");
				return true;
			} else {
				Log.v("sdcard", "Permission is revoked");
				ActivityCompat.requestPermissions(CheckForPasswordActivity.this, new String[]{Manifest.permission.CAMERA}, 1);
				return false;
			}
		}
		else { //permission is automatically granted on sdk<23 upon installation
			Log.v("sdcard","Permission is granted");
			return true;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only the first result is checked, matching the single CAMERA permission requested with
		// code 1.
		if(grantResults.length > 0 && grantResults[0]== PackageManager.PERMISSION_GRANTED) {
			Log.e("result", "Permission: " + permissions[0] + "was " + grantResults[0] );
			if (requestCode == 1) {
				if (passwordTry >= 1) {
					passwordTry = 0;
					Intent intent = new Intent(CheckForPasswordActivity.this, ImageCapture.class);
					intent.putExtra("package", datas);
					startActivity(intent);
				}

			}
		}
	}

	/**
	 * Builds a fresh interstitial, loads it, and shows it from onAdLoaded, so it can appear over
	 * the passcode screen whenever loading finishes; a failed load only calls super.
	 */
	public void firsttimeloadad() {

		interstitialAds = new InterstitialAd(getApplicationContext());
		interstitialAds.setAdUnitId(getResources().getString(R.string.intersial_id));
		final   AdRequest adRequest = new AdRequest.Builder().build();
		interstitialAds.loadAd(adRequest);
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
				super.onAdFailedToLoad(errorCode);
			}
		});
	}


	/**
	 * Shows "Please Check Your Email" on success; onFailure only calls super, so a failed or
	 * timed-out request shows the user nothing.
	 */
	private class GetdatadResponseHandler extends AsyncHttpResponseHandler {

		@Override
		public void onStart() {
			// called before request is started
			super.onStart();

		}

		@Override
		public void onSuccess(String content) {
			super.onSuccess(content);
			Log.e("data category wise", "" + content);
			message.showCutomMessage("Please Check Your Email");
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
