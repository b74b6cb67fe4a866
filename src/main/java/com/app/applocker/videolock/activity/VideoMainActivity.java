/*
 * Runs the video vault screen: a navigation drawer whose entries either put the video list
 * fragment into content_frame or open other screens and dialogs, plus helpers for storage, backup
 * and image picking. onCreate sets a default storage path on first run, creates its Videos/hidden
 * folder, builds the drawer and shows the video list. Drawer clicks and showCategoryData both go
 * through displayview by position. The backup dialog starts Backup or Restore tasks, which copy
 * the whole storage folder to or from Constant.BackupPath on a background thread using the
 * recursive copy helpers. Image picking goes through an ImageChooserManager whose request type and
 * output path are kept in the saved state, and the handler writes the chosen thumbnail into
 * preferences.
 */
package com.app.applocker.videolock.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.applocker.BaseActivityNew;
import com.app.applocker.DashBoardActivity;
import com.app.applocker.DefaultApplicationLockActivity;
import com.app.applocker.MainActivity;
import com.app.applocker.R;
import com.app.applocker.SecureApplicationActivity;
import com.app.applocker.applock.adapter.MenuOptionAdapter;
import com.app.applocker.applock.adapter.StorageListAdapter;
import com.app.applocker.applock.fragment.ChangeBackgroundFragment;
import com.app.applocker.applock.object.OptionMenu;
import com.app.applocker.applock.photovault.AboutusActivity;
import com.app.applocker.applock.utils.Constant;
import com.app.applocker.applock.utils.Utils;
import com.app.applocker.service.SecureApplicationService;
import com.app.applocker.utils.PreferenceUtils;
import com.app.applocker.utils.Utility;
import com.app.applocker.videolock.activity.fragment.VideoLockFragment;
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
 * Implements the scroll callbacks to drive the collapsing header and floating button, and the
 * chooser listener to receive picked images from ImageChooserManager.
 */
public class VideoMainActivity extends BaseActivityNew implements ObservableScrollViewCallbacks, ImageChooserListener {
    private Toolbar toolbar;
    private String storagePath = "";
    /**
     * Filled once in nitView from listOptionMenu; its rows follow the drawer header, so adapter
     * index 0 is list position 1.
     */
    MenuOptionAdapter navigationDrawerAdapter;

    /*  NAVIGATION DRAWER TOGGLE  */
    private ActionBarDrawerToggle drawerToggle;
    /**
     * Used by the item click handler, displayview and onBackPressed to close the drawer when
     * drawerState says it is open.
     */
    public DrawerLayout drawerLayout;
    private ListView leftDrawerList;
    private Intent currentIntent;

    //animation
    private View mFlexibleSpaceView;
    /**
     * Threshold for the floating button's computed top: when the top goes below this value the
     * button is hidden, otherwise it is shown.
     */
    private int mFlexibleSpaceShowFabOffset;

    private View mFab;
    private int mActionBarSize;
    private int mFlexibleSpaceHeight;
    private View mToolbarView;
    private int mFabMargin;
    private TextView mTitleView;

    private String[] leftSliderData = {"Home", "Android", "Sitemap", "S"};
    /**
     * The order of insertion fixes the drawer positions that displayview switches on: the header
     * takes position 0, "Calc Vault" is 1 and so on up to "Rate 5 Star" at 7.
     */
    ArrayList<OptionMenu> listOptionMenu = new ArrayList<OptionMenu>();
    private int mFlexibleSpaceImageHeight;
    /**
     * Guards showFab and hideFab so a scale animation starts only when the visible state actually
     * flips, not on every scroll event.
     */
    private boolean mFabIsShown;

    /**
     * Mirrors whether the drawer is open; only the toggle's open and close callbacks change it.
     */
    boolean drawerState = false;
    /**
     * Holds the fragment last put into content_frame, or null after an entry that launched an
     * activity or dialog; the handler checks its type before refreshing a background grid.
     */
    Fragment newContent;
    VideoLockFragment fragment;
    File file;

    private PreferenceUtils prefs;
    private View guidview;
    private File nomediaFile;
    private StorageListAdapter storageAdapter;
    private ImageChooserManager imageChooserManager;
    /**
     * The request code last used to open the chooser (291 gallery, 294 camera); kept across
     * recreation so reinitializeImageChooser rebuilds the same kind of chooser.
     */
    private int chooserType;
    /**
     * Whatever choose() returned; it goes into the saved state and back into reinitialize after
     * the activity is recreated.
     */
    private String filePath;
    private String path;
    /**
     * Set by onImageChosen just before message 0 is sent; the handler decodes this file, so it
     * must be assigned first.
     */
    private String thumbpath;
    File fileProfile;

    /**
     * Runs on the main thread after onImageChosen posts message 0. It decodes the small thumbnail
     * and stores it Base64-encoded as both the background and gallery image, then flags it with
     * "1". A shown background grid is filled again.
     */
    Handler handler = new Handler() {
        VideoMainActivity mActivity;

        @Override
        public void handleMessage(Message msg) {
            Bitmap bitmap = BitmapFactory.decodeFile(new File(thumbpath).getAbsolutePath());
            Utils.saveToUserDefaults(getApplicationContext(), "valid_background", BitMapToString(bitmap));
            Utils.saveToUserDefaults(getApplicationContext(), "gallary_image", BitMapToString(bitmap));
            Utils.saveToUserDefaults(getApplicationContext(), "param_valid_doneimage", "1");
            if (newContent instanceof ChangeBackgroundFragment) {
                ((ChangeBackgroundFragment) newContent).initview();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.activity_video_main, frameLayout);
        prefs = new PreferenceUtils(this);
        ArrayList<String> para = new ArrayList<>();
        // The storage paths are read only for logging; the list is null when none is found.
        Log.d("TAG", "storage" + PreferenceUtils.getSdCardPaths(this, true));

        // An empty stored value means no storage was ever chosen, which triggers the first-run
        // defaults below.
        storagePath = prefs.getString(R.string.pref_def_storage, "");
        if (storagePath.equalsIgnoreCase("") || storagePath == null) {
            Constant.strVideoStoragePath = Environment.getExternalStorageDirectory() + "/.Vault_Hidden";

            // Stores Constant.strStorage as the storage choice and the hidden folder on external
            // storage as the path, so later reads of pref_def_storage_path find a value.
            prefs.put(R.string.pref_def_storage, Constant.strStorage);
            prefs.put(R.string.pref_def_storage_path, Constant.strVideoStoragePath);

            prefs.apply();
        }
        // On first run this resolves to the external storage directory plus
        // "/.Vault_Hidden/Videos/hidden"; createdir logs and does nothing if the folder already
        // exists.
        createdir(prefs.getString(R.string.pref_def_storage_path)+"/Videos/hidden");
        // The drawer and the video list live in the layout inflated above; nitView also shows
        // the first screen, displayview(0).
        nitView(frameLayout);
        // Must run after nitView, because the toggle needs the drawerLayout and toolbar that
        // nitView looks up.
        initDrawer();
    }

    /**
     * Looks up the views, builds the seven drawer entries and wires their clicks to displayview.
     */
    private void nitView(View view) {
        guidview=view.findViewById(R.id.guidview);
        leftDrawerList = (ListView) view.findViewById(R.id.left_drawer);
        View  headerView = LayoutInflater.from(this).inflate(R.layout.video_view_header, null);
        // Because the header is added before the adapter, ListView click positions count it:
        // tapping the header gives position 0, which reloads the video list.
        leftDrawerList.addHeaderView(headerView);
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        drawerLayout = (DrawerLayout) view.findViewById(R.id.drawerLayout);
        drawerLayout.setStatusBarBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));

        navigationDrawerAdapter = new MenuOptionAdapter(this);
        leftDrawerList.setAdapter(navigationDrawerAdapter);

        OptionMenu menu = new OptionMenu();
        menu.title = "Calc Vault";
        menu.resource = R.drawable.ic_calculator;
        listOptionMenu.add(menu);

        OptionMenu menu2 = new OptionMenu();
        menu2.title = "App Locker";
        menu2.resource = R.drawable.ic_applock;
        listOptionMenu.add(menu2);

        OptionMenu menu3 = new OptionMenu();
        menu3.title = "Image Locker";
        menu3.resource = R.drawable.ic_image_locker;
        listOptionMenu.add(menu3);

        OptionMenu menu4 = new OptionMenu();
        menu4.title = "Backup & Restore";
        menu4.resource = R.drawable.ic_backup;
        listOptionMenu.add(menu4);

        OptionMenu menu5 = new OptionMenu();
        menu5.title = "Storage";
        menu5.resource = R.drawable.ic_storage;
        listOptionMenu.add(menu5);

        OptionMenu menu6 = new OptionMenu();
        menu6.title = "About Us";
        menu6.resource = R.drawable.ic_about;
        listOptionMenu.add(menu6);

        OptionMenu menu8 = new OptionMenu();
        menu8.title = "Rate 5 Star";
        menu8.resource = R.drawable.ic_rate;
        listOptionMenu.add(menu8);

        // Adds all seven entries at once after the list is built, so the adapter sees them in the
        // order that displayview expects.
        navigationDrawerAdapter.addAll(listOptionMenu);

        invalidateOptionsMenu();

        displayview(0);

        // The click position goes straight to displayview, so positions here and the cases there
        // must stay in step with the order of listOptionMenu.
        leftDrawerList.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VideoMainActivity.this.invalidateOptionsMenu();
                displayview(position);
                if (drawerState) {
                    drawerLayout.closeDrawers();
                }
            }
        });
    }

    /**
     * Creates the toggle whose callbacks keep drawerState up to date; the toggle is also
     * registered as the drawer listener so those callbacks fire.
     */
    private void initDrawer() {

        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout,toolbar, R.string.drawer_open, R.string.drawer_close) {

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                drawerState = false;
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                drawerState = true;
            }
        };
        drawerLayout.setDrawerListener(drawerToggle);
        // Shows the toolbar's menu button, which opens the drawer.
        drawerToggle.syncState();
    }

    @Override
    public void onBackPressed() {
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
        // The flag is read on every start; when it is 0 it is set to 1, so later starts read 1 and
        // skip the log.
        int isFirstTime = Utils.getIntegerFromUserDefaults(getApplicationContext(), "is_service_firsttime");
        if (isFirstTime == 0) {
            Log.e("start service", "1");
            Utils.saveIntegerToUserDefaults(this, "is_service_firsttime", 1);
        }
    }

    /**
     * Routes a drawer position: 0 shows a new VideoLockFragment in content_frame, while 1 to 7
     * launch screens or dialogs and leave newContent null. Any other number only closes the
     * drawer.
     */
    public void displayview(int number) {
        if (number == 0) {
            newContent = new VideoLockFragment();
            if (newContent != null) {
                getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, newContent).commit();
            }
        } else {
            newContent = null;
            switch (number) {
                case 1:
                    currentIntent = new Intent(VideoMainActivity.this, DashBoardActivity.class);
                    currentIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    startActivity(currentIntent);
                    break;

                case 2:
                    // Picks the App Locker entry point in three steps: with no password set it
                    // opens first-time setup; if apps were already gathered it opens MainActivity
                    // and restarts the lock service; otherwise it opens the default-app selection
                    // screen.
                    if(prefs.isCurrentPasswordEmpty()) {
                        currentIntent = new Intent(this, SecureApplicationActivity.class);
                        currentIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                        currentIntent.putExtra("ACTION", Utility.ACTION_APP_FIRST);
                        startActivity(currentIntent);

                    }else if(prefs.getBoolean(R.string.pref_default_get_apps, false)){
                            Intent intent = new Intent(this, MainActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                            startActivity(intent);
                            SecureApplicationService.restart(VideoMainActivity.this);
                    }else{
                        currentIntent = new Intent(this, DefaultApplicationLockActivity.class);
                        currentIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                        currentIntent.putExtra("ACTION", Utility.ACTION_APP_FIRST);
                        startActivity(currentIntent);
                    }
                    break;

                case 3:
                    currentIntent = new Intent(VideoMainActivity.this, com.app.applocker.applock.photovault.FirstActivity.class);
                    startActivity(currentIntent);

                    break;
                case 4:
                    setBackupDialog();
                    break;
                case 5:
                    // Posted so that the guide or dialog is built on a later turn of the main
                    // loop, after this call returns and the drawer has started to close.
                    new Handler().post(new Runnable() {

                        @Override
                        public void run() {
                            // The guide is shown only until its dismissal sets
                            // pref_key_guide_default_storage; from then on this entry goes
                            // straight to the storage dialog.
                            if(!prefs.getBoolean(R.string.pref_key_guide_default_storage,false))
                            {
                                showGuide();
                            }else {
                                setStorageDialog();
                            }
                        }
                    });
                    break;
                case 6:
                    startActivity(new Intent(this, AboutusActivity.class));
                    break;
                case 7:
                    // Builds the Play Store page address from this app's own package name and
                    // opens it with an ACTION_VIEW intent.
                    String url="https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName();
                    currentIntent = new Intent(Intent.ACTION_VIEW);
                    currentIntent.setData(Uri.parse(url));
                    startActivity(currentIntent);

                default:
                    break;
            }

            if (newContent != null) {
                getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, newContent).commit();
            }
        }

        // Covers callers such as showCategoryData that do not close the drawer themselves.
        if (drawerState)
            drawerLayout.closeDrawers();
    }




    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        updateFlexibleSpaceText(scrollY);
    }

    @Override
    public void onDownMotionEvent() {
    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {
    }

    /**
     * Drives the collapsing header from the scroll offset. With mFlexibleSpaceHeight 300 and a
     * toolbar 100 high, maxScale is (300-100)/100 = 2; at scrollY 150 the factor is 2*(150/300) =
     * 1, so the title is drawn at 2x. At scrollY 300 or more the factor is 0 and the title is at
     * normal size.
     */
    private void updateFlexibleSpaceText(final int scrollY) {
        ViewHelper.setTranslationY(mFlexibleSpaceView, -scrollY);

        // Clamps the offset to 0..mFlexibleSpaceHeight, so overscroll or long lists cannot push
        // the scale below 1 or the translation past its ends.
        int adjustedScrollY = (int) ScrollUtils.getFloat(scrollY, 0, mFlexibleSpaceHeight);
        float maxScale = (float) (mFlexibleSpaceHeight - mToolbarView.getHeight()) / mToolbarView.getHeight();
        float scale = maxScale * ((float) (mFlexibleSpaceHeight - adjustedScrollY) / mFlexibleSpaceHeight);

        ViewHelper.setPivotX(mTitleView, 0);
        ViewHelper.setPivotY(mTitleView, 0);
        ViewHelper.setScaleX(mTitleView, 1 + scale);
        ViewHelper.setScaleY(mTitleView, 1 + scale);

        // Lowest title position: below the toolbar, at the bottom of the flexible space, less the
        // scaled title height. It shrinks linearly to 0 as the scroll reaches the full flexible
        // height.
        int maxTitleTranslationY = mToolbarView.getHeight() + mFlexibleSpaceHeight - (int) (mTitleView.getHeight() * (1 + scale));
        int titleTranslationY = (int) (maxTitleTranslationY * ((float) (mFlexibleSpaceHeight - adjustedScrollY) / mFlexibleSpaceHeight));
        ViewHelper.setTranslationY(mTitleView, titleTranslationY);

        // The overlay moves up with the scroll but stops once only mActionBarSize of it is still
        // visible.
        int minOverlayTransitionY = mActionBarSize - mFlexibleSpaceView.getHeight();
        ViewHelper.setTranslationY(mFlexibleSpaceView, ScrollUtils.getFloat(-scrollY, minOverlayTransitionY, 0));

        int maxFlexibleHeight = mFlexibleSpaceImageHeight - mFab.getHeight() / 2;

        int minFlexibleHeight = (mActionBarSize - mFab.getHeight() / 2);
        // The floating button's top follows the scroll, centred on the image's bottom edge (half
        // its height above it), and is clamped between the action bar's edge and its starting
        // spot.
        float flexibleHeight = ScrollUtils.getFloat(-scrollY + mFlexibleSpaceImageHeight - mFab.getHeight() / 2, minFlexibleHeight, maxFlexibleHeight);

        // If the API level is lower than 11, we need to use the layout margin for moving the FAB.
        if (Build.VERSION.SDK_INT < 11) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mFab.getLayoutParams();
            lp.leftMargin = mFlexibleSpaceView.getWidth() - mFabMargin - mFab.getWidth();
            lp.topMargin = (int) flexibleHeight;
            mFab.requestLayout();
        } else {
            ViewHelper.setTranslationX(mFab, mFlexibleSpaceView.getWidth() - mFabMargin - mFab.getWidth());
            ViewHelper.setTranslationY(mFab, flexibleHeight);
        }

        // Compares against the clamped top, so the button hides once the header has collapsed
        // enough and shows again on scrolling back.
        if (flexibleHeight < mFlexibleSpaceShowFabOffset) {
            hideFab();
        } else {
            showFab();
        }

    }

    private void showFab() {
        if (!mFabIsShown) {
            // Cancels any running scale animation first, so a quick reversal starts from the
            // current scale instead of finishing the old one.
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
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results go to the chooser; cancelled picks are dropped here.
        if (resultCode == RESULT_OK) {
            // 291: pick from gallery, 294: capture with camera
            if (requestCode == 294 || requestCode == 291) {
                // After recreation the manager field is empty, so it is rebuilt from the
                // chooserType and filePath restored from the saved state before the result is
                // submitted.
                if (imageChooserManager == null) {
                    reinitializeImageChooser();
                }
                imageChooserManager.submit(requestCode, data);
            }
        }
    }

    /**
     * Item index 0 opens the gallery and 1 the camera, matching the order of imageList.
     */
    public void ShowImageSelectionDialog() {
        final CharSequence[] imageList = new CharSequence[]{"Gallery", "Camera"};

        final AlertDialog.Builder builder = new AlertDialog.Builder(VideoMainActivity.this);
        builder.setItems(imageList, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                if (i == 0) {
                    //Gallery
                    chooseImage();
                } else if (i == 1) {
                    //Camera
                    takePicture();
                }
            }
        });

        AlertDialog imageDialog = builder.create();
        imageDialog.show();
    }

    /**
     * Each call builds a fresh manager with request code 291 and records the type, so
     * onActivityResult and recreation can match the result to this request.
     */
    public void chooseImage() {
        chooserType = 291;
        imageChooserManager = new ImageChooserManager(this, 291, "theme", true);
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
     * Same as chooseImage but with request code 294, used for camera capture.
     */
    public void takePicture() {
        chooserType = 294;
        imageChooserManager = new ImageChooserManager(this, 294, "theme", true);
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
     * Rebuilds the manager with the saved request type and hands back the path from choose(), so a
     * result that arrives after recreation can still be processed.
     */
    public void reinitializeImageChooser() {
        imageChooserManager = new ImageChooserManager(this, chooserType, "theme", true);
        imageChooserManager.setImageChooserListener(this);
        imageChooserManager.reinitialize(filePath);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Keeps the pending chooser type and path across process death while the gallery or camera
        // is in front.
        outState.putInt("chooser_type", chooserType);
        outState.putString("media_path", filePath);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // Restores only the keys that are present, so a bundle saved before any pick leaves the
        // defaults unchanged.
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
    public void onImageChosen(ChosenImage image) {
        Log.e("image path", "" + path);
        if (image != null) {
            this.path = image.getFileThumbnail().toString();
            this.thumbpath = image.getFileThumbnailSmall().toString();

            fileProfile = new File(thumbpath);

            handler.sendEmptyMessage(0);
        }
    }

    /**
     * Encodes the bitmap as lossless PNG (the quality 100 has no effect for PNG) and returns it as
     * Base64 text with Android's default line wrapping, suitable for a string preference.
     */
    public static String BitMapToString(android.graphics.Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, baos);
        byte[] b = baos.toByteArray();
        String temp = Base64.encodeToString(b, Base64.DEFAULT);
        return temp;
    }

    @Override
    public void onError(String s) {

    }

    /**
     * Public entry point for other code to switch sections by the same drawer positions that
     * displayview uses.
     */
    public void showCategoryData(int position) {
        VideoMainActivity.this.invalidateOptionsMenu();
        displayview(position);
    }

    /**
     * Builds a title-less dialog with a transparent background listing the storage choices; both
     * of its buttons only dismiss it.
     */
    private void setStorageDialog() {

        final Dialog alertDialog = new Dialog(this);
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.setContentView(R.layout.dialog_storage);

        TextView alertBtnNo = (TextView) alertDialog.findViewById(R.id.alert_btn_cancel);
        RecyclerView rvStorage = (RecyclerView) alertDialog.findViewById(R.id.rv_storage);
        rvStorage.setLayoutManager(new LinearLayoutManager(this));

        TextView alertBtnYes = (TextView) alertDialog.findViewById(R.id.alert_btn_ok);

        alertBtnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        ArrayList<String> storepaths = new ArrayList<String>();
        ArrayList<String> storepathsDisplay = new ArrayList<String>();

        boolean isSDPresent = android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
        boolean isSDReadOnly = android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED_READ_ONLY);

        // A second SD path shows two choices, the SD card first, then phone storage, in the same
        // order as their labels. The adapter pairs them by index.
        ArrayList<String> sdCardPaths = PreferenceUtils.getSdCardPaths(this, true);
        // Only a second entry from getSdCardPaths counts as a removable card; with null or a
        // single entry, only phone storage is offered.
        if(sdCardPaths != null && sdCardPaths.size()>1){
            storepathsDisplay.add("External Storage [SD Card]");
            storepathsDisplay.add("Internal Storage [Phone]");
            storepaths.add(sdCardPaths.get(1) + "/.Vault_Hidden");
            storepaths.add(Environment.getExternalStorageDirectory() + "/.Vault_Hidden");
        }else{
            storepathsDisplay.add("Internal Storage [Phone]");
            storepaths.add(Environment.getExternalStorageDirectory() + "/.Vault_Hidden");
        }


        // Display labels and paths are passed as parallel lists with the same indexes.
        storageAdapter = new StorageListAdapter(this,storepathsDisplay,storepaths);
        rvStorage.setAdapter(storageAdapter);

        alertBtnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();

    }

    /**
     * Shows a one-time tip anchored to guidview; tapping outside dismisses it, which hides the
     * anchor, sets the flag that skips the tip from then on and opens the storage dialog.
     */
    private void showGuide() {

        guidview.setVisibility(View.VISIBLE);
        new GuideView.Builder(this)
                .setContentText("Files are automatically stored in external memory card [SD card]. Files will be saved in internal storage if memory card not available")
                .setTargetView(guidview)
                .setContentTextSize(12)
                .setTitleTextSize(14)
                .setDismissType(GuideView.DismissType.outside)
                .setGuideListener(new GuideView.GuideListener() {
                    @Override
                    public void onDismiss(View view) {
                        guidview.setVisibility(View.GONE);
                        prefs.put(R.string.pref_key_guide_default_storage,true).apply();
                        setStorageDialog();
                    }
                })
                .build()
                .show();
    }

    /**
     * The OK button backs the storage folder up to Constant.BackupPath, and the cancel-id button
     * restores from it into the storage folder. Both close the dialog right after starting the
     * task, and neither starts a task below KitKat.
     */
    private void setBackupDialog() {

        final Dialog alertDialog = new Dialog(this);
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.setContentView(R.layout.dialog_backup);

        TextView alertBtnNo = (TextView) alertDialog.findViewById(R.id.alert_btn_cancel);
        TextView backupPath = (TextView) alertDialog.findViewById(R.id.tv_backup_path);
        TextView okButton = (TextView) alertDialog.findViewById(R.id.alert_btn_ok);

        // The backup folder is shown in parentheses so the user can see where the copy goes.
        final File f=new File(Constant.BackupPath);
        backupPath.setText("("+f+")");

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Creates the target folder before the task starts; copyDirectory would also
                // create it, so this is not required for the copy itself.
                createdir(f.toString());
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        // Copies from the current storage path into the backup folder. Files with
                        // the same name are overwritten, and files that exist only in the backup
                        // are left in place.
                        new Backup(new File(prefs.getString(R.string.pref_def_storage_path)), f).execute();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                alertDialog.dismiss();
            }
        });

        alertBtnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        // Restore swaps source and target: the backup folder is merged into the
                        // storage path, overwriting same-named files.
                        new Restore(f,new File(prefs.getString(R.string.pref_def_storage_path))).execute();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                alertDialog.dismiss();
            }
        });


        boolean isSDPresent = android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);

        alertDialog.show();

    }

    /**
     * Creates the folder and any missing parents; an existing directory is only logged. A false
     * result from mkdirs, for example when a plain file already uses that name, is only printed.
     */
    public void createdir(String path) {
        File f = new File(path);
        if (f.exists() && f.isDirectory()) {
            Log.e("is directory", "true");
        } else {
            try {
                if (f.mkdirs()) {
                    System.out.println("Directory created");
                } else {
                    System.out.println("Directory is not created");
                }
            } catch(Exception e){
                e.printStackTrace();
            }
        }
    }


    /**
     * Copies src into dest off the main thread with a progress dialog, then reloads the video list
     * so restored files show up.
     */
    class Restore extends AsyncTask<Void, Void, Void> {
        File src,dest;
        private ProgressDialog loading;
        /**
         * Set on the worker thread when copy throws an IOException, and read in onPostExecute,
         * which AsyncTask runs after doInBackground has finished.
         */
        private boolean failed;
        public Restore(File src,File dest) {
            this.src=src;
            this.dest=dest;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                loading=new ProgressDialog(VideoMainActivity.this);
                loading.setMessage("Restore your files... ");
                loading.show();
            }catch (Exception e){}
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                copy(src,dest);
            } catch (IOException e) {
                e.printStackTrace();
                failed = true;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                // The toast and the reload of the video list happen only while the progress dialog
                // is still showing; any exception here is swallowed.
                if(loading.isShowing()) {
                    loading.dismiss();
                    Toast.makeText(VideoMainActivity.this, failed ? "Restore Failed" : "Restore Done", Toast.LENGTH_LONG).show();

                    newContent = new VideoLockFragment();
                    if (newContent != null) {
                        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, newContent).commit();
                    }
                }
            }catch (Exception e){}
        }
    }




    /**
     * Same copy as Restore with its own progress text; it does not reload the list afterwards.
     */
    class Backup extends AsyncTask<Void, Void, Void> {
        File src,dest;
        private ProgressDialog loading;
        private boolean failed;
        public Backup(File src, File dest) {
            this.src=src;
            this.dest=dest;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                loading=new ProgressDialog(VideoMainActivity.this);
                loading.setMessage("Backup your files... ");
                loading.show();
            }catch (Exception e){}
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                copy(src,dest);
            } catch (IOException e) {
                e.printStackTrace();
                failed = true;
            }
            return null;
        }

        /**
         * The toast tells whether the copy went through or threw.
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                if(loading.isShowing()) {
                    loading.dismiss();
                }
                // Shown whether or not the progress dialog was still visible, unlike in Restore.
                Toast.makeText(VideoMainActivity.this, failed ? "Backup Failed" : "Backup Done", Toast.LENGTH_LONG).show();
            }catch (Exception e){}
        }
    }


    /**
     * Recurses through directories. Plain files are copied only on KitKat or newer, because
     * copyFile uses try-with-resources; on older versions only the folder tree is created.
     */
    public void copy(File src, File dest) throws IOException {
        if (src.isDirectory()) {
            copyDirectory(src, dest);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            copyFile(src, dest);
        }
    }

    /**
     * Creates dest with any missing parents, then copies each child by name, so src/a/b.mp4 lands
     * at dest/a/b.mp4.
     */
    private void copyDirectory(File src, File dest) throws IOException {
        if (!dest.exists()) {
            dest.mkdirs();
        }

        String files[] = src.list();
        for (String file : files) {
            File srcFile = new File(src, file);
            File destFile = new File(dest, file);
            // Goes back through copy so subfolders recurse and files go to copyFile.
            copy(srcFile, destFile);
        }
    }
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void copyFile(File from, File to) throws IOException {
        // Both streams close in reverse order even when a read or write throws, and the
        // IOException goes up to the task, which sets failed.
        try (InputStream in = new FileInputStream(from)) {
            try (OutputStream out = new FileOutputStream(to)) {
                byte[] buffer = new byte[1024];
                int length;
                // read returns -1 at the end of the file, which ends the loop; each chunk of up to
                // 1024 bytes is written with its actual length, so a partial last chunk is not
                // padded.
                while ((length = in.read(buffer)) > 0) {
                    out.write(buffer, 0, length);
                }
            }
        }

    }



}
