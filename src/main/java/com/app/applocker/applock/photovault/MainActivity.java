/*
 * Main screen of the photo vault. On creation it picks and saves a default vault storage location
 * if none is stored yet. It then builds a navigation drawer whose list positions drive
 * displayview, and checks the write-storage permission so the hidden images folder can be created.
 * displayview either swaps the fragment in the content frame or starts other screens and dialogs.
 * Image picking keeps chooserType and filePath in fields that survive recreation, and routes the
 * chosen thumbnail through handler into stored Base64 text. The backup and restore dialogs run
 * AsyncTasks that recursively copy between the vault path and Constant.BackupPath, while
 * drawerState, set by the drawer toggle, decides when clicks and Back close the drawer.
 */
package com.app.applocker.applock.photovault;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.applocker.DashBoardActivity;
import com.app.applocker.DefaultApplicationLockActivity;
import com.app.applocker.R;
import com.app.applocker.SecureApplicationActivity;
import com.app.applocker.applock.adapter.MenuOptionAdapter;
import com.app.applocker.applock.adapter.StorageListAdapter;
import com.app.applocker.applock.fragment.ChangeBackgroundFragment;
import com.app.applocker.applock.fragment.HackAttemptFragment;
import com.app.applocker.applock.fragment.PhotoLockFragment;
import com.app.applocker.applock.fragment.SettingFragment;
import com.app.applocker.applock.object.OptionMenu;
import com.app.applocker.applock.utils.Constant;
import com.app.applocker.applock.utils.Utils;
import com.app.applocker.utils.PreferenceUtils;
import com.app.applocker.utils.Utility;
import com.app.applocker.videolock.activity.VideoMainActivity;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;
import com.kbeanie.imagechooser.api.ChosenImage;
import com.kbeanie.imagechooser.api.ImageChooserListener;
import com.kbeanie.imagechooser.api.ImageChooserManager;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import smartdevelop.ir.eram.showcaseviewlib.GuideView;

/**
 * Implements the scroll callbacks that drive the flexible header and the image chooser callbacks;
 * the activity passes itself as the listener to every ImageChooserManager it builds.
 */
@SuppressLint("NewApi") public class MainActivity extends BaseActivity implements ObservableScrollViewCallbacks, ImageChooserListener {

    MenuOptionAdapter navigationDrawerAdapter;
    /**
     * Holds the fragment looked up from the content frame when a sort item is picked in the
     * options menu.
     */
    PhotoLockFragment fragment;
    public DrawerLayout drawerLayout;
    private ListView leftDrawerList;
    private String[] leftSliderData = {"Home", "Android", "Sitemap", "S"};
    /**
     * Filled once in nitView; its order, offset by the list header, gives the drawer positions
     * that displayview switches on.
     */
    ArrayList<OptionMenu> listOptionMenu = new ArrayList<>();
    private ActionBarDrawerToggle drawerToggle;
    private Toolbar toolbar;
    private Intent intent;
    /**
     * Last fragment placed by displayview or Restore, or null after a position that starts a
     * screen or a dialog; handler checks it to refresh a shown ChangeBackgroundFragment.
     */
    Fragment newContent;
    /**
     * Sizes and views from here through mFlexibleSpaceShowFabOffset are only read by
     * updateFlexibleSpaceText and the FAB show and hide methods.
     */
    private int mFlexibleSpaceImageHeight;
    private int mFlexibleSpaceHeight;
    private View mFlexibleSpaceView;
    private TextView mTitleView;
    private View mToolbarView;
    private View mFab;
    private int mFabMargin;
    /**
     * Tracks the FAB's last animated state so showFab and hideFab start an animation only when the
     * state changes, not on every scroll event.
     */
    private boolean mFabIsShown;
    private int mActionBarSize;
    private int mFlexibleSpaceShowFabOffset;
    /**
     * Path returned by the chooser's choose(); saved in instance state so reinitializeImageChooser
     * can hand it back after the activity is recreated.
     */
    private String filePath;
    /**
     * Request code of the last chooser: 291 for gallery and 294 for camera, the same two codes
     * onActivityResult accepts.
     */
    private int chooserType;
    private String path;
    private ImageChooserManager imageChooserManager;
    private View guidview;
    private StorageListAdapter storageAdapter;
    private File backupFolder;
    private Fragment newFragment;
    /**
     * Small-thumbnail path of the last chosen image, written in onImageChosen and decoded by
     * handler.
     */
    private String thumbpath;
    private PreferenceUtils prefs;
    /**
     * Holds the stored storage label, such as "Internal Storage [Phone]", and not a folder path;
     * empty until a label is saved.
     */
    private String storagePath = "";
    /**
     * Result of the permission check made in onCreate.
     */
    private boolean permission;
    File file;
    private File nomediaFile;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        // prefs must exist before the storage setup, the permission check and createdir below, so
        // it is built right after the layout.
        prefs = new PreferenceUtils(MainActivity.this);

        // getSdCardPaths gives null when no storage path is found; the phone's storage is used then.
        ArrayList<String> minternalStoragePath = new ArrayList<>();
        // The empty list built on the previous line is replaced by this result.
        minternalStoragePath = PreferenceUtils.getSdCardPaths(MainActivity.this, true);
        Log.d("TAG", "storage" + minternalStoragePath);
        Log.d("TAG", "storage" + prefs.getString(R.string.pref_def_storage));

        // The empty default makes the check below also cover a key that was never written.
        storagePath = prefs.getString(R.string.pref_def_storage, "");
        // No storage chosen yet: pick a default vault location
        if (storagePath == null || storagePath.equalsIgnoreCase("")) {
            try {
                // A single path means only the phone's own storage is present, so the vault goes
                // under the primary external storage directory. With more paths, the second entry
                // is the SD card; the first is the phone's own storage.
                if (minternalStoragePath == null || minternalStoragePath.size() == 1) {
                    // For example, with only one path the vault folder becomes the primary
                    // external storage directory plus "/.Vault_Hidden".
                    Constant.strStoragePath = Environment.getExternalStorageDirectory() + "/.Vault_Hidden";
                    Constant.strStorage = "Internal Storage [Phone]";
                } else {
                    Constant.strStoragePath = minternalStoragePath.get(1) + "/.Vault_Hidden";
                    Constant.strStorage = "External Storage [SD Card]";
                }
                // Both the label and the full path are saved; the rest of this class reads the
                // path key, not Constant, when it needs the vault folder.
                prefs.put(R.string.pref_def_storage,Constant.strStorage);
                prefs.put(R.string.pref_def_storage_path,Constant.strStoragePath);
                prefs.apply();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        // nitView must run before initDrawer, because it looks up the toolbar and drawerLayout
        // that the toggle is built from; it also shows the first fragment.
        nitView();
        // On API 23 and later without the grant, this starts the system request and returns false,
        // and folder creation then waits for onRequestPermissionsResult.
        permission = isStoragePermissionGranted();
        // Runs whatever the permission result is; createdir leaves an existing folder as it is, so
        // repeating the call made inside the permission check has no effect.
        createdir(prefs.getString(R.string.pref_def_storage_path) + "/Images/hidden");
        if (toolbar != null) {
            toolbar.setTitle("Image Locker");
            setSupportActionBar(toolbar);
        }
        initDrawer();

    }

    private void nitView() {

        guidview = findViewById(R.id.guidview);
        leftDrawerList = (ListView) findViewById(R.id.left_drawer);
        View headerView = LayoutInflater.from(this).inflate(R.layout.view_header, null);
        // The header takes ListView position 0, so option i in listOptionMenu sits at position i +
        // 1; this is why displayview treats 0 as the photo screen.
        leftDrawerList.addHeaderView(headerView);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        drawerLayout.setStatusBarBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));

        // prepare the drawer menu options
        navigationDrawerAdapter = new MenuOptionAdapter(this);
        leftDrawerList.setAdapter(navigationDrawerAdapter);
        OptionMenu optionMenu = new OptionMenu();
        optionMenu.title = "Calc Vault";
        optionMenu.resource = R.drawable.ic_calculator;
        listOptionMenu.add(optionMenu);

        optionMenu = new OptionMenu();
        optionMenu.title = "App Locker";
        optionMenu.resource = R.drawable.ic_applock;
        listOptionMenu.add(optionMenu);

        optionMenu = new OptionMenu();
        optionMenu.title = "Video Locker";
        optionMenu.resource = R.drawable.ic_video_locker;
        listOptionMenu.add(optionMenu);

        optionMenu = new OptionMenu();
        optionMenu.title = "Backup & Restore";
        optionMenu.resource = R.drawable.ic_backup;
        listOptionMenu.add(optionMenu);

        optionMenu = new OptionMenu();
        optionMenu.title = "Storage";
        optionMenu.resource = R.drawable.ic_storage;
        listOptionMenu.add(optionMenu);

        optionMenu = new OptionMenu();
        optionMenu.title = "About Us";
        optionMenu.resource = R.drawable.ic_about;
        listOptionMenu.add(optionMenu);

        optionMenu = new OptionMenu();
        optionMenu.title = "Rate 5 Star";
        optionMenu.resource = R.drawable.ic_rate;
        listOptionMenu.add(optionMenu);

        optionMenu = new OptionMenu();
        optionMenu.title = "Settings";
        optionMenu.resource = R.drawable.icon_setting;
        listOptionMenu.add(optionMenu);

        optionMenu = new OptionMenu();
        optionMenu.title = "Intruders";
        optionMenu.resource = R.drawable.ic_camera;
        listOptionMenu.add(optionMenu);

        optionMenu = new OptionMenu();
        optionMenu.title = "Lock type";
        optionMenu.resource = R.drawable.ic_lock_theme;
        listOptionMenu.add(optionMenu);
        // The order of the options here fixes their list positions 1 to 10, which must match the
        // cases in displayview.
        navigationDrawerAdapter.addAll(listOptionMenu);
        // Asks the framework to rebuild the options menu before the first screen is shown.
        invalidateOptionsMenu();
        // Shows the photo fragment at start; drawerState is still false here, so no drawer is
        // closed.
        displayview(0);
        // Clicks report ListView positions that include the header, which matches the numbering in
        // displayview.
        leftDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                invalidateOptionsMenu();
                displayview(position);

                // displayview already closes an open drawer; this repeats the close after the call
                // returns.
                if (drawerState) {

                    drawerLayout.closeDrawers();
                }
            }
        });

    }

    /**
     * Creates the toggle that links the toolbar's navigation icon to the drawer and keeps
     * drawerState in step with whether the drawer has settled open or closed.
     */
    private void initDrawer() {
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {

            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                drawerState = false;


            }

            /** Called when a drawer has settled in a completely open state. */
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                drawerState = true;

            }
        };
        // The toggle is registered as the drawer listener, so the two overrides above are what
        // update drawerState.
        drawerLayout.setDrawerListener(drawerToggle);
    }


    @SuppressLint("NewApi")
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncing after the state restore makes the toolbar icon match the drawer's actual open or
        // closed state.
        drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The toggle is told about configuration changes so its icon and sizes stay correct after,
        // for example, a rotation.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * Creating Options menu
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_imagelocker, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // No menu items are changed here; the inflated menu is shown as it is.
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Called when a particular item from the overflow menu is selected. Handling of the ActionBarDrawerToggle item event is required for it
     * operate properly.
     */
    @SuppressLint("NewApi")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toggle takes the navigation-icon press that opens or closes the drawer; any other
        // item falls through to the sort switch.
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        // Sort the photo list by the chosen criterion
        switch (item.getItemId()) {


            case R.id.action_name:
                // Each sort case looks up the fragment now in the content frame and asks it to
                // reorder its photos.
                fragment = (PhotoLockFragment) getSupportFragmentManager().findFragmentById(R.id.content_frame);
                fragment.setSortByName();

                break;
            case R.id.action_date:
                fragment = (PhotoLockFragment) getSupportFragmentManager().findFragmentById(R.id.content_frame);
                fragment.setSortByDate();
                break;
            case R.id.action_size:
                fragment = (PhotoLockFragment) getSupportFragmentManager().findFragmentById(R.id.content_frame);
                fragment.setSortBySize();
                break;


        }

        // Sort items are not reported as consumed here; the return value comes from the
        // superclass.
        return super.onOptionsItemSelected(item);

    }

    /**
     * True only while the drawer has settled fully open; clicks, displayview and Back close the
     * drawer only when it is set.
     */
    boolean drawerState = false;

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; otherwise the activity sets RESULT_OK for whoever
        // started it and finishes.
        if (drawerState) {
            drawerLayout.closeDrawers();
        } else {
            setResult(RESULT_OK);
            finish();
            super.onBackPressed();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();

        // When the stored flag reads 0 it is set to 1, so this block runs only until the flag has
        // been saved once.
        if (Utils.getIntegerFromUserDefaults(getApplicationContext(), "is_service_firsttime") == 0) {


            Log.e("start service", "1");
            Utils.saveIntegerToUserDefaults(MainActivity.this, "is_service_firsttime", 1);
        }
    }

    /**
     * Position 0 is the list header and shows the photo fragment. Positions 1 to 10 follow the
     * option order built in nitView. Most of them start another screen or open a dialog; settings
     * and intruders swap the fragment.
     */
    public void displayview(int position) {
        // Position 0 is the list header; a new PhotoLockFragment replaces whatever the content
        // frame holds.
        if (position == 0) {
            newContent = new PhotoLockFragment();
            if (newContent != null) {
                getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, newContent).commit();
            }
        } else {
            // Cleared so that only the cases which assign a fragment reach the replace below.
            newContent = null;
            switch (position) {
                case 1: //Calc Vault
                    intent = new Intent(MainActivity.this, DashBoardActivity.class);
                    // FLAG_ACTIVITY_NO_USER_ACTION keeps this launch from counting as the user
                    // leaving, so onUserLeaveHint is not called for it.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    startActivity(intent);
                    break;
                case 2: // App Locker
                    // When isCurrentPasswordEmpty is true, SecureApplicationActivity opens with
                    // ACTION_APP_FIRST; otherwise the screen depends on pref_default_get_apps.
                    if (prefs.isCurrentPasswordEmpty()) {
                        intent = new Intent(MainActivity.this, SecureApplicationActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                        intent.putExtra("ACTION", Utility.ACTION_APP_FIRST);
                        startActivity(intent);
                    } else {
                        // When pref_default_get_apps is true, the app locker's own MainActivity
                        // opens and the inner break skips the default-lock screen below.
                        if (prefs.getBoolean(R.string.pref_default_get_apps, false)) {
                            Intent i = new Intent(MainActivity.this, com.app.applocker.MainActivity.class);
                            i.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                            startActivity(i);
                            break;
                        }
                        intent = new Intent(MainActivity.this, DefaultApplicationLockActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                        intent.putExtra("ACTION", Utility.ACTION_APP_FIRST);
                        startActivity(intent);
                    }
                    break;
                case 3: // Video Locker
                    intent = new Intent(MainActivity.this, VideoMainActivity.class);
                    startActivity(intent);
                    break;
                case 4: //backup and restore
                    setBackupDialog();
                    break;
                case 5: //Storage
                    // The storage guide shows first until its dismissal stores
                    // pref_key_guide_default_storage; after that this position opens the storage
                    // dialog directly.
                    if (!prefs.getBoolean(R.string.pref_key_guide_default_storage,false)) {
                        showGuide();
                    } else {
                        setStorageDialog();
                    }

                    break;
                case 6: //About us
                    intent = new Intent(MainActivity.this, AboutusActivity.class);
                    startActivity(intent);
                    break;
                case 7: // Rate 5 Star
                    // The store page address is built from this app's own package name and opened
                    // with ACTION_VIEW.
                    final String url = "https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName();
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                    break;
                case 8: // Settings
                    newContent = new SettingFragment();
                    break;
                case 9: // Intruders
                    newContent = new HackAttemptFragment();
                    break;
                case 10: // Lock type
                    startActivity(new Intent(MainActivity.this, SettingTabActivity.class));
                    break;
            }
            // Only settings and intruders leave newContent set, and their fragment replaces the
            // shown one.
            if (newContent != null) {
                getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, newContent).commit();
            }
        }

        // Any selection closes the drawer if it is open, whether or not the content changed.
        if (drawerState) {
            drawerLayout.closeDrawers();

        }
    }

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        // Every scroll step re-places the header, the title and the FAB from the new scroll
        // offset.
        updateFlexibleSpaceText(scrollY);
    }

    @Override
    public void onDownMotionEvent() {
    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {
    }

    /**
     * Moves the flexible space, scales and moves the title and moves the FAB according to the scroll position.
     *
     * @param scrollY The scroll Y position of the target, where {@code 0} indicates
     *                the top of the content.
     */
    private void updateFlexibleSpaceText(int scrollY) {
        // Translate overlay and image <----
        ViewHelper.setTranslationY(mFlexibleSpaceView, -scrollY);


        // Translate List title <--------
        int minOverlayTransitionY = mActionBarSize - mFlexibleSpaceView.getHeight();
        // adjustedScrollY clamps scrollY into 0 to mFlexibleSpaceHeight, so scrolling past the
        // header leaves the title at its smallest size and position; minOverlayTransitionY is how
        // far the header may move up before only the action bar's height is left.
        int adjustedScrollY = (int) ScrollUtils.getFloat(scrollY, 0, mFlexibleSpaceHeight);
        // Example: a flexible height of 200 and a toolbar of 56 give a maxScale of (200 - 56) /
        // 56, about 2.57.
        float maxScale = (float) (mFlexibleSpaceHeight - mToolbarView.getHeight()) / mToolbarView.getHeight();
        // The ratio falls linearly from maxScale at scroll 0 to 0 at full scroll; with the numbers
        // above, scroll 100 gives 0.5 * 2.57 = 1.29, so the scale is 2.29, and at full scroll the
        // scale is 1.
        float currentScaleRatio = (float) (mFlexibleSpaceHeight - adjustedScrollY) / mFlexibleSpaceHeight * maxScale;
        float scale = 1 + currentScaleRatio;
        // A top-left pivot makes the title grow right and down from its corner, so the translation
        // below controls where its top edge sits.
        ViewHelper.setPivotX(mTitleView, 0);
        ViewHelper.setPivotY(mTitleView, 0);
        ViewHelper.setScaleX(mTitleView, scale);
        ViewHelper.setScaleY(mTitleView, scale);
        // This puts the bottom of the scaled title at the bottom of the flexible space when
        // nothing is scrolled.
        int maxTitleTranslationY = mToolbarView.getHeight() + mFlexibleSpaceHeight - (int) (mTitleView.getHeight() * scale);
        // The multiplication comes before the integer division, so the result moves smoothly from
        // maxTitleTranslationY at scroll 0 down to 0 at full scroll.
        int titleTranslationY = (int) (maxTitleTranslationY * (mFlexibleSpaceHeight - adjustedScrollY) / mFlexibleSpaceHeight);
        ViewHelper.setTranslationY(mTitleView, titleTranslationY);


        // Replaces the unclamped translation set at the top of the method. Example: action bar 56
        // and header height 256 give a minimum of -200, so a scroll of 300 stops the header at
        // -200.
        ViewHelper.setTranslationY(mFlexibleSpaceView, ScrollUtils.getFloat(-scrollY, minOverlayTransitionY, 0));


        // Translate FAB <--------------------

        int maxFabTranslationY = mFlexibleSpaceImageHeight - mFab.getHeight() / 2;
        // Keeps the FAB's centre on the header's lower edge, clamped between the action bar edge
        // and the image bottom. Example: image 240, FAB 56 and action bar 56 give 212 at scroll 0,
        // and a scroll of 300 is clamped to 28.
        float fabTranslationY = ScrollUtils.getFloat(-scrollY + mFlexibleSpaceImageHeight - mFab.getHeight() / 2, mActionBarSize - mFab.getHeight() / 2, maxFabTranslationY);
        // Below API 11 views have no translation properties, so the FAB is placed through its
        // layout margins and a new layout pass.
        if (Build.VERSION.SDK_INT < 11) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mFab.getLayoutParams();
            lp.leftMargin = mFlexibleSpaceView.getWidth() - mFabMargin - mFab.getWidth();
            lp.topMargin = (int) fabTranslationY;
            mFab.requestLayout();
        } else {
            // The x offset puts the FAB's right edge mFabMargin in from the header's right edge.
            ViewHelper.setTranslationX(mFab, mFlexibleSpaceView.getWidth() - mFabMargin - mFab.getWidth());
            ViewHelper.setTranslationY(mFab, fabTranslationY);
        }


        // Show/hide FAB <--------------------
        if (fabTranslationY < mFlexibleSpaceShowFabOffset) {
            hideFab();
        } else {
            showFab();
        }
    }

    private void showFab() {
        if (!mFabIsShown) {

            // Cancelling first stops a running hide animation from finishing after this show
            // starts; hideFab does the same in reverse.
            ViewPropertyAnimator.animate(mFab).cancel();
            ViewPropertyAnimator.animate(mFab).scaleX(1).scaleY(1).setDuration(200).start();
            mFabIsShown = true;
        }
    }

    private void hideFab() {
        if (mFabIsShown) {
            ViewPropertyAnimator.animate(mFab).cancel();
            ViewPropertyAnimator.animate(mFab).scaleX(0).scaleY(0).setDuration(200).start();
            mFabIsShown = false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // 291: pick from gallery, 294: take picture
        if (resultCode == RESULT_OK && (requestCode == 291 || requestCode == 294)) {
            // After the activity is recreated, the manager field is null; it is rebuilt from the
            // restored chooserType and filePath before the result is handed over.
            if (imageChooserManager == null) {
                reinitializeImageChooser();
            }
            // The manager turns the returned intent into an onImageChosen or onError callback on
            // this activity.
            imageChooserManager.submit(requestCode, intent);
        }
    }

    /**
     * Item 0 opens the gallery chooser and item 1 the camera; each builds a new manager, replacing
     * the previous one.
     */
    public void ShowImageSelectionDialog() {
        final CharSequence[] items = { "Gallery", "Camera" };
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this, android.R.style.Theme_Dialog);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                if (item == 0) {
                    chooseImage();
                } else if (item == 1) {
                    takePicture();
                }
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Launches ImageChooser
     */
    public void chooseImage() {
        chooserType = 291;
        // A new manager is built on every pick, with request code 291 and this activity as the
        // listener.
        imageChooserManager = new ImageChooserManager(this, 291, ".theme", true);
        imageChooserManager.setImageChooserListener(this);
        try {
            // choose() launches the picker and returns a path that is kept so a restart can be
            // resumed.
            filePath = imageChooserManager.choose();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Launches CameraChooser
     */
    public void takePicture() {
        chooserType = 294;
        // Same setup as chooseImage, but with request code 294 for the camera.
        imageChooserManager = new ImageChooserManager(this, 294, ".theme", true);
        imageChooserManager.setImageChooserListener(this);
        try {
            filePath = imageChooserManager.choose();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the manager with the last request code and passes the saved filePath back to it,
     * for results that arrive after the activity was recreated.
     */
    public void reinitializeImageChooser() {
        imageChooserManager = new ImageChooserManager(this, chooserType, ".theme", true);
        imageChooserManager.setImageChooserListener(this);
        imageChooserManager.reinitialize(filePath);
    }

    @Override
    public void onSaveInstanceState(Bundle onSaveInstanceState) {
        // Uses the same keys that onRestoreInstanceState reads, so the chooser state survives the
        // activity being recreated.
        onSaveInstanceState.putInt("chooser_type", chooserType);
        onSaveInstanceState.putString("media_path", filePath);
        super.onSaveInstanceState(onSaveInstanceState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // The containsKey checks keep the current field values when a key was never saved.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("chooser_type")) {
                chooserType = savedInstanceState.getInt("chooser_type");
            }
            if (savedInstanceState.containsKey("media_path")) {
                filePath = savedInstanceState.getString("media_path");
            }
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onImageChosen(final ChosenImage image) {
        // Logs path before it is updated, so the log shows the previous image's path.
        Log.e("image path", "" + path);

        if (image != null) {
            // Both thumbnails are read, but handler decodes only the small one, through thumbpath.
            path = image.getFileThumbnail().toString();
            thumbpath = image.getFileThumbnailSmall().toString();
            fileProfile = new File(thumbpath);
            // handler was built on the main thread during construction, so the decode, the
            // preference writes and the fragment refresh run there.
            handler.sendEmptyMessage(0);
        }
    }

    @Override
    public void onError(String reason) {
    }

    /**
     * Encodes as lossless PNG (the quality value is ignored for PNG) and returns Base64 text with
     * line breaks, as Base64.DEFAULT inserts them.
     */
    public static String BitMapToString(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayBitmapStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayBitmapStream);
        byte[] b = byteArrayBitmapStream.toByteArray();
        String temp = Base64.encodeToString(b, Base64.DEFAULT);
        return temp;
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // Decodes the thumbnail saved in onImageChosen, stores it as the new background in
            // both keys and marks the image as done; a shown background grid is filled again.
            File imgFile = new File(thumbpath);

            Bitmap bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
            Utils.saveToUserDefaults(getApplicationContext(), "valid_background", BitMapToString(bitmap));
            Utils.saveToUserDefaults(getApplicationContext(), "gallary_image", BitMapToString(bitmap));
            Utils.saveToUserDefaults(getApplicationContext(), "param_valid_doneimage", "1");
            // instanceof is false for null, so no refresh happens when displayview last left
            // newContent null.
            if (newContent instanceof ChangeBackgroundFragment) {
                ((ChangeBackgroundFragment) newContent).initview();
            }

        }
    };
    File fileProfile;

    /**
     * Switches screens by the same positions displayview uses, rebuilding the options menu first
     * as the drawer click does.
     */
    public void showCategoryData(int pos) {
        invalidateOptionsMenu();
        displayview(pos);
    }

    /**
     * Shows a title-less, transparent dialog listing storage choices next to their vault paths;
     * both buttons only dismiss it.
     */
    private void setStorageDialog() {

        final Dialog rateUsDialog = new Dialog(this);
        rateUsDialog.setCanceledOnTouchOutside(true);
        rateUsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        rateUsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        rateUsDialog.setContentView(R.layout.dialog_storage);

        TextView btn_cancel = (TextView) rateUsDialog.findViewById(R.id.alert_btn_cancel);
        RecyclerView rvStorage = (RecyclerView) rateUsDialog.findViewById(R.id.rv_storage);
        rvStorage.setLayoutManager(new LinearLayoutManager(this));
        TextView btn_ok = (TextView) rateUsDialog.findViewById(R.id.alert_btn_ok);

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rateUsDialog.dismiss();
            }
        });
        ArrayList<String> storageTypeList = new ArrayList<>();
        boolean isSDPresent = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);


        ArrayList <String> minternalStoragePath = new ArrayList<>();
        ArrayList<String> externalStoragePath = new ArrayList<>();
        minternalStoragePath = PreferenceUtils.getSdCardPaths(MainActivity.this, true);
        // Labels and paths are parallel lists matched by index; with two or more paths the SD card
        // comes first and uses the second entry, as in onCreate.
        if (minternalStoragePath != null && minternalStoragePath.size() > 1) {
            storageTypeList.add("External Storage [SD Card]");
            storageTypeList.add("Internal Storage [Phone]");
            externalStoragePath.add(minternalStoragePath.get(1) + "/.Vault_Hidden");
            externalStoragePath.add(Environment.getExternalStorageDirectory() + "/.Vault_Hidden");
        }else {
            storageTypeList.add("Internal Storage [Phone]");
            externalStoragePath.add(Environment.getExternalStorageDirectory() + "/.Vault_Hidden");
        }
        storageAdapter = new StorageListAdapter(this, storageTypeList, externalStoragePath);
        rvStorage.setAdapter(storageAdapter);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rateUsDialog.dismiss();
            }
        });
        rateUsDialog.show();
    }

    /**
     * The guide is anchored on guidview and closes on a touch outside it; its dismissal hides the
     * view, saves the seen flag and then opens the storage dialog.
     */
    private void showGuide() {
        guidview.setVisibility(View.VISIBLE);
        new GuideView.Builder(this)
                .setContentText("Files are automatically stored in external memory card [SD card]. Files will be saved in internal storage if memory card not available")
                .setTargetView(guidview)
                .setContentTextSize(12)//optional
                .setTitleTextSize(14)//optional
                .setDismissType(GuideView.DismissType.outside)//optional
                .setGuideListener(new GuideView.GuideListener() {
                    @Override
                    public void onDismiss(View view) {
                        guidview.setVisibility(View.GONE);
                        // Once this flag is saved, displayview skips the guide and goes straight
                        // to the storage dialog.
                        prefs.put(R.string.pref_key_guide_default_storage, true).apply();
                        setStorageDialog();
                    }
                })
                .build()
                .show();
    }

    private void setBackupDialog() {
        final Dialog rateUsDialog = new Dialog(this);
        rateUsDialog.setCanceledOnTouchOutside(true);
        rateUsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        rateUsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        rateUsDialog.setContentView(R.layout.dialog_backup);

        TextView btn_cancel = (TextView) rateUsDialog.findViewById(R.id.alert_btn_cancel);
        TextView tv_backup_path = (TextView) rateUsDialog.findViewById(R.id.tv_backup_path);
        TextView btn_ok = (TextView) rateUsDialog.findViewById(R.id.alert_btn_ok);
        // The same folder is the backup destination and the restore source.
        final File backupFolder = new File(Constant.BackupPath);
        tv_backup_path.setText("(" + backupFolder + ")");
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The backup folder is created before the copy, since copyDirectory creates only
                // the destination folders under it.
                createdir(backupFolder.toString());
                try {
                    // Below KitKat no task starts, because copyFile needs API 19, yet the dialog
                    // still closes.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        // Copies the whole vault folder into the backup folder; a file with the
                        // same name there is overwritten.
                        new Backup(new File(prefs.getString(R.string.pref_def_storage_path)), backupFolder).execute();
                    }
                } catch (Exception e) {

                    e.printStackTrace();
                }
                // The dialog closes right away; progress and the result are shown by the task.
                rateUsDialog.dismiss();
            }
        });
        // The cancel button triggers a restore from the backup folder
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        // Copies the backup folder into the vault folder; files with the same
                        // names are overwritten and other files are kept.
                        new Restore(backupFolder, new File(prefs.getString(R.string.pref_def_storage_path))).execute();
                    }
                } catch (Exception e) {

                    e.printStackTrace();
                }
                rateUsDialog.dismiss();
            }
        });
        boolean isSDPresent = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);

        rateUsDialog.show();
    }

    /**
     * Creates the folder along with any missing parents; an existing folder is left alone, and a
     * false result from mkdirs is not reported.
     */
    public void createdir(String Path) {
        File file1 = new File(Path);
        if (file1.exists() && file1.isDirectory()) {
            Log.e("is directory", "true");
        } else {
            try {
                if (file1.mkdirs()) {
                    System.out.println("Directory created");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Recursive dispatch: folders go to copyDirectory and files to copyFile; below KitKat files
     * are skipped, so only the folders get created.
     */
    public void copy(File src, File dst) throws IOException {
        if (src.isDirectory()) {
            copyDirectory(src, dst);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                copyFile(src, dst);
            }
        }
    }

    private void copyDirectory(File src, File dst) throws IOException {
        // The destination folder is created first, so the files copied into it below have
        // somewhere to go.
        if (!dst.exists()) {
            dst.mkdirs();
        }

        String[] files = src.list();

        // Each child keeps its name under dst; for example, vault/Images/hidden/a.jpg becomes
        // backup/Images/hidden/a.jpg.
        for (String file : files) {
            File src1 = new File(src, file);
            File dst1 = new File(dst, file);
            copy(src1, dst1);
        }
    }

    /**
     * try-with-resources closes both streams even when a read or write throws; the IOException
     * then reaches the calling task, which marks the copy as failed.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT) private void copyFile(File src, File dst) throws IOException {
        try (InputStream in = new FileInputStream(src);
             OutputStream out = new FileOutputStream(dst)) {
             byte[] buf = new byte[1024];
            int len;
            // read returns -1 at end of file, which ends the loop; the 1 KB buffer limits each
            // write to at most 1024 bytes.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        }
    }

    /**
     * Returns whether writing to storage is allowed right now; when it is, it also creates the
     * vault's Images/hidden folder.
     */
    public boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (this.checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v("sdcard", "Permission is granted");
                try {
                    createdir(prefs.getString(R.string.pref_def_storage_path) + "/Images/hidden");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            } else {
                // Request code 1 is the one onRequestPermissionsResult checks.
                ActivityCompat.requestPermissions(MainActivity.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);

                Log.v("sdcard", "Permission is revoked");
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            // Below API 23, manifest permissions are granted at install, so the folder is created
            // straight away.
            Log.v("sdcard", "Permission is granted");
            try {
                Log.d("storage path",prefs.getString(R.string.pref_def_storage_path));
                createdir(prefs.getString(R.string.pref_def_storage_path) + "/Images/hidden");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            // Only the first result is checked, as exactly one permission was requested; an empty
            // array, as after a cancelled request, creates nothing.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.v("TAG", "Permission: " + permissions[0] + "was " + grantResults[0]);
                try {
                    createdir(prefs.getString(R.string.pref_def_storage_path) + "/Images/hidden");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Runs the copy off the main thread while a progress dialog is shown. A copy error is logged
     * and told as a failed backup.
     */
    class Backup extends AsyncTask<Void, Void, Void> {
        private ProgressDialog loading;
        /**
         * Written in doInBackground and read in onPostExecute; AsyncTask makes the worker thread's
         * writes visible to the main thread in that order.
         */
        private boolean failed;
        File src;
        File dst;

        public Backup(File src, File dst) {
            this.src = src;
            this.dst = dst;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is shown before the copy starts; errors while creating it are ignored.
            try {
                loading = new ProgressDialog(MainActivity.this);
                loading.setMessage("Backup your files... ");
                loading.show();
            } catch (Exception e) {
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // The copy runs on the worker thread and uses the enclosing activity's copy
                // methods.
                copy(src, dst);
            } catch (IOException e) {
                e.printStackTrace();
                failed = true;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            super.onPostExecute(v);
            try {
                // The result toast shows only while the dialog is still showing; if the dialog was
                // never created, the exception is swallowed and no toast appears.
                if (loading.isShowing()) {
                    loading.dismiss();
                    Toast.makeText(MainActivity.this, failed ? "Backup Failed" : "Backup Done", Toast.LENGTH_LONG).show();

                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Works like Backup, with the caller passing the backup folder as src and the vault folder as
     * dst; after copying it rebuilds the photo screen.
     */
    class Restore extends AsyncTask<Void, Void, Void> {
        private ProgressDialog loading;
        private boolean failed;
        File src;
        File dst;

        public Restore(File src, File dst) {
            this.src = src;
            this.dst = dst;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                loading = new ProgressDialog(MainActivity.this);
                loading.setMessage("Restore your files... ");
                loading.show();
            } catch (Exception e) {
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // Any IOException during the copy marks the restore as failed for the toast.
                copy(src, dst);
            } catch (IOException e) {
                e.printStackTrace();
                failed = true;
            }
            return null;
        }

        // Reload the photo list once the files are restored
        @Override
        protected void onPostExecute(Void v) {
            super.onPostExecute(v);
            try {
                if (loading.isShowing()) {
                    loading.dismiss();
                    Toast.makeText(MainActivity.this, failed ? "Restore Failed" : "Restore Done", Toast.LENGTH_LONG).show();
                    // A fresh PhotoLockFragment replaces the content, so the photo list is rebuilt
                    // after the copy; this runs only while the dialog was still showing.
                    newContent = new PhotoLockFragment();
                    if (newContent != null) {
                        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, newContent).commit();
                    }
                }
            } catch (Exception e) {
            }
        }
    }
}
