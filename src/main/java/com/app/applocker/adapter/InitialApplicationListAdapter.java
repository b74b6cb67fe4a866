package com.app.applocker.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.app.applocker.R;
import com.app.applocker.data.DatabaseHelper;
import com.app.applocker.model.AppListInfo;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The first load of the app locker: every launchable installed app goes into the AppListInfo
 * table, the important ones with priority 5 and locked, the rest with priority 1 and unlocked. It
 * lists them as they are stored.
 */
public class InitialApplicationListAdapter extends RecyclerView.Adapter<InitialApplicationListAdapter.AppViewHolder> {

    /** Apps whose content is private enough to be locked by default. */
    private static final List<String> IMPORTANT_APPS = Arrays.asList(
            "com.android.settings", "com.android.vending", "com.android.contacts",
            "com.google.android.contacts", "com.android.mms", "com.google.android.apps.messaging",
            "com.android.gallery3d", "com.google.android.apps.photos", "com.google.android.gm",
            "com.whatsapp", "com.facebook.katana", "com.facebook.orca", "com.instagram.android");

    private final Context mContext;
    private final OnEventListener mListener;
    private final DatabaseHelper databaseHelper;
    private final List<AppListInfo> mItems = new ArrayList<>();

    public InitialApplicationListAdapter(Context context, OnEventListener listener, DatabaseHelper dbHelper) {
        mContext = context;
        mListener = listener;
        databaseHelper = dbHelper;
        // Loading starts in the constructor. onPreExecute runs inside execute, so the listener
        // must be ready for startLoading before the constructor returns.
        new LoaderClass().execute();
    }

    /**
     * Runs off the main thread; apps already in the table are left as they are.
     */
    private List<AppListInfo> loadInstalledApplications() {
        PackageManager packageManager = mContext.getPackageManager();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        List<AppListInfo> apps = new ArrayList<>();
        try {
            Dao<AppListInfo, Integer> appInfoDao = databaseHelper.getAppInfoDao();
            for (ResolveInfo resolveInfo : packageManager.queryIntentActivities(launcher, 0)) {
                String packageName = resolveInfo.activityInfo.packageName;
                // Skips this app itself and any package already stored. The check runs after each
                // create, so a package with several launcher activities gets only one row.
                if (packageName.equals(mContext.getPackageName())
                        || !appInfoDao.queryForEq("package_name", packageName).isEmpty()) {
                    continue;
                }
                boolean important = IMPORTANT_APPS.contains(packageName);
                // These stay null if the package is gone by the time it is looked up, and the row
                // is still stored.
                String versionCode = null, versionName = null;
                try {
                    PackageInfo info = packageManager.getPackageInfo(packageName, 0);
                    versionCode = String.valueOf(info.versionCode);
                    versionName = info.versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                AppListInfo app = new AppListInfo(packageName, String.valueOf(resolveInfo.loadLabel(packageManager)),
                        important, versionCode, versionName,
                        important ? AppListInfo.PRIORITY_IMPORTANT_APPS : AppListInfo.PRIORITY_NORMAL_APPS);
                appInfoDao.create(app);
                // Only rows created in this pass are returned, so packages stored earlier do not
                // appear in the list.
                apps.add(app);
            }
        } catch (SQLException e) {
            // An SQLException ends the pass. Rows created before it stay in the table and in the
            // returned list.
            e.printStackTrace();
        }
        return apps;
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AppViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.application_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(AppViewHolder holder, int position) {
        AppListInfo app = mItems.get(position);
        holder.lockAppSwitch.setText(app.getAppName());
        holder.lockAppSwitch.setChecked(app.getLocked());
        try {
            holder.app_icon.setImageDrawable(mContext.getPackageManager().getApplicationIcon(app.getPackageName()));
        } catch (PackageManager.NameNotFoundException e) {
            // Cleared so a recycled row does not keep another app's icon once this package is no
            // longer installed.
            holder.app_icon.setImageDrawable(null);
        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @SuppressLint("StaticFieldLeak")
    private class LoaderClass extends AsyncTask<Void, Void, List<AppListInfo>> {

        @Override
        protected void onPreExecute() {
            mListener.startLoading();
        }

        @Override
        protected List<AppListInfo> doInBackground(Void... voids) {
            return loadInstalledApplications();
        }

        @Override
        protected void onPostExecute(List<AppListInfo> apps) {
            // Runs on the main thread, so mItems is only changed there.
            mItems.addAll(apps);
            notifyDataSetChanged();
            mListener.onLoadComplete();
        }
    }

    static class AppViewHolder extends RecyclerView.ViewHolder {
        final SwitchCompat lockAppSwitch;
        final ImageView app_icon;

        AppViewHolder(View view) {
            super(view);
            lockAppSwitch = (SwitchCompat) view.findViewById(R.id.lockAppSwitch);
            app_icon = (ImageView) view.findViewById(R.id.app_icon);
        }
    }
}
