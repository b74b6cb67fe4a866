/*
 * When a broadcast arrives and a connection is detected, fetches a JSON theme list asynchronously
 * from the URL in R.string.app_theme and parses it with Gson into AppThemeInfo. Each listed entry
 * whose Id the local DataBaseNew does not already hold is inserted as a banner. onReceive must
 * store the context before getAppTheme runs, because the response handler reads mcontext after
 * onReceive has returned.
 */
package com.app.applocker.applock.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.util.Log;

import com.app.applocker.R;
import com.app.applocker.applock.object.AppThemeInfo;
import com.app.applocker.applock.utils.ConnectionDetector;
import com.app.applocker.applock.utils.Constant;
import com.app.applocker.applock.utils.DataBaseNew;
import com.app.applocker.applock.utils.Utils;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class AddBackgroundData extends BroadcastReceiver {
	AppThemeInfo appThemeInfo;

	Intent pwdIntent = null;
	Context mcontext;
	ConnectionDetector cd;
	Boolean isInternetPresent = false;
	ActivityManager activityManager;
	Intent intent;
	ActivityManager mActivityManager;
	String mPackageName;

	/**
	 * Sixteen drawable ids: img_plus first, then background1 through background15 in order.
	 */
	int[] Imageid = { R.drawable.img_plus, R.drawable.background1,
			R.drawable.background2, R.drawable.background3,
			R.drawable.background4, R.drawable.background5,
			R.drawable.background6, R.drawable.background7,
			R.drawable.background8, R.drawable.background9,
			R.drawable.background10, R.drawable.background11,
			R.drawable.background12, R.drawable.background13,
			R.drawable.background14, R.drawable.background15 };

	@Override
	public void onReceive(Context context, Intent intent) {
		// Kept in a field because AppThemeResponseHandler reads it later, when the asynchronous
		// response arrives.
		mcontext = context;
		cd = new ConnectionDetector(mcontext);
		// Without a connection the broadcast does nothing and no request is made.
		isInternetPresent = cd.isConnectingToInternet();
		if (isInternetPresent) {
			Log.e("service", "Started");
			getAppTheme();
		}
	}

	// Fetches the theme list from the server and stores new entries locally
	private void getAppTheme() {
		RequestParams params = new RequestParams();
		AsyncHttpClient client = new AsyncHttpClient();
		// 1 * 60 * 1000 = 60000 ms, a one-minute timeout.
		client.setTimeout(1 * 60 * 1000);
		// The RequestParams are empty, so this is a plain GET, and the reply goes to
		// AppThemeResponseHandler.
		client.get(mcontext.getString(R.string.app_theme), params,
				new AppThemeResponseHandler());
	}

	class AppThemeResponseHandler extends AsyncHttpResponseHandler {
		@Override
		public void onStart() {
			super.onStart();
		}

		@Override
		public void onSuccess(String response) {
			super.onSuccess(response);
			Log.e("response", "" + response);
			// Set as soon as a response arrives and before parsing, so the flag is "1" even when
			// the list is empty.
			Utils.saveToUserDefaults(mcontext, Constant.IS_DATAADDED, "1");
			appThemeInfo = new Gson().fromJson(response,
					AppThemeInfo.class);
			DataBaseNew dbn = new DataBaseNew(mcontext);
			// Entries are handled one at a time, and an Id counts as already stored when its
			// cursor has at least one row.
			for (int i = 0; i < appThemeInfo.listdata.size(); i++) {
				dbn.open();
				Cursor cs = dbn
						.checkForUniqueRecord(appThemeInfo.listdata.get(i).Id);
				if (cs.getCount() > 0) {
					cs.close();
				} else {

					Log.e("Banner data", ""
							+ appThemeInfo.listdata.get(i).Title);
					dbn.insertBanner(appThemeInfo.listdata.get(i).Id,
							appThemeInfo.listdata.get(i).Title,
							appThemeInfo.listdata.get(i).Icon,
							appThemeInfo.listdata.get(i).Description.replace(
									"'", "^"));
					cs.close();
				}

			}
			// The database is closed once, after every entry has been checked.
			dbn.close();

		}

		@Override
		public void onFinish() {
			super.onFinish();

		}
	}

}
