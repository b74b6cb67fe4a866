package com.app.applocker;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.provider.Settings;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.app.applocker.adapter.ApplicationListAdapter;
import com.app.applocker.adapter.OnEventListener;
import com.app.applocker.data.DatabaseHelper;
import com.app.applocker.screenlocker.PermissionActivity;
import com.app.applocker.service.SecureApplicationService;
import com.j256.ormlite.android.apptools.OpenHelperManager;

/**
 * The app locker's home: the installed apps in their two sections, each with a switch that locks
 * it, and a search box over them.
 */
public class MainActivity extends BaseActivityNew implements OnEventListener {

    private DatabaseHelper databaseHelper;
    private View progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.activity_app_list, frameLayout);
        tvTitle.setText("App Locker");
        progress = findViewById(R.id.progress);
        // Each getHelper must be paired with one releaseHelper; the release happens in onDestroy.
        databaseHelper = OpenHelperManager.getHelper(this, DatabaseHelper.class);
        RecyclerView list = (RecyclerView) findViewById(R.id.rv_apps);
        list.setLayoutManager(new LinearLayoutManager(this));
        // The adapter reports its loading through this activity's startLoading and onLoadComplete,
        // which show and hide the progress view.
        final ApplicationListAdapter adapter = new ApplicationListAdapter(this, this, databaseHelper);
        list.setAdapter(adapter);
        ((EditText) findViewById(R.id.et_search)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                adapter.filter(s.toString());
            }
        });
    }

    /**
     * The lock needs to see which app is in front and to draw over it: the monitor starts, and
     * the user is asked for whichever access is still missing.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The monitor is restarted on every resume, including when returning from the settings
        // screens opened below.
        SecureApplicationService.restart(this);
        AppOpsManager appOps = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
        // Only one request is made per resume: usage access first, then overlay. Coming back from
        // settings resumes this screen, which checks again for whatever is still missing.
        if (appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), getPackageName()) != AppOpsManager.MODE_ALLOWED) {
            startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
        } else if (!Settings.canDrawOverlays(this)) {
            startActivity(new Intent(this, PermissionActivity.class));
        }
    }

    @Override
    public void startLoading() {
        progress.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadComplete() {
        progress.setVisibility(View.GONE);
    }

    @Override
    public void onDirtyStateChanged(boolean isDirty) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This is the release paired with the getHelper in onCreate.
        OpenHelperManager.releaseHelper();
    }
}
