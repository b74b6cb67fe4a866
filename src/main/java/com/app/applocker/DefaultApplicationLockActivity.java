/*
 * Lists apps in a vertical RecyclerView through InitialApplicationListAdapter, which gets this
 * activity as its event listener and an ORMLite helper. startLoading shows only the progress
 * views. onLoadComplete hides every view and clicks the lock button in code, so a finished load
 * alone sets three preference flags, opens MainActivity and ends this screen. The user leaving the
 * app, or a pause while Utility.screenOnOff returns true, finishes the whole task.
 */
package com.app.applocker;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.applocker.adapter.InitialApplicationListAdapter;
import com.app.applocker.adapter.OnEventListener;
import com.app.applocker.data.DatabaseHelper;
import com.app.applocker.utils.PreferenceUtils;
import com.app.applocker.utils.Utility;
import com.j256.ormlite.android.apptools.OpenHelperManager;

public class DefaultApplicationLockActivity extends BaseActivity implements OnEventListener {

    private static final String TAG = "DefaultApplicationLockActivity";

    RecyclerView defaultApplistRecyclerView;
    Button defaultLockApp;
    ProgressBar progressBar;
    private TextView txt_progress;

    PreferenceUtils prefUtils;

    /**
     * Null until getHelper first runs, and null again after onDestroy, whose null check releases
     * only a helper that was actually obtained.
     */
    private DatabaseHelper databaseHelper = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_default_application_lock);
        prefUtils = new PreferenceUtils(this);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        txt_progress = (TextView) findViewById(R.id.txt_progress);
        defaultApplistRecyclerView = (RecyclerView) findViewById(R.id.default_app_list_recycler_view);
        defaultLockApp = (Button) findViewById(R.id.default_lock_app);

        defaultApplistRecyclerView.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        defaultApplistRecyclerView.setLayoutManager(layoutManager);

        InitialApplicationListAdapter adapter = new InitialApplicationListAdapter(this, this, getHelper());
        defaultApplistRecyclerView.setAdapter(adapter);

        defaultLockApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Vibration and both default-app flags are switched on before the hand-off; this
                // path runs the same way on a tap and from onLoadComplete.
                prefUtils.put(R.string.pref_key_vibrate, true).apply();
                prefUtils.put(R.string.pref_default_apps, true).apply();
                prefUtils.put(R.string.pref_default_get_apps, true).apply();
                Intent intent_main = new Intent(DefaultApplicationLockActivity.this,MainActivity.class);
                // The flag keeps this start from triggering onUserLeaveHint and its
                // finishAffinity; finish then closes this screen.
                intent_main.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                startActivity(intent_main);
                finish();
            }
        });
    }

    @Override
    public void onLoadComplete() {
        progressBar.setVisibility(View.GONE);
        txt_progress.setVisibility(View.GONE);
        defaultApplistRecyclerView.setVisibility(View.GONE);
        defaultLockApp.setVisibility(View.GONE);
        // performClick runs the same listener as a tap, so the flags and the move to MainActivity
        // follow without user input.
        defaultLockApp.performClick();
    }

    @Override
    public void startLoading() {
        progressBar.setVisibility(View.VISIBLE);
        txt_progress.setVisibility(View.VISIBLE);
        defaultApplistRecyclerView.setVisibility(View.GONE);
        defaultLockApp.setVisibility(View.GONE);
    }

    @Override
    public void onDirtyStateChanged(boolean isDirty) {

    }

    /**
     * Opens the helper on the first call and reuses it after that; ORMLite counts each getHelper,
     * so onDestroy releases it once.
     */
    private DatabaseHelper getHelper() {
        if (databaseHelper == null) {
            databaseHelper = OpenHelperManager.getHelper(this, DatabaseHelper.class);
        }

        return databaseHelper;
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();

            finishAffinity();


    }

    @Override
    protected void onPause() {
        // A pause closes the task only when Utility.screenOnOff returns true; otherwise it is a
        // plain pause.
        if(Utility.screenOnOff(this))
        {
            finishAffinity();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (databaseHelper != null) {
            OpenHelperManager.releaseHelper();
            databaseHelper = null;
        }
    }
}
