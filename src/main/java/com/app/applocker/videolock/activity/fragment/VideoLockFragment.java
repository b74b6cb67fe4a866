/*
 * Shows hidden videos grouped into folders under the configured storage path's Videos directory,
 * and lets the user add, record, hide, unhide, move and delete them. init binds the views. On
 * first use it runs the guide first; otherwise it calls isStoragePermissionGranted, which starts
 * GetHidenFoldervideos. That task lists the folders into foldertPaths and picks the first one,
 * then GetHidenvideos fills videosPaths and builds a VideoAdapter. Checks in that adapter bring up
 * the unlock and move buttons, which start Unlockvideos or movevideos. Those tasks, folder
 * creation and deletion all end by calling init again, so the whole screen is rebuilt from disk.
 * State is shared through fields such as foldertPaths, folderName and loading, and through the
 * statics isPefresh and ChooseVideos.folderPath.
 */
package com.app.applocker.videolock.activity.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.applocker.BaseActivityNew;
import com.app.applocker.R;
import com.app.applocker.applock.adapter.FolderListAdapter;
import com.app.applocker.applock.adapter.StorageListAdapter;
import com.app.applocker.applock.fivestar.FiveStarsDialog;
import com.app.applocker.applock.fivestar.NegativeReviewListener;
import com.app.applocker.applock.fivestar.ReviewListener;
import com.app.applocker.applock.object.Image;
import com.app.applocker.applock.utils.Constant;
import com.app.applocker.applock.utils.MediaDB;
import com.app.applocker.applock.utils.Utils;
import com.app.applocker.utils.MySessionManager;
import com.app.applocker.utils.PreferenceUtils;
import com.app.applocker.utils.Utility;
import com.app.applocker.videolock.activity.ChooseVideos;
import com.app.applocker.videolock.activity.VideoViewActivity;
import com.bumptech.glide.Glide;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import smartdevelop.ir.eram.showcaseviewlib.GuideView;

/**
 * It implements both review listener interfaces so that it can be passed as the negative and the
 * general listener to the rating dialog built in the unlock handler.
 */
public class VideoLockFragment extends Fragment implements NegativeReviewListener, ReviewListener {

    private static final String TAG = FiveStarsDialog.class.getSimpleName();
    /**
     * Request code for the video capture intent started in proceedAfterPermission;
     * onActivityResult acts only on this code.
     */
    private static final int CAMERA_PIC_REQUEST = 111;
    /**
     * Title handed to the rating dialog that the unlock button builds.
     */
    private static final String DEFAULT_TITLE = "Rate this app";
    private static final String DEFAULT_TEXT = "How much do you love our app?";
    private static final String DEFAULT_NEVER = "Never";
    private static final String DEFAULT_POSITIVE = "Ok";
    private static final String DEFAULT_NEGATIVE = "Not Now";
    private static final String SP_DISABLED = "disabled";
    private static final String SP_NUM_OF_ACCESS = "numOfAccess";
    /**
     * Request code for every combined storage-and-camera request; the storage-only request in
     * isStoragePermissionGranted uses 1 instead, which onRequestPermissionsResult does not match.
     */
    private static final int EXTERNAL_STORAGE_CAMERA_PERMISSION_CONSTANT = 200;
    /**
     * Request code for opening the app's system settings page; onActivityResult matches only
     * CAMERA_PIC_REQUEST, so coming back from settings triggers nothing here.
     */
    private static final int REQUEST_PERMISSION_SETTING = 101;
    RelativeLayout lay_nodata;
    RelativeLayout layout;
    /**
     * Turned on by a long press on a video. While it is true, a tap toggles that video's check
     * instead of opening the player, and it is turned off again when the last check is removed.
     */
    public boolean enableSelectionMode = false;
    /**
     * Holds the last result of isStoragePermissionGranted; each call that returns true has also
     * started a new folder scan.
     */
    boolean permission;
    /**
     * Item ids for the menu built in onCreateContextMenu; only the delete id has an action in
     * onContextItemSelected.
     */
    final int CONTEXT_MENU_DELETE = 1;
    final int CONTEXT_MENU_FOLDERS = 2;
    public static final String ARG_INITIAL_POSITION = "ARG_INITIAL_POSITION";
    /**
     * Floating menu holding the folder, gallery and camera buttons. It is hidden while any video
     * is checked, and the unlock and move buttons take its place.
     */
    FloatingActionMenu addButton;
    private FloatingActionButton fabGallery, fabFolder, fab_camera;
    /**
     * Visible only while at least one video is checked; it starts Unlockvideos for the checked
     * paths.
     */
    Button unlockImagebutton;
    private boolean isForceMode = false;
    private String title = null;
    private String rateText = null;
    private Button moveImagebutton;
    GridView gridView;
    private GridView gridViewFolder;
    VideoAdapter videoAdapter;
    SharedPreferences sharedPrefs;
    MySessionManager session;
    /**
     * Uri handed to the camera as EXTRA_OUTPUT: a FileProvider content uri on API 24 and up, a
     * plain file uri below that.
     */
    private Uri fileUri;
    /** The file the camera records the video to. */
    private File cameraFile;
    /**
     * Videos of the shown folder. GetHidenvideos assigns a new list on each scan, and the
     * VideoAdapter built from it keeps that same list object, so the adapter and this field refer
     * to one list until the next scan.
     */
    ArrayList<Image> videosPaths;
    private int upperBound = 4;
    /**
     * Names of the subfolders of the Videos directory, in listFiles order. GetHidenFoldervideos
     * assigns a new list; the floating buttons need it to be non-empty, and FolderAdapter reads it
     * by tile position.
     */
    private ArrayList<String> foldertPaths = new ArrayList<>();
    View view;
    private View mFab;
    private int mFabMargin;
    private boolean mFabIsShown;
    private View mFlexibleSpaceView;
    private TextView mTitleView;
    private int mActionBarSize;
    private int mFlexibleSpaceHeight;
    private int mFlexibleSpaceImageHeight;
    private NegativeReviewListener negativeReviewListener;
    private ReviewListener reviewListener;
    private TextView contentTextView;
    private int mFlexibleSpaceShowFabOffset;
    /**
     * The Videos directory as last listed by addFolderSelectDialog or GetHidenFoldervideos.
     */
    private File file;
    /**
     * Name of the folder whose videos are loaded. The GetHidenvideos constructor sets it, and the
     * gallery button and the post-capture reload reuse it.
     */
    private String folderName;
    private RatingBar ratingBar;
    private AlertDialog alertDialog;
    private PreferenceUtils preferenceUtils;
    private String supportEmail;
    private View dialogView;
    private PreferenceUtils prefs;
    private List<String> myList;
    private StorageListAdapter storageAdapter;

    /**
     * Number of videos found by the last finished GetHidenvideos run; the folder long-press menu
     * shows it as the folder's video count.
     */
    private int videoCount = 0;
    private DisplayImageOptions options;
    ImageLoader imageLoader;

    private ImageView ivHideShow;
    /**
     * Private preferences file recording which permissions have already been asked for once. When
     * both are marked, the camera button sends the user to the app settings page instead of asking
     * again.
     */
    private SharedPreferences permissionStatus;
    /**
     * Progress dialog shared by Unlockvideos and movevideos; each task creates a new one in
     * onPreExecute and dismisses it in onPostExecute.
     */
    ProgressDialog loading = null;

    /**
     * Static, so a value set while this fragment is stopped is seen by whichever instance starts
     * next; init and onStart both clear it.
     */
    public static boolean isPefresh;
    /**
     * One listener serves the three floating buttons, and each branch closes the floating menu
     * when done. Gallery and camera both need at least one folder, because new videos are stored
     * inside the selected folder.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.fab_folder:
                    addFolderDialog();
                    addButton.close(true);
                    break;
                case R.id.fab_camera:

                    // Without a folder there is no target, because ChooseVideos.folderPath is only
                    // set once a folder exists.
                    if (foldertPaths.size() > 0) {
                        // Recording needs both storage and camera access; if either one is
                        // missing, the branch below chooses between explaining, sending the user
                        // to settings, or asking.
                        if (ActivityCompat.checkSelfPermission(getActivity(),
                                Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                                PackageManager.PERMISSION_GRANTED
                                ||
                                ActivityCompat.checkSelfPermission(getActivity(),
                                        Manifest.permission.CAMERA) !=
                                        PackageManager.PERMISSION_GRANTED
                                ) {
                            // The explanation is shown only when the system reports that both
                            // permissions may be asked again with a reason. Its Grant button
                            // repeats the request for both with the same request code.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    &&
                                    ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                                            Manifest.permission.CAMERA)
                                    ) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Dialog);
                                builder.setTitle("Need Permission");
                                builder.setMessage("This app needs storage and Camera permission.");
                                builder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                        ActivityCompat.requestPermissions(getActivity(),
                                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, EXTERNAL_STORAGE_CAMERA_PERMISSION_CONSTANT);
                                    }
                                });
                                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                });
                                builder.show();
                            } else {

                                // Reached when no explanation applies. If both permissions were
                                // already asked for once, the system dialog may not appear again,
                                // so the user is sent to the app's details page in settings.
                                if (permissionStatus.getBoolean(Manifest.permission.WRITE_EXTERNAL_STORAGE, false) &&
                                        permissionStatus.getBoolean(Manifest.permission.CAMERA, false)) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Dialog);
                                    builder.setTitle("Need Permissions");
                                    builder.setMessage("This app needs storage and Camera permission.");
                                    builder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.cancel();
                                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                            Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                                            intent.setData(uri);
                                            startActivityForResult(intent, REQUEST_PERMISSION_SETTING);
                                            Toast.makeText(getActivity(), "Go to Permissions to Grant Storage", Toast.LENGTH_LONG).show();
                                        }
                                    });
                                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.cancel();
                                        }
                                    });
                                    builder.show();
                                } else {
                                    // First request for both permissions, using the request code
                                    // that onRequestPermissionsResult checks.
                                    ActivityCompat.requestPermissions(getActivity(),
                                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA}, EXTERNAL_STORAGE_CAMERA_PERMISSION_CONSTANT);
                                }
                            }

                            // Both permissions are marked as asked after any of the three paths
                            // above, even when the user cancels the explanation, so the next
                            // denied attempt leads to the settings dialog.
                            SharedPreferences.Editor editor = permissionStatus.edit();
                            editor.putBoolean(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
                            editor.putBoolean(Manifest.permission.CAMERA, true);
                            editor.apply();
                        } else {
                            // Repeats the outer folder check; with both permissions present,
                            // recording starts at once.
                            if (foldertPaths.size() > 0) {
                                proceedAfterPermission();
                            } else {
                                Toast.makeText(getActivity(), "Please add folder first", Toast.LENGTH_SHORT).show();
                            }
                        }

                    } else {
                        Toast.makeText(getActivity(), "Please add folder first", Toast.LENGTH_SHORT).show();
                    }
                    addButton.close(true);
                    break;
                case R.id.fab_gallery:
                    // The picker receives the current folderName as its target folder.
                    if (foldertPaths.size() > 0) {
                        Intent i = new Intent(getActivity(), ChooseVideos.class);
                        i.putExtra("folder", folderName);
                        // Started through the activity with code 12, which this fragment's
                        // onActivityResult does not match.
                        getActivity().startActivityForResult(i, 12);
                    } else {
                        Toast.makeText(getActivity(), "Please add folder first", Toast.LENGTH_SHORT).show();
                    }
                    addButton.close(true);
                    break;
            }
        }
    };

    /**
     * Puts fileUri into the saved state under the key "file_uri".
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("file_uri", fileUri);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The preference helpers are created before init, because init, the permission path and
        // the ad check read prefs, session and permissionStatus.
        view = inflater.inflate(R.layout.fragment_video, container, false);
        permissionStatus = getActivity().getSharedPreferences("permissionStatus", Context.MODE_PRIVATE);
        prefs = new PreferenceUtils(getActivity());
        session = new MySessionManager(getActivity());
        setHasOptionsMenu(true);
        init();
        return view;
    }

    /**
     * Binds every view and resets the screen state, so it is safe to call repeatedly, and it is
     * called again after each folder creation, deletion, unlock and move. It re-attaches all
     * listeners, empties both path lists, shows the floating menu, and then starts either the
     * guide or the folder scan.
     */
    public void init() {

        ((BaseActivityNew) getActivity()).tvTitle.setText("Video Locker");
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
        options = new DisplayImageOptions.Builder().showImageOnLoading(
                R.drawable.iv_photo_back).showImageForEmptyUri(R.drawable.iv_photo_back)
                .showImageOnFail(R.drawable.iv_photo_back).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        // Cleared here so that the check in onStart does not run init a second time for this pass.
        isPefresh = false;
        lay_nodata = (RelativeLayout) view.findViewById(R.id.lay_nodata);
        layout = (RelativeLayout) view.findViewById(R.id.layout);

        addButton = (FloatingActionMenu) view.findViewById(R.id.addImageButton);
        fabGallery = (FloatingActionButton) view.findViewById(R.id.fab_gallery);
        fab_camera = (FloatingActionButton) view.findViewById(R.id.fab_camera);
        fabFolder = (FloatingActionButton) view.findViewById(R.id.fab_folder);
        fabFolder.setOnClickListener(clickListener);
        fabGallery.setOnClickListener(clickListener);
        fab_camera.setOnClickListener(clickListener);
        unlockImagebutton = (Button) view.findViewById(R.id.unlockImagebutton);

        moveImagebutton = (Button) view.findViewById(R.id.moveImagebutton);

        ivHideShow = (ImageView) view.findViewById(R.id.hide);

        gridView = (GridView) view.findViewById(R.id.gridview);
        gridViewFolder = (GridView) view.findViewById(R.id.gridview_folder);
        // Both lists start empty, so the gallery and camera buttons refuse to act until the folder
        // scan has finished and found a folder.
        videosPaths = new ArrayList<>();
        foldertPaths = new ArrayList<>();
        unlockImagebutton.setVisibility(View.GONE);
        moveImagebutton.setVisibility(View.GONE);
        addButton.setVisibility(View.VISIBLE);
        // On first use the floating menu is opened and the guide runs; the storage check and
        // folder scan then start from the guide's dismiss callbacks instead of here.
        if (!prefs.getBoolean(R.string.pref_key_guide_video,false)){
            addButton.open(true);
            showGuide();
        } else {
            // Asks for storage access, or starts the folder scan when access is already granted.
            permission = isStoragePermissionGranted();
            boolean permission = this.permission;
        }

        preferenceUtils = new PreferenceUtils(getActivity());

        // Toggles the folder strip; the arrow icon is rotated 180 degrees while the strip is
        // hidden.
        ivHideShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (gridViewFolder.getVisibility() == View.VISIBLE) {
                    gridViewFolder.setVisibility(View.GONE);
                    ivHideShow.setRotation(180);
                } else {
                    gridViewFolder.setVisibility(View.VISIBLE);
                    ivHideShow.setRotation(0);
                }
            }
        });

        // Opens the destination picker; the checked videos are read only when OK is pressed in
        // that dialog.
        moveImagebutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                addFolderSelectDialog();


            }
        });

        // The rating dialog is built and given showAfter(0) before the selection is checked, so it
        // is requested whether or not any video is checked. Only then does the selection decide
        // between unlocking and a toast.
        unlockImagebutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (videoAdapter != null) {
                    // Paths of the checked videos, in the adapter's current order.
                    ArrayList<String> mTempArry = videoAdapter.getCheckedItems();

                    FiveStarsDialog.OnEventListener eventListener = new FiveStarsDialog.OnEventListener() {
                        @Override
                        public void click() {

                        }
                    };

                    // The user's stored "valid_email" value is passed to the rating dialog
                    // together with an empty event listener.
                    FiveStarsDialog fiveStarsDialog = new FiveStarsDialog(getActivity(),
                            Utils.getFromUserDefaults(getActivity(), "valid_email"), eventListener);
                    fiveStarsDialog.setRateText("Calc Vault").setTitle(DEFAULT_TITLE)
                            .setForceMode(false)
                            .setUpperBound(2)
                            .setNegativeReviewListener(VideoLockFragment.this)
                            .setReviewListener(VideoLockFragment.this)
                            .showAfter(0);
                    // With nothing checked only a toast appears; the task's onPostExecute calls
                    // init, which rebuilds the grid and drops all checks.
                    if (mTempArry.size() > 0) {
                        new Unlockvideos(mTempArry).execute();
                    } else {
                        Toast.makeText(getActivity(), "Select at least one video", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
        // An ad is requested only for users without a purchase.
        if (!session.isUserPurchased()) {
            loadAd();
        }
    }

    /**
     * Chains three guide overlays, for the folder, gallery and camera buttons, each one started
     * from the previous one's dismiss callback. The storage check and folder scan run after the
     * first dismissal and again after the last, so a full guided run starts the scan twice.
     */
    protected void showGuide() {
        new GuideView.Builder(getActivity())
                .setContentText("Press this button to add new folder")
                .setTargetView(fabFolder)
                .setContentTextSize(12)
                .setTitleTextSize(14)
                .setDismissType(GuideView.DismissType.outside)
                .setGuideListener(new GuideView.GuideListener() {
                    @Override
                    public void onDismiss(View view) {
                        // The guide flag is saved at the first dismissal, so leaving partway
                        // through does not show the guide again on the next init.
                        prefs.put(R.string.pref_key_guide_video, true).apply();
                        new GuideView.Builder(getActivity())
                                .setContentText("Press this button to hide videos from gallery")
                                .setTargetView(fabGallery)
                                .setContentTextSize(12)
                                .setTitleTextSize(14)
                                .setDismissType(GuideView.DismissType.outside)
                                .setGuideListener(new GuideView.GuideListener() {
                                    @Override
                                    public void onDismiss(View v) {
                                        prefs.put(R.string.pref_key_guide_video, true).apply();
                                        new GuideView.Builder(getActivity())
                                                .setContentText("Press this button to open camera")
                                                .setTargetView(fab_camera)
                                                .setContentTextSize(12)
                                                .setTitleTextSize(14)
                                                .setDismissType(GuideView.DismissType.outside)
                                                .setGuideListener(new GuideView.GuideListener() {
                                                    @Override
                                                    public void onDismiss(View view) {
                                                        prefs.put(R.string.pref_key_guide_video, true).apply();
                                                        addButton.close(true);
                                                        permission = isStoragePermissionGranted();
                                                        boolean permission = VideoLockFragment.this.permission;
                                                    }
                                                })
                                                .build()
                                                .show();
                                    }
                                })
                                .build()
                                .show();
                        // Runs right after the second overlay is shown, so the folder scan starts
                        // while the guide is still on screen.
                        permission = isStoragePermissionGranted();
                        boolean permission = VideoLockFragment.this.permission;
                    }
                })
                .build()
                .show();
    }

    public void setSortBySize() {
        // The adapter is created only when a folder scan finds videos, so an empty list skips the
        // sort; each of the three sort methods uses this same guard.
        if (videosPaths.size() > 0) {
            videoAdapter.sort(new Comparator<Image>() {
                @Override
                public int compare(Image o1, Image o2) {
                    // Sorts by size from smallest to largest. The list is shared with the adapter,
                    // whose sort shows the new order.
                    return Long.valueOf(o1.getSize()).compareTo(o2.getSize());
                }
            });
        }
    }

    /**
     * Requests a banner for the adView in this fragment's layout and makes it visible once an ad
     * has loaded. Any exception, such as a missing view, is only logged.
     */
    public void loadAd() {
        try {
            String deviceId = Settings.Secure.getString(getActivity().getContentResolver(),
                    Settings.Secure.ANDROID_ID);

            String device_id = Utility.md5(deviceId).toUpperCase();

            // Declared without final but captured by the listener below; this works because the
            // variable is never reassigned.
            AdView adView = (AdView) view.findViewById(R.id.adView);

            AdRequest request = new AdRequest.Builder()
                    .build();
            adView.loadAd(request);

            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    adView.setVisibility(View.VISIBLE);
                }
            });

        } catch (Exception e) {
            Log.i("TAG", "loadAd: " + e.getMessage());
        }
    }

    public void setSortByName() {
        if (videosPaths.size() > 0) {
            // Case-insensitive name order, so "b.mp4" sorts after "A.mp4".
            videoAdapter.sort(new Comparator<Image>() {
                @Override
                public int compare(Image o1, Image o2) {
                    return o1.getFilename().compareToIgnoreCase(o2.getFilename());
                }
            });
        }

    }

    public void setSortByDate() {
        if (videosPaths.size() > 0) {
            videoAdapter.sort(new Comparator<Image>() {
                @Override
                public int compare(Image o1, Image o2) {
                    // The operands are reversed, so newer files come first: a timestamp of 2000
                    // sorts before 1000.
                    return Long.valueOf(o2.getTimeStamp()).compareTo(Long.valueOf(o1.getTimeStamp()));
                }
            });
        }

    }


    /**
     * Recursively copies a file or a directory tree. Directories go to copyDirectory, which calls
     * back into copy for each entry, and plain files go to copyFiles, which deletes each source
     * file after copying it. Source files therefore move while source directories stay behind, and
     * below API 19 plain files are skipped entirely.
     */
    public void copy(File src, File dst) throws IOException {

        if (src.isDirectory()) {

            copyDirectory(src, dst);

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            copyFiles(src, dst);
        }
    }

    /**
     * Creates the target directory first so that files can be written into it, then recurses on
     * each entry and keeps the same names on both sides.
     */
    private void copyDirectory(File sourceLocation, File targetLocation) throws IOException {

        if (!targetLocation.exists()) {
            targetLocation.mkdirs();
        }

        for (String filePath : sourceLocation.list()) {
            copy(new File(sourceLocation, filePath), new File(targetLocation, filePath));
        }
    }

    /**
     * Streams the file in 1 KiB chunks. Try-with-resources closes both streams, and that construct
     * is why the method needs API 19.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void copyFiles(File sourceLocation, File targetLocation) throws IOException {

        try (InputStream in = new FileInputStream(sourceLocation)) {
            try (OutputStream out = new FileOutputStream(targetLocation)) {
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
                // The source is deleted only after the loop finishes without an exception, so a
                // failed read or write leaves the original in place.
                sourceLocation.delete();
            }
        }
    }

    /**
     * Copies inputPath to outputPath joined directly with inputFile, so outputPath must end with a
     * separator. The source is deleted after both streams are closed. Errors are only logged, and
     * the source is kept in that case.
     */
    private void moveFile(String inputPath, String inputFile, String outputPath) {

        InputStream in = null;
        OutputStream out = null;
        try {

            File dir = new File(outputPath + inputFile);
            if (!dir.exists()) {
                dir.mkdirs();
            }


            in = new FileInputStream(inputPath);
            out = new FileOutputStream(outputPath + inputFile);

            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();

            out.flush();
            out.close();

            // delete the original file
            new File(inputPath).delete();
        } catch (FileNotFoundException fnfe1) {
            Log.e("tag", fnfe1.getMessage());
        } catch (Exception e) {
            Log.e("tag", e.getMessage());
        }

    }

    /**
     * Builds the recording's file name from a yyyyMMddhhmmss timestamp in ENGLISH locale and opens
     * the system camera with that file as its output.
     */
    private void proceedAfterPermission() {
        String timeStamp = new SimpleDateFormat("yyyyMMddhhmmss", Locale.ENGLISH).format(new java.util.Date());

        // cameraFile keeps this target so that onActivityResult can register it later.
        // ChooseVideos.folderPath holds the folder selected last and, when this fragment sets it,
        // ends with a separator.
        File file = cameraFile = new File(ChooseVideos.folderPath, timeStamp + ".mp4");

        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);

        // From API 24 a file uri passed to another app causes an exception, so a content uri from
        // this app's ".provider" FileProvider authority is used instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            fileUri = FileProvider.getUriForFile(getActivity(),
                    getActivity().getPackageName() + ".provider", file);
        } else {
            fileUri = Uri.fromFile(file);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);

        // Started from the fragment itself, so the result comes back to this fragment's
        // onActivityResult.
        startActivityForResult(intent, CAMERA_PIC_REQUEST);
    }

    /**
     * Asks for a folder name in a custom dialog. The view found as alert_btn_cancel (leaveReview)
     * only dismisses; the one found as alert_btn_ok (cancel) checks the name and creates the
     * folder.
     */
    private void addFolderDialog() {

        final Dialog rateUsDialog = new Dialog(getActivity());
        rateUsDialog.setCanceledOnTouchOutside(true);
        rateUsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        rateUsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        rateUsDialog.setContentView(R.layout.dialog_folder);

        final EditText etName = (EditText) rateUsDialog.findViewById(R.id.et_folder);

        TextView leaveReview = (TextView) rateUsDialog.findViewById(R.id.alert_btn_cancel);

        TextView cancel = (TextView) rateUsDialog.findViewById(R.id.alert_btn_ok);

        leaveReview.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                rateUsDialog.dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // The trimmed text is used only for the emptiness check. The path is built from
                // the raw text, so leading or trailing spaces stay in the folder name.
                String folderName = etName.getText().toString().trim();
                if (!folderName.equalsIgnoreCase("")) {

                    rateUsDialog.dismiss();
                    // If a new directory is made, createdir rebuilds the screen so that the new
                    // folder appears; an existing name only logs.
                    createdir(prefs.getString(R.string.pref_def_storage_path) + "/Videos/" + etName.getText().toString());
                } else {
                    Toast.makeText(getActivity(), "Enter Folder Name", Toast.LENGTH_SHORT).show();
                }

            }
        });
        rateUsDialog.show();
    }

    /**
     * Lists the current subfolders from disk into a local list that shadows the field, and lets
     * the user pick the destination for the checked videos. If no folder is tapped, OK uses the
     * first one listed.
     */
    private void addFolderSelectDialog() {

        final Dialog rateUsDialog = new Dialog(getActivity());
        rateUsDialog.setCanceledOnTouchOutside(true);
        rateUsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        rateUsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        rateUsDialog.setContentView(R.layout.dialog_select_folder);

        TextView leaveReview = (TextView) rateUsDialog.findViewById(R.id.alert_btn_cancel);

        TextView cancel = (TextView) rateUsDialog.findViewById(R.id.alert_btn_ok);


        RecyclerView recyclerView = (RecyclerView) rateUsDialog.findViewById(R.id.rv_folder);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        leaveReview.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                rateUsDialog.dismiss();
            }
        });
        ArrayList<String> foldertPaths = new ArrayList<>();

        String root_sd = prefs.getString(R.string.pref_def_storage_path) + "/Videos/";
        file = new File(root_sd);

        // listFiles returns null if the directory is missing or unreadable; in that case the list
        // stays empty.
        File[] folderlist = file.listFiles();
        if (folderlist != null) {
            for (int i = 0; i < folderlist.length; i++) {
                foldertPaths.add(folderlist[i].getName());
            }
        }

        // One-element array so that the anonymous click listener can write the chosen name; an
        // empty string means nothing has been chosen yet.
        final String[] path = {""};
        FolderListAdapter folderListAdapter = new FolderListAdapter((AppCompatActivity) getActivity(), foldertPaths, new FolderListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String item) {
                path[0] = item.toString();
            }
        });
        recyclerView.setAdapter(folderListAdapter);
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // With no choice made, the first folder in listFiles order is used.
                if (path[0].equalsIgnoreCase("")) {
                    path[0] = foldertPaths.get(0).toString();
                }

                // The move includes the current folder itself if it is chosen; copyFiles then
                // writes to the same path it is reading from.
                new movevideos(videoAdapter.getCheckedItems(), path[0]).execute();

                rateUsDialog.dismiss();

            }
        });
        rateUsDialog.show();
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.e("onstart", "true");
        // isPefresh is static and set by createdir and by the player, so the next start reloads
        // the views.
        if (isPefresh) {
            init();
            isPefresh = false;
        }

    }

    /**
     * Check if the directory exists. If not create the directory
     *
     * @param dir the dir
     */
    public void createdir(String dir) {
        // An existing directory is left as it is and does not cause a rebuild; only the create
        // path schedules init.
        File folder = new File(dir);
        if (folder.exists() && folder.isDirectory()) {
            Log.e("is directory", "true");
        } else {
            try {
                // init is scheduled whether or not mkdirs succeeds.
                if (folder.mkdirs()) {
                    System.out.println("Directory created");
                } else {
                    System.out.println("Directory is not created");
                }
                // init() rebuilds all views and starts a new scan, which shows the new folder. It
                // runs on the main thread, also when Unlockvideos creates the folder.
                isPefresh = true;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        init();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Byte copy used by Unlockvideos when a rename fails. When both paths are the same it returns
     * true without copying, since opening the output would truncate the file being read. I/O
     * errors propagate, and the caller then skips that video.
     */
    private boolean copyFile(File src, File dst) throws IOException {
        // The paths are compared as text, so two different spellings of the same file are treated
        // as different paths.
        if (src.getAbsolutePath().toString().equals(dst.getAbsolutePath().toString())) {
            return true;
        }

        FileInputStream inStream = new FileInputStream(src);
        FileOutputStream outStream = new FileOutputStream(dst);

        byte[] buffer = new byte[1024];
        int length;
        while ((length = inStream.read(buffer)) > 0) {
            outStream.write(buffer, 0, length);
        }

        //Close the streams
        inStream.close();
        outStream.close();

        return true;
    }

    /**
     * Besides reporting the permission, it starts GetHidenFoldervideos whenever it returns true,
     * so each such call starts a fresh folder scan. When access is denied on API 23 and up, it
     * asks with request code 1, and the scan starts only on a later call.
     */
    public boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v("sdcard", "Permission is granted");
                // Runs the scan as soon as access is confirmed.
                new GetHidenFoldervideos().execute();
                return true;
            }
            Log.v("sdcard", "Permission is revoked");
            // A storage-only request; the camera flow asks for storage and camera separately, with
            // its own code.
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            return false;
        }
        // permission is granted at install time below API 23
        Log.v("sdcard", "Permission is granted");
        new GetHidenFoldervideos().execute();
        return true;
    }

    /**
     * Restores the given hidden videos in the background. Each file goes back to the parent of the
     * original path that MediaDB has recorded for its name, or to the external storage root when
     * there is no record. It is then added to MediaStore and its record is removed, while the
     * shared loading dialog shows progress as done/total.
     */
    @SuppressLint("StaticFieldLeak")
    public class Unlockvideos extends AsyncTask<Void, String, Void> {
        ArrayList<String> mTempArry;

        public Unlockvideos(ArrayList<String> myArry) {
            mTempArry = myArry;
        }

        /**
         * Failures while creating the dialog are swallowed so that the task still runs.
         */
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                loading = new ProgressDialog(getActivity());
                loading.setMessage("Decrypt videos... ");
                loading.show();
            } catch (Exception e) {

            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            // count is fixed at the start, while l counts only the videos actually restored; with
            // 3 selected and one failed copy, the last message reads "2/3".
            int count = mTempArry.size();
            int l = 0;
            MediaDB db = new MediaDB(getActivity());
            db.open();
            for (int i = 0; i < mTempArry.size(); i++) {
                File sa = new File(mTempArry.get(i));
                Log.e("old path", "" + mTempArry.get(i));

                // Looked up by file name only, so two hidden videos with the same name get the
                // same original path.
                String orgPath = db.originalPathVideo(sa.getName());
                Log.e("orgPath", "" + orgPath);

                String parentDir;
                // TextUtils.isEmpty treats both null and "" as having no record.
                if (!TextUtils.isEmpty(orgPath)) {

                    parentDir = new File(orgPath).getParent();
                } else {
                    parentDir = Environment.getExternalStorageDirectory().getPath();
                }

                Log.e("parentDir", "" + parentDir);
                // createdir rebuilds the fragment on the main thread when it makes a directory.
                createdir(parentDir);
                // The restored file keeps its hidden name, so a file already in the target
                // directory with that name is overwritten.
                File sb = new File(parentDir + "/" + sa.getName());
                // A rename only works on the same mount. When it fails, the file is copied and
                // then deleted instead; a video that could not be copied stays hidden.
                boolean isFileRenamed = sa.renameTo(sb);
                if (isFileRenamed) {
                    // The restored file is inserted into MediaStore's video table with its path
                    // and modification time; DATA is the shared MediaColumns column, so the Images
                    // constant names the same column.
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.DATA, sb.getPath());
                    values.put(MediaStore.Video.Media.DATE_TAKEN, sb.lastModified());
                    getActivity().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);

                    // Sends a change notice on the file's uri, which on API 24 and up is built the
                    // same way as in proceedAfterPermission.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        getActivity().getContentResolver().notifyChange(
                                FileProvider.getUriForFile(getActivity(),
                                        getActivity().getPackageName() + ".provider", sb),
                                null);
                    } else {
                        getActivity().getContentResolver().notifyChange(Uri.parse("file://" + sb.getPath()),
                                null);
                    }

                    l++;
                    publishProgress(l + "/" + count);
                    // The record is deleted only after a successful move, so a video that fails
                    // keeps its original path for a later attempt.
                    db.deletePathVideo(sa.getName());
                } else {

                    try {
                        copyFile(sa, sb);
                    } catch (IOException e) {
                        e.printStackTrace();
                        continue;
                    }
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.DATA, sb.getPath());
                    values.put(MediaStore.Video.Media.DATE_TAKEN, sb.lastModified());
                    getActivity().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        getActivity().getContentResolver().notifyChange(
                                FileProvider.getUriForFile(getActivity(),
                                        getActivity().getPackageName() + ".provider", sb),
                                null);
                    } else {
                        getActivity().getContentResolver().notifyChange(Uri.parse("file://" + sb.getPath()),
                                null);
                    }
                    l++;
                    publishProgress(l + "/" + count);
                    db.deletePathVideo(sa.getName());
                    // On the copy path the hidden file is deleted last, after the copy, the
                    // MediaStore insert and the record removal.
                    sa.delete();
                }
            }
            // After the loop, one scan request covers the whole external storage root. From API 19
            // apps may not send ACTION_MEDIA_MOUNTED, so the scan-file action is used there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Uri.parse("file://" + Environment.getExternalStorageDirectory()));
                getActivity().sendBroadcast(intent);
            } else {
                getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            // values[0] is the "done/total" text from publishProgress, for example "2/5 Decrypt
            // videos... ".
            loading.setMessage(values[0] + " Decrypt videos... ");
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                if (loading.isShowing()) {
                    loading.dismiss();
                }
            } catch (Exception e) {

            }
            // init rebuilds the folders and the grid, so restored videos leave the list and all
            // checks are cleared.
            init();
            Toast.makeText(getActivity(), "Videos Decryption Done", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Moves the checked videos into another folder under the Videos directory in the background.
     * It uses copyFiles, so each source is deleted after its copy. File names are kept, and
     * MediaDB looks records up by name, so moved videos keep their original paths for unlocking.
     */
    public class movevideos extends AsyncTask<Void, String, Void> {
        ArrayList<String> mTempArry;
        String dest;

        public movevideos(ArrayList<String> myArry, String folder) {
            mTempArry = myArry;
            dest = folder;
        }

        protected void onPreExecute() {
            super.onPreExecute();
            try {
                loading = new ProgressDialog(getActivity());
                loading.setMessage("Moving videos... ");
                loading.show();
            } catch (Exception e) {

            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            int count = mTempArry.size();
            MediaDB db = new MediaDB(getActivity());
            db.open();
            for (int i = 0; i < mTempArry.size(); i++) {
                File sa = new File(mTempArry.get(i));
                Log.d("path", sa.getAbsolutePath());
                String orgPath = sa.getName();

                String parentDir = new File(orgPath).getParent();

                File sb = null;
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        // The doubled separator between Videos and the folder name resolves to
                        // one. Below API 19 sb stays null and the video stays where it is, and a
                        // failed copy is logged before the loop moves on.
                        sb = new File(prefs.getString(R.string.pref_def_storage_path) + "/Videos/" + "/" + dest + "/" + sa.getName());
                        copyFiles(sa, sb);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }


            }
            return null;
        }


        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                if (loading.isShowing()) {
                    loading.dismiss();
                }
            } catch (Exception e) {

            }
            // init reloads from disk, so the grid returns to the first folder rather than to the
            // destination.
            init();
            Toast.makeText(getActivity(), "Moving Videos Done", Toast.LENGTH_LONG).show();
        }

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the combined storage-and-camera request is handled; results for other request codes
        // reach super only.
        if (requestCode == EXTERNAL_STORAGE_CAMERA_PERMISSION_CONSTANT) {
            // The capture starts only when both storage and camera are granted.
            if (grantResults.length > 1
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                // grantResults follows the order of the request, storage first and camera second,
                // so both indexes must be granted.
                proceedAfterPermission();
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    && ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA)) {
                // If the user may still be asked about both permissions, an explanation is shown
                // with another request; otherwise only a toast appears.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Dialog);
                builder.setTitle("Need Storage and Camera Permission");
                builder.setMessage("This app needs storage permission");
                builder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        ActivityCompat.requestPermissions(getActivity(),
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, EXTERNAL_STORAGE_CAMERA_PERMISSION_CONSTANT);
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.show();
            } else {
                Toast.makeText(getActivity(), "Unable to get Permission", Toast.LENGTH_LONG).show();
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, including a cancelled recording, is ignored.
        if (resultCode == Activity.RESULT_OK) {

            if (requestCode == CAMERA_PIC_REQUEST) {

                Log.d("image", ">> " + fileUri);

                Log.e("old path", "" + fileUri);
                // The returned intent is not read, because EXTRA_OUTPUT already fixed where the
                // camera wrote the file.
                File orgFile = cameraFile;

                try {
                    MediaDB db = new MediaDB(getActivity());
                    db.open();
                    // Removes any row in MediaStore's image table that has this file path.
                    getActivity().getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            MediaStore.Images.Media.DATA + "=?", new String[]{orgFile.getPath()});


                    // Size in KiB by integer division: 3,500,000 bytes gives 3417, and the round
                    // trip through String keeps that value.
                    int size = Integer.parseInt((String.valueOf(orgFile.length() / 1024)));
                    Log.d("path", orgFile.getName());
                    Log.d("name", orgFile.getPath());
                    Log.d("size", size + "");
                    Log.d("timestamp", String.valueOf(System.currentTimeMillis()));
                    // Both path arguments are the file's current location, so Unlockvideos later
                    // takes the hidden folder itself as the restore directory.
                    db.insertVideo(orgFile.getName(), orgFile.getPath(),
                            orgFile.getPath(), size);
                    // The shown folder is loaded again, so the new video appears in the grid.
                    new GetHidenvideos(folderName).execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        menu.setHeaderTitle("Image Locker");
        menu.add(0, CONTEXT_MENU_DELETE, 0, "Delete");
        // The second item only shows the number of loaded videos and has no action; building the
        // menu needs videoAdapter, which exists only after a folder with videos has been shown.
        menu.add(0, CONTEXT_MENU_FOLDERS, 0, "Images: " + videoAdapter.getCount());
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // After confirmation, Delete removes the whole Videos directory with every folder and
        // video in it, not just one item.
        if (item.getItemId() == CONTEXT_MENU_DELETE) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Dialog);
            builder.setTitle(getResources().getString(R.string.app_name));
            builder.setMessage("Are you sure?? Do you want to delete it??")
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Log.d("FolderName", prefs.getString(R.string.pref_def_storage_path) + "/Videos/");
                            // deleteRecursive calls init itself, so the screen is rebuilt after
                            // the deletion.
                            deleteRecursive(new File(prefs.getString(R.string.pref_def_storage_path) + "/Videos/"));
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    }).show();
        }
        return super.onContextItemSelected(item);
    }


    /**
     * Loads one folder's videos. The scan builds a new list and adds MediaDB records for files
     * that have none. onPostExecute then installs a new adapter or shows the empty layout.
     */
    @SuppressLint("StaticFieldLeak")
    public class GetHidenvideos extends AsyncTask<Void, Void, Void> {

        public GetHidenvideos(String name) {
            // folderName is set on the calling thread before the scan starts, so the gallery
            // button and later recordings target this folder even if the scan fails.
            folderName = name;
        }

        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            MediaDB db = new MediaDB(getActivity());
            db.open();
            // The doubled separator is harmless: with storage path /s and folder A it lists
            // /s/Videos//A, which is the same as /s/Videos/A.
            String root_sd = prefs.getString(R.string.pref_def_storage_path) + "/Videos//" + folderName;

            File[] flist = new File(root_sd).listFiles();
            // When the folder cannot be listed, videosPaths keeps the list it already held, and
            // onPostExecute shows those entries.
            if (flist != null) {
                // A new list object is used instead of clear(), so the list held by the current
                // adapter is not changed from this worker thread.
                videosPaths = new ArrayList<>();
                for (int i = 0; i < flist.length; i++) {
                    File f = flist[i];
                    Date lastModDate = new Date(f.lastModified());
                    // Size is stored in KiB by integer division, so a 1500-byte file counts as 1.
                    // The timestamp field gets the file's own time, which sorting by date orders
                    // by.
                    videosPaths.add(new Image(f.getName(), f.getPath(), f.length() / 1024, String.valueOf(f.lastModified()), lastModDate.toString()));

                    String orgPath = db.originalPathVideo(f.getName());
                    // A file with no record gets one that uses its current path as the original,
                    // so unlocking it later restores it to this same folder.
                    if (orgPath.equalsIgnoreCase("")) {
                        db.insertVideo(f.getName(), f.getPath(), f.getPath(),
                                (f.length() / 1024));
                    }
                    Log.d("path", f.getName());
                    Log.d("name", f.getPath());
                    Log.d("size", (f.length() / 1024) + "");
                    Log.d("timestamp", String.valueOf(System.currentTimeMillis()));

                }
            }
            return null;
        }


        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // videoCount is what the folder long-press menu reports.
            videoCount = videosPaths.size();
            Log.d("video count", videosPaths.size() + "");
            if (videosPaths.size() > 0) {
                lay_nodata.setVisibility(View.GONE);
                gridView.setVisibility(View.VISIBLE);
                // A new adapter for each scan means checks from the previously shown folder are
                // dropped.
                videoAdapter = new VideoAdapter(getActivity(), R.layout.imagegrid, videosPaths);
                gridView.setAdapter(videoAdapter);
            } else {
                gridView.setVisibility(View.GONE);
                lay_nodata.setVisibility(View.VISIBLE);
            }
        }

    }



    /**
     * Lists the folders under the Videos directory and opens the first one. Before listing, an
     * existing .VaultVideos directory in the external storage root is moved into
     * Constant.strVideoStoragePath plus "/Videos" through copy, which deletes source files as it
     * goes.
     */
    @SuppressLint("StaticFieldLeak")
    public class GetHidenFoldervideos extends AsyncTask<Void, Void, Void> {


        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {


            // The existence check keeps copy from being called on a missing directory, whose
            // list() would return null.
            if (new File(Environment.getExternalStorageDirectory() + "/.VaultVideos/").exists()){
                File file = new File(Environment.getExternalStorageDirectory() + "/.VaultVideos/");
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        copy(file, new File(Constant.strVideoStoragePath + "/Videos"));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // The folders are listed from the preference path, while the copy above writes under
            // Constant.strVideoStoragePath.
            String root_sd = prefs.getString(R.string.pref_def_storage_path) + "/Videos/";
            file = new File(root_sd);

            File[] folderlist = file.listFiles();
            // The order follows listFiles, which guarantees no order, so "first folder" is
            // whichever entry the file system returns first.
            foldertPaths = new ArrayList<>();
            if (folderlist != null) {
                for (int i = 0; i < folderlist.length; i++) {
                    foldertPaths.add(folderlist[i].getName());
                }
            }
            return null;
        }


        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // With no folders the strip is hidden and no video scan starts, so
            // ChooseVideos.folderPath and the grid stay as they were.
            if (foldertPaths.size() > 0) {
                gridViewFolder.setVisibility(View.VISIBLE);
                gridViewFolder.setAdapter(new FolderAdapter(getActivity(), R.layout.foldergrid, foldertPaths));
                gridViewFolder.performItemClick(getView(), 0, 1);
                // Targets the first folder, matching FolderAdapter's initial highlight at position
                // 0.
                ChooseVideos.folderPath = prefs.getString(R.string.pref_def_storage_path) + "/Videos/" + foldertPaths.get(0) + "/";
                new GetHidenvideos(foldertPaths.get(0)).execute();
            } else {
                gridViewFolder.setVisibility(View.GONE);
            }
        }

    }

    /**
     * One tile per folder name, with the tile at seletedPositon highlighted. A tap opens that
     * folder; a long press opens it and, one second later, shows a menu with its video count and a
     * delete action.
     */
    public class FolderAdapter extends ArrayAdapter<String> {

        Context mContext;
        LayoutInflater mInflater;
        SparseBooleanArray booleanArray;
        /**
         * Index of the highlighted tile; it starts at 0 to match the folder that
         * GetHidenFoldervideos opens first.
         */
        int seletedPositon = 0;
        ArrayList<String> mList = new ArrayList<String>();

        public FolderAdapter(Context context, int textViewResourceId,
                             ArrayList<String> objects) {
            super(context, textViewResourceId, objects);
            mContext = context;
            mInflater = LayoutInflater.from(mContext);
            booleanArray = new SparseBooleanArray();
            mList = new ArrayList<String>();
            this.mList = objects;
        }

        public ArrayList<String> getCheckedItems() {
            ArrayList<String> mTempArry = new ArrayList<String>();

            for (int i = 0; i < mList.size(); i++) {
                if (booleanArray.get(i)) {
                    mTempArry.add(mList.get(i));
                }
            }

            return mTempArry;
        }

        /**
         * The count starts at 1, so the result is the number checked plus one: 2 checked gives 3.
         * getCheckedCountForTextView starts at 0 and returns the plain number.
         */
        public Integer getCheckedcounts() {
            Integer counts = 1;

            for (int i = 0; i < mList.size(); i++) {
                if (booleanArray.get(i)) {
                    counts++;
                }
            }

            return counts;
        }

        /**
         * Plain number of checked positions, counted over the list size.
         */
        public Integer getCheckedCountForTextView() {
            Integer counts = 0;

            for (int i = 0; i < mList.size(); i++) {
                if (booleanArray.get(i)) {
                    counts++;
                }
            }

            return counts;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Rows are recycled through ViewHolder, so every shown field, including the selected or
         * unselected icon, is set again on each bind.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.foldergrid, null);
                holder = new ViewHolder();
                holder.folderpicture = (ImageView) convertView.findViewById(R.id.picture);

                holder.picture1 = (ImageView) convertView.findViewById(R.id.picture1);

                holder.thumbnail = (ImageView) convertView.findViewById(R.id.thumbnail);

                holder.folderName = (TextView) convertView
                        .findViewById(R.id.folder_name);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.folderName.setText(mList.get(position));
            if (seletedPositon == position) {
                holder.folderpicture.setImageResource(R.drawable.ic_image_folder);
            } else {
                holder.folderpicture.setImageResource(R.drawable.ic_unselect_image_folder);
            }

            holder.thumbnail.setImageResource(R.drawable.ic_video_thumb);

            // A new listener is attached on each bind so that it captures this row's current
            // position.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    seletedPositon = position;
                    // The folder is read from the field foldertPaths, which is the same list
                    // object as mList until a newer scan replaces the field.
                    ChooseVideos.folderPath = prefs.getString(R.string.pref_def_storage_path) + "/Videos/" + foldertPaths.get(position) + "/";
                    Log.d("ImageLocker", prefs.getString(R.string.pref_def_storage_path) + "/Videos/");
                    new GetHidenvideos(foldertPaths.get(position)).execute();
                    // Redraws all tiles so that only the newly selected one shows the highlighted
                    // icon.
                    notifyDataSetChanged();
                }
            });

            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Performs the tap first, so the folder is selected and its videos start
                    // loading. The menu is posted one second later and shows the videoCount value
                    // at that moment.
                    v.performClick();
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            final Dialog rateUsDialog = new Dialog(getActivity());
                            rateUsDialog.setCanceledOnTouchOutside(true);
                            rateUsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            rateUsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            rateUsDialog.setContentView(R.layout.dialog_menu);

                            TextView tvTitle = (TextView) rateUsDialog.findViewById(R.id.tv_title);

                            TextView btnCancel = (TextView) rateUsDialog.findViewById(R.id.alert_btn_ok);

                            LinearLayout llDelete = (LinearLayout) rateUsDialog.findViewById(R.id.ll_delete);

                            TextView tvPhotoCount = (TextView) rateUsDialog.findViewById(R.id.tv_count);

                            rateUsDialog.show();

                            // The title uses mList at the captured position, which is the folder
                            // that was long-pressed.
                            tvTitle.setText("Folder (" + mList.get(position) + ")");

                            tvPhotoCount.setText("Videos: "+videoCount);

                            btnCancel.setOnClickListener(new View.OnClickListener() {

                                @Override

                                public void onClick(View arg0) {
                                    rateUsDialog.dismiss();
                                }
                            });
                            llDelete.setOnClickListener(new View.OnClickListener() {

                                @Override

                                public void onClick(View arg0) {


                                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Dialog);
                                    builder.setTitle(getResources().getString(R.string.app_name));
                                    builder.setMessage("Are you sure?? Do you want to delete it??")
                                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    Log.d("FolderName", prefs.getString(R.string.pref_def_storage_path) + "/Videos/");
                                                    // Deletes only this folder and its videos;
                                                    // deleteRecursive then rebuilds the screen through
                                                    // init.
                                                    deleteRecursive(new File(prefs.getString(R.string.pref_def_storage_path) + "/Videos/" + mList.get(position)));
                                                    dialog.dismiss();
                                                }
                                            })
                                            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                                                @Override
                                                public void onClick(DialogInterface dialog, int id) {
                                                    dialog.dismiss();
                                                }
                                            }).show();
                                }
                            });
                        }
                    }, 1000);
                    // Returns false, so the long click is not reported as consumed.
                    return false;
                }
            });

            return convertView;
        }
    }

    /**
     * Grid adapter for one folder's videos, with a check state per position in booleanArray.
     * Position i in booleanArray belongs to mList.get(i), which is why sort remaps the checks.
     * Each bind reads size, duration and a thumbnail from the video file.
     */
    public class VideoAdapter extends ArrayAdapter<Image> {

        Context mContext;
        LayoutInflater mInflater;
        SparseBooleanArray booleanArray;
        ArrayList<Image> mList = new ArrayList<>();

        public VideoAdapter(Context context, int textViewResourceId,
                            ArrayList<Image> objects) {
            super(context, textViewResourceId, objects);
            mContext = context;
            mInflater = LayoutInflater.from(mContext);
            booleanArray = new SparseBooleanArray();
            mList = new ArrayList<>();
            this.mList = objects;
        }

        /**
         * Returns file paths rather than Image objects, in list order; the unlock and move tasks
         * take these paths.
         */
        public ArrayList<String> getCheckedItems() {
            ArrayList<String> mTempArry = new ArrayList<>();

            for (int i = 0; i < mList.size(); i++) {
                if (booleanArray.get(i)) {
                    mTempArry.add(mList.get(i).getFilepath());
                }
            }

            return mTempArry;
        }

        /**
         * Sorts the videos in place; each check moves with its video.
         */
        @Override
        public void sort(Comparator<? super Image> comparator) {
            // Checks are captured by path before the sort and matched by path afterwards, so a
            // checked video that moves from position 0 to 3 is still checked at 3.
            ArrayList<String> checked = getCheckedItems();
            super.sort(comparator);
            booleanArray.clear();
            for (int i = 0; i < mList.size(); i++) {
                booleanArray.put(i, checked.contains(mList.get(i).getFilepath()));
            }
        }

        /**
         * The count starts at 1, so the result is one more than the number checked: 0 checked
         * gives 1.
         */
        public Integer getCheckedcounts() {
            Integer counts = 1;

            for (int i = 0; i < mList.size(); i++) {
                if (booleanArray.get(i)) {
                    counts++;
                }
            }

            return counts;
        }

        public Integer getCheckedCountForTextView() {
            Integer counts = 0;

            for (int i = 0; i < mList.size(); i++) {
                if (booleanArray.get(i)) {
                    counts++;
                }
            }
            return counts;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.videogridnew, null);
                holder = new ViewHolder();
                holder.folderpicture = (ImageView) convertView.findViewById(R.id.picture);
                holder.mCheckBox = (ImageButton) convertView.findViewById(R.id.rememberMeCheckBox);
                holder.picture1 = (ImageView) convertView.findViewById(R.id.picture1);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tv_dimen = (TextView) convertView.findViewById(R.id.tv_dimen);
                holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The checked look is set on every bind because rows are recycled; without the else
            // branch, a reused row would keep another video's check.
            if (booleanArray.get(position)) {

                holder.mCheckBox.setBackgroundResource(R.drawable.iv_check_selected);
                holder.picture1.setBackgroundColor(Color.parseColor("#55000000"));
            } else {
                holder.mCheckBox.setBackgroundResource(0);
                holder.picture1.setBackgroundColor(getResources().getColor(android.R.color.transparent));

            }


            String path = mList.get(position).getFilepath();
            try {
                String videoName = mList.get(position).getFilename();
                String name = videoName;
                // The extension is removed only when the first dot is not at index 0, so ".hidden"
                // keeps its full name and "a.b.mp4" becomes "a.b".
                if (videoName.indexOf(".") > 0) {
                    name = videoName.substring(0, videoName.lastIndexOf("."));
                }
                holder.tv_name.setText(name);
                File imgFile = new File(mList.get(position).getFilepath());

                // Metadata is read from the file during each bind, on the main thread. Any
                // failure, such as a missing duration, is caught below, so the row still gets its
                // click handlers.
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                retriever.setDataSource(String.valueOf(imgFile));
                String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                holder.tv_dimen.setText(width + " * " + height);

                MediaMetadataRetriever retriever2 = new MediaMetadataRetriever();
                retriever2.setDataSource(mContext, Uri.fromFile(new File(mList.get(position).getFilepath())));
                long timeInMillisec = Long.parseLong(retriever2.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                retriever2.release();
                // Whole minutes and the remaining seconds: 125000 ms gives "2 min, 5 sec".
                String __time_text = String.format("%d min, %d sec",
                        TimeUnit.MILLISECONDS.toMinutes(timeInMillisec),
                        TimeUnit.MILLISECONDS.toSeconds(timeInMillisec) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(timeInMillisec))
                );

                holder.tv_time.setText(__time_text);

                // The thumbnail is loaded as a bitmap from the file uri into the recycled image
                // view.
                Glide.with(getContext()).load(Uri.fromFile(new File(path))).asBitmap().into(holder.folderpicture);

            } catch (Throwable e) {
                e.printStackTrace();
            }

            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // In selection mode a tap flips this position's check and updates this row's
                    // views directly instead of redrawing the grid.
                    if (enableSelectionMode) {
                        final boolean isChecked = booleanArray.get(position);
                        ImageButton checkBox = (ImageButton) v.findViewById(R.id.rememberMeCheckBox);

                        ImageView ivImage = (ImageView) v.findViewById(R.id.picture1);

                        if (isChecked) {
                            checkBox.setBackgroundResource(0);
                            ivImage.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                        }

                        if (!isChecked) {
                            checkBox.setBackgroundResource(R.drawable.iv_check_selected);
                            ivImage.setBackgroundColor(Color.parseColor("#55000000"));
                        }

                        booleanArray.put(position, !isChecked);

                        // Removing the last check leaves selection mode, so the next tap plays a
                        // video again.
                        if (getCheckedCountForTextView() == 0) {
                            enableSelectionMode = false;
                        }

                        // Any check swaps the floating menu for the unlock and move buttons; with
                        // none checked, the menu comes back.
                        if (getCheckedCountForTextView() > 0) {

                            addButton.setVisibility(View.GONE);
                            unlockImagebutton.setVisibility(View.VISIBLE);
                            moveImagebutton.setVisibility(View.VISIBLE);

                        } else {
                            unlockImagebutton.setVisibility(View.GONE);
                            moveImagebutton.setVisibility(View.GONE);
                            addButton.setVisibility(View.VISIBLE);

                        }

                    } else {
                        // Opens the player with the whole list and the tapped index, started from
                        // the fragment with code 1, which onActivityResult does not act on.
                        Intent intent = new Intent(mContext, VideoViewActivity .class);
                        intent.putExtra("MediaObjects", mList);
                        intent.putExtra("Position", position);
                        startActivityForResult(intent,1);
                    }

                }
            });

            // A long press turns on selection mode and then performs a tap, so the pressed video's
            // check flips in the same gesture.
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    enableSelectionMode = true;
                    v.performClick();

                    return false;
                }
            });

            return convertView;
        }
    }

    /**
     * Makes the root view focusable and gives it focus so its key listener receives Back.
     * Releasing Back pops the fragment back stack and consumes the key.
     */
    @Override
    public void onResume() {
        super.onResume();
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    getActivity().getSupportFragmentManager().popBackStack();
                    return true;
                }
                return false;
            }
        });

    }

    /**
     * Shared by both adapters. Each adapter fills only the fields for its own layout, so the
     * others stay null in that adapter's rows.
     */
    static class ViewHolder {
        TextView folderName;
        ImageView folderpicture, picture1, thumbnail;
        ImageButton mCheckBox;
        TextView tv_name, tv_dimen,tv_time;

    }



    /**
     * Deletes children depth first, because a directory can be deleted only when it is empty. The
     * toast and init run for every file and directory visited, so a folder with 3 videos gives 4
     * toasts and 4 rebuilds.
     */
    void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            File[] children = fileOrDirectory.listFiles();
            for (File child : children) {
                deleteRecursive(child);
            }
        }

        fileOrDirectory.delete();
        Toast.makeText(getActivity(), "Delete Folder Successfully", Toast.LENGTH_SHORT).show();
        init();
    }

    /**
     * Both review callbacks are empty; the rating dialog receives this fragment only to satisfy
     * its listener setters.
     */
    @Override
    public void onNegativeReview(int i) {

    }

    @Override
    public void onReview(int i) {

    }

}
