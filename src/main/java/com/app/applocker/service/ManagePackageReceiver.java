/*
 * Reacts to system broadcasts for an app locker: when a package is installed it records the
 * package in the lock-list database and may show an overlay asking whether to lock it, and when a
 * package is removed it deletes that package's rows. On boot, on a "restartService" action or on
 * screen off, it starts the matching service unless that service's static running flag is set. The
 * install path must call initView, setViewText and show in that order, because setViewText writes
 * into views that initView inflates and show adds the view that initView built. The overlay's
 * buttons and key listener read fields set during that path, and each closes the overlay through
 * dismiss.
 */
package com.app.applocker.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.app.applocker.R;
import com.app.applocker.data.DatabaseHelper;
import com.app.applocker.model.AppListInfo;
import com.app.applocker.utils.PreferenceUtils;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.List;

/**
 * Implementing View.OnKeyListener lets the overlay view send its key events to onKey on this same
 * instance.
 */
public class ManagePackageReceiver extends BroadcastReceiver implements View.OnKeyListener {
    public static final String TAG = ManagePackageReceiver.class.getName();

    /**
     * Holds the latest password check; while it is true, install and removal broadcasts leave the
     * database untouched.
     */
    boolean empty;
    Context context;
    private WindowManager mWindowManger;
    private WindowManager.LayoutParams mLayoutParams;
    private View mDialogView;
    private Button mTextAdd, mTextCancel;
    private TextView mTextAppName;
    /**
     * mNewAddAppName holds the installed package name cut from the intent data;
     * mNewAddAppPackageName is the name matched in the installed-package list, and the Add button
     * locks that package.
     */
    private String mNewAddAppName, mNewAddAppPackageName;
    /**
     * Filled from the new package's PackageInfo; if the lookup fails, they keep their earlier
     * values, 0 and null on a new instance.
     */
    int versionCode = 0;
    String versionName = null;

    Dao<AppListInfo, Integer> appInfoDao;
    private DatabaseHelper databaseHelper = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        Log.d("Action>> ", intent.getAction());
        switch (intent.getAction()) {
            case Intent.ACTION_PACKAGE_ADDED:
                String appName = null;
                // The locker list is only maintained once a password exists; with no password the
                // install is ignored entirely. An update (EXTRA_REPLACING) keeps the app's row.
                empty = new PreferenceUtils(context).isCurrentPasswordEmpty();
                if (!empty && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
                    PackageManager packageManager = context.getPackageManager();
                    String dataString = intent.getDataString();
                    // The data URI has the form "package:com.example.app", so its scheme-specific
                    // part is the bare package name "com.example.app".
                    String pkgName = intent.getData().getEncodedSchemeSpecificPart();

                    if (null != context) {
                        ApplicationInfo applicationInfo = null;
                        try {
                            applicationInfo = packageManager.getApplicationInfo(pkgName, 0);
                            appName = (String) (applicationInfo != null ? packageManager.getApplicationLabel(applicationInfo) : "(unknown)");

                            PackageInfo info = context.getPackageManager().getPackageInfo(pkgName, 0);

                            versionCode = info.versionCode;
                            versionName = info.versionName;
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }

                        // This is a substring test, so the locker's own package is skipped, and so
                        // is any package whose name contains it, such as one that adds ".plugin"
                        // to it.
                        if (!pkgName.contains(context.getPackageName())) {
                            try {
                                //Getting AppListDao
                                appInfoDao = getHelper().getAppInfoDao();
                                // Add new installed app to PIN locker list
                                AppListInfo appListInfo = new AppListInfo(pkgName, appName, true, String.valueOf(versionCode), versionName, AppListInfo.PRIORITY_NORMAL_APPS);
                                appInfoDao.create(appListInfo);
                            } catch (SQLException sqE) {
                                sqE.printStackTrace();
                            }

                            // Show warning dialog to lock new installed app,
                            // only when the new install option is enabled in settings.
                            if (new PreferenceUtils(context).getBoolean(R.string.pref_key_notify_new_install, false)) {
                                // Drops the first eight characters, which are the "package:"
                                // prefix of the data string, and leaves the package name that
                                // setViewText searches for.
                                mNewAddAppName = dataString.substring(8, dataString.length()).trim();
                                initView();
                                setViewText();
                                show();
                            }
                        }
                    }
                }
                break;
            case Intent.ACTION_PACKAGE_REMOVED:
                try {
                    // Same password gate as on install, so removals made while no password is set
                    // leave stale rows behind. The removal half of an update keeps the row.
                    empty = new PreferenceUtils(context).isCurrentPasswordEmpty();
                    if (!empty && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
                        // Same URI form as on install: the scheme-specific part is the removed
                        // package's name.
                        String pkgName = intent.getData().getEncodedSchemeSpecificPart();
                        //Deleting packageName from AppListDao
                        if (!pkgName.contains(context.getPackageName())) {
                            appInfoDao = getHelper().getAppInfoDao();
                            DeleteBuilder<AppListInfo, Integer> deleteBuilder = appInfoDao.deleteBuilder();
                            deleteBuilder.where().eq("package_name", pkgName);
                            // Deletes every row whose package_name equals the removed package, so
                            // duplicate rows are all cleared.
                            appInfoDao.delete(deleteBuilder.prepare());
                            Log.v("TAG", "Package removed");
                        }
                    }
                } catch (SQLException sqE) {
                    sqE.printStackTrace();
                }
                break;
            case Intent.ACTION_BOOT_COMPLETED:
            // The custom "restartService" action shares the boot handling and falls through to the
            // same service start.
            case "restartService":
                // The static isRunning flag stops a second start while the service runs; from
                // Android O on, a background receiver must use startForegroundService.
                if (!SecureApplicationService.isRunning) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        context.startForegroundService(new Intent(context.getApplicationContext(), SecureApplicationService.class));
                    } else {
                        context.startService(new Intent(context.getApplicationContext(), SecureApplicationService.class));
                    }
                }
                break;
            case Intent.ACTION_SCREEN_OFF:
                // Same pattern as above, applied to LockscreenService on screen off.
                if (!LockscreenService.isRunning) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        context.startForegroundService(new Intent(context.getApplicationContext(), LockscreenService.class));
                    } else {
                        context.startService(new Intent(context.getApplicationContext(), LockscreenService.class));
                    }
                }
                break;
        }
    }

    private void initView() {
        mWindowManger = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mDialogView = LayoutInflater.from(context).inflate(R.layout.add_lock_install_dialog, null);
        mTextAdd = (Button) mDialogView.findViewById(R.id.dialog_add_lock_add);
        mTextCancel = (Button) mDialogView.findViewById(R.id.dialog_add_lock_cancel);
        mTextAppName = (TextView) mDialogView.findViewById(R.id.dialog_add_lock_appName);
        // A full-screen, translucent system overlay of TYPE_PHONE, so the dialog appears over
        // whatever app is in front even though it starts from a receiver and not an activity.
        mLayoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                        | WindowManager.LayoutParams.FLAG_FULLSCREEN
                        | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                PixelFormat.TRANSLUCENT);
        mLayoutParams.gravity = Gravity.CENTER;
        // Together with the next line, this makes the overlay able to take focus in touch mode, so
        // the back key reaches onKey.
        mDialogView.setOnKeyListener(this);
        mDialogView.setFocusableInTouchMode(true);
        setOnClickListener();

    }

    private void setViewText() {
        PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> packageInfoList = packageManager.getInstalledPackages(0);
        // A linear scan over all installed packages. If no package matches, mNewAddAppPackageName
        // stays unset and the label keeps its layout text.
        for (int i = 0, size = packageInfoList.size(); i < size; i++) {
            PackageInfo info = packageInfoList.get(i);
            if (info.packageName.equals(mNewAddAppName)) {
                String appName = packageInfoList.get(i).applicationInfo.loadLabel(context.getPackageManager()).toString();
                // Used to lock the newly installed app.
                mNewAddAppPackageName = packageInfoList.get(i).applicationInfo.packageName;

                // An app with an empty label still gets a readable prompt.
                if (null == appName || appName.length() == 0) {
                    appName = "Newly installed application";
                }
                mTextAppName.setTypeface(Typeface.DEFAULT_BOLD);
                mTextAppName.setText("Do you want to lock '" + appName + "' app?");
                break;
            }
        }
    }

    private void setOnClickListener() {
        mTextAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    //Getting AppListDao
                    Dao<AppListInfo, Integer> appInfoDao = getHelper().getAppInfoDao();
                    //Setting locked property
                    UpdateBuilder<AppListInfo, Integer> updateBuilder = appInfoDao.updateBuilder();
                    // Matches on the package name found by setViewText. Every row for that package
                    // gets islocked set to true.
                    updateBuilder.where().eq("package_name", mNewAddAppPackageName);
                    updateBuilder.updateColumnValue("islocked", true);
                    updateBuilder.update();
                } catch (SQLException sqE) {
                    sqE.printStackTrace();
                }
                // The overlay is removed whether or not the update worked.
                dismiss();
            }
        });
        mTextCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * Adds the view built by initView; dismiss later removes that same view.
     */
    private void show() {
        mWindowManger.addView(mDialogView, mLayoutParams);
    }

    private void dismiss() {
        mWindowManger.removeView(mDialogView);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Every key event is consumed, so keys never reach what lies below the overlay. Only the
        // back key also closes it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
            return true;
        }
        return true;
    }

    private DatabaseHelper getHelper() {
        // The helper is created on first use and then kept in the field, so later database calls
        // on this instance reuse it.
        if (databaseHelper == null) {
            databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        }
        return databaseHelper;
    }
}
