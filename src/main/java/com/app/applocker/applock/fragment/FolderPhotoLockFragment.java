/*
 * Shows the app's hidden photo folders, which are the subfolders of "<storage path>/Images/", and
 * the photos in the chosen folder. From here the user can create folders, add photos from the
 * gallery or the camera, move checked photos to another folder, or restore them to where they came
 * from. init binds the views, then isStoragePermissionGranted starts GetHidenFolderPhotos, which
 * lists the folders, fills the folder grid and runs GetHidenPhotos on the first folder to build
 * the photo grid. The movePhotos and Unlockphotos tasks change files off the main thread and end
 * by calling init, which starts the whole load again. These pieces share state through fields:
 * folderName, foldertPaths, photosPaths, photoCount, the static isPefresh flag and the static
 * ChoosePhotos.folderPath.
 */
package com.app.applocker.applock.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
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
import android.support.v4.app.FragmentTransaction;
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
import com.app.applocker.applock.photovault.ChoosePhotos;
import com.app.applocker.applock.photovault.FullScreenImage;
import com.app.applocker.applock.utils.Constant;
import com.app.applocker.applock.utils.MediaDB;
import com.app.applocker.applock.utils.Utils;
import com.app.applocker.utils.MySessionManager;
import com.app.applocker.utils.PreferenceUtils;
import com.app.applocker.utils.Utility;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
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
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import smartdevelop.ir.eram.showcaseviewlib.GuideView;

/**
 * The two review callbacks are implemented so this fragment can be passed to FiveStarsDialog as
 * both of its listeners. Both callbacks are empty.
 */
public class FolderPhotoLockFragment extends Fragment implements NegativeReviewListener, ReviewListener {
    public static final String ARG_INITIAL_POSITION = "ARG_INITIAL_POSITION";
    /**
     * Static, so every instance of this fragment sees the same flag. createdir sets it, and
     * onStart reads it, calls init and clears it.
     */
    public static boolean isPefresh = false;
    /**
     * Set by a long press on a photo. While it is true, a tap on a photo toggles that photo's
     * check instead of opening it full screen. Removing the last check sets it back to false.
     */
    public boolean enableSelectionMode = false;
    private FloatingActionButton fabGallery;
    private FloatingActionButton fab_camera;
    private FloatingActionButton fabFolder;

    ImageAdapter imageAdapter;
    GridView gridView;
    private PhotoLockFragment newContent;
    ArrayList<Image> photosPaths;
    private DisplayImageOptions options;
    ImageLoader imageLoader;
    /**
     * Request code for the combined storage and camera request made by the camera button.
     * onRequestPermissionsResult uses it to tell this request apart from the storage-only request,
     * which uses code 1.
     */
    private static final int EXTERNAL_STORAGE_CAMERA_PERMISSION_CONSTANT = 200;
    /**
     * Request code used when the app-details settings screen is opened. When that screen returns
     * RESULT_CANCELED, onActivityResult reloads the folder list.
     */
    private static final int REQUEST_PERMISSION_SETTING = 101;
    /**
     * Item ids used by onCreateContextMenu and onContextItemSelected. Only CONTEXT_MENU_DELETE
     * triggers an action.
     */
    final int CONTEXT_MENU_DELETE = 1;
    final int CONTEXT_MENU_FOLDERS = 2;
    boolean permission;
    MySessionManager session;
    /**
     * Number of photos in the folder loaded last, set in GetHidenPhotos.onPostExecute. The folder
     * long-press dialog shows it.
     */
    private int photoCount = 0;
    private Button unlockImagebutton, moveImagebutton;

    SharedPreferences sharedPrefs;
    /**
     * A private preferences file that records, per permission name, whether the camera button has
     * already asked for it. The camera flow uses it to send later refusals to the settings screen.
     */
    private SharedPreferences permissionStatus;
    View view;
    private File file;
    private GridView gridViewFolder;
    /**
     * Folder names only, not full paths. GetHidenFolderPhotos replaces this list on each load.
     * While it is empty, the gallery and camera buttons only show a toast.
     */
    private ArrayList<String> foldertPaths = new ArrayList<>();
    /**
     * The folder whose photos are shown. The GetHidenPhotos constructor sets it. ChoosePhotos
     * receives it as the "folder" extra, and the camera result reloads it.
     */
    private String folderName;
    RelativeLayout lay_nodata, layout;
    /**
     * The camera output URI. onSaveInstanceState stores it under "file_uri".
     */
    private Uri fileUri;
    /** The file the camera writes the photo to. */
    private File cameraFile;
    /**
     * Request code for the camera intent. onActivityResult checks it before adding the new shot to
     * MediaDB.
     */
    private static final int CAMERA_PIC_REQUEST = 111;
    private PreferenceUtils prefs;
    private PreferenceUtils preferenceUtils;
    private ImageView ivHideShow;
    private StorageListAdapter storageAdapter;
    private List<String> myList;

    private int mActionBarSize;
    private View mFab;
    private boolean mFabIsShown;
    private int mFabMargin;
    private int mFlexibleSpaceHeight;
    private int mFlexibleSpaceImageHeight;
    private int mFlexibleSpaceShowFabOffset;
    private View mFlexibleSpaceView;
    private TextView mTitleView;

    /**
     * Progress dialog shared by movePhotos and Unlockphotos. Each task builds a new one in
     * onPreExecute and dismisses it in onPostExecute.
     */
    ProgressDialog loading;
    FloatingActionMenu addButton;

    /**
     * Keeps the pending camera URI across re-creation, because the camera activity may run while
     * this fragment's process state is saved.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("file_uri", fileUri);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_photo, container, false);
        // Opens the permissionStatus preferences file in private mode, so that only this app can
        // read it.
        permissionStatus = getActivity().getSharedPreferences("permissionStatus", getActivity().MODE_PRIVATE);
        prefs = new PreferenceUtils(getActivity());
        session = new MySessionManager(getActivity());
        setHasOptionsMenu(true);
        // prefs and session must be assigned before init, because init reads the guide flag from
        // prefs and the purchase state from session.
        init();
        return view;
    }

    /**
     * Rebuilds the screen. It runs from onCreateView, createdir, the end of both file tasks,
     * deleteRecursive and onStart. Each call resets photosPaths and foldertPaths to empty lists,
     * hides the unlock and move buttons and binds the listeners again. The data arrive later
     * through the background tasks that the permission check starts.
     */
    public void init() {


        ((BaseActivityNew) getActivity()).tvTitle.setText("Image Locker");
        imageLoader = ImageLoader.getInstance();
        // The ImageLoader singleton is initialised with the default configuration each time init
        // runs. The options below show the same placeholder while a photo loads, for an empty URI
        // and on failure, and use RGB_565, which takes two bytes per pixel.
        imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.iv_photo_back)
                .showImageForEmptyUri(R.drawable.iv_photo_back)
                .showImageOnFail(R.drawable.iv_photo_back)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        // Cleared here so that the onStart after this rebuild does not call init a second time.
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

        photosPaths = new ArrayList<Image>();
        foldertPaths = new ArrayList<>();
        // Every rebuild starts outside the checked state: the unlock and move buttons are hidden
        // and the add menu is shown.
        unlockImagebutton.setVisibility(View.GONE);
        moveImagebutton.setVisibility(View.GONE);
        addButton.setVisibility(View.VISIBLE);


        // On the first run the guide flag is false, so the add menu opens and the guide plays. The
        // folders are then loaded from the guide's dismiss callbacks. On later runs the permission
        // check, which loads the folders when storage access is granted, runs at once.
        if (!prefs.getBoolean(R.string.pref_key_guide_image, false)) {
            addButton.open(true);
            showGuide();
        } else {
            permission = isStoragePermissionGranted();
        }


        preferenceUtils = new PreferenceUtils(getActivity());


        ivHideShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the folder grid. The arrow icon is turned 180 degrees while the grid is
                // hidden and 0 degrees while it shows.
                if (gridViewFolder.getVisibility() == View.VISIBLE) {
                    gridViewFolder.setVisibility(View.GONE);
                    ivHideShow.setRotation(180);
                } else {
                    gridViewFolder.setVisibility(View.VISIBLE);
                    ivHideShow.setRotation(0);
                }
            }
        });


        moveImagebutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addFolderSelectDialog();

            }
        });

        unlockImagebutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (imageAdapter != null) {
                    // The checked paths are collected before the dialog appears, so the list
                    // reflects the checks as they were at the moment of the tap.
                    ArrayList<String> mTempArry = imageAdapter.getCheckedItems();


                    FiveStarsDialog.OnEventListener onEventListener = new FiveStarsDialog.OnEventListener() {
                        @Override
                        public void click() {

                        }
                    };
                    // A FiveStarsDialog is shown right away, since the delay is 0, with an upper
                    // bound of 2 and this fragment as both review listeners. Its event listener
                    // does nothing.
                    new FiveStarsDialog(getActivity(), Utils.getFromUserDefaults(getActivity(), "valid_email"), onEventListener)
                            .setRateText(getResources().getString(R.string.app_name))
                            .setTitle(DEFAULT_TITLE)
                            .setForceMode(false)
                            .setUpperBound(2)
                            .setNegativeReviewListener(FolderPhotoLockFragment.this)
                            .setReviewListener(FolderPhotoLockFragment.this)
                            .showAfter(0);


                    // Unlockphotos runs only when at least one photo is checked. Otherwise a toast
                    // asks for a selection.
                    if (mTempArry.size() > 0) {
                        new Unlockphotos(mTempArry).execute();
                    } else {
                        Toast.makeText(getActivity(), "Select at least one photo", Toast.LENGTH_LONG).show();
                    }
                }


            }
        });

        // Ads load only when the session reports no purchase.
        if (!session.isUserPurchased()) {
            loadAd();
        }
    }

    /**
     * Reloads the folder list from disk. That load then reloads the photos of the first folder.
     */
    public void refreshList() {
        new GetHidenFolderPhotos().execute();
    }

    /**
     * Plays three guides in a chain, one for each button. Each guide is shown from the dismiss
     * callback of the one before it. The guide flag is stored on the first dismissal, so the guide
     * will not play again even if the user leaves during the second or third. The permission check
     * runs at the end of the first dismissal and again after the third, so the folder load can
     * start twice.
     */
    protected void showGuide() {
        GuideView mGuideView = new GuideView.Builder(getActivity())
                .setContentText("Press this button to add new folder")
                .setTargetView(fabFolder)
                .setContentTextSize(12)
                .setTitleTextSize(14)
                .setDismissType(GuideView.DismissType.outside)
                .setGuideListener(new GuideView.GuideListener() {
                    @Override
                    public void onDismiss(View view) {
                        prefs.put(R.string.pref_key_guide_image, true).apply();
                        GuideView mGuideView2 = new GuideView.Builder(getActivity())
                                .setContentText("Press this button to hide images from gallery")
                                .setTargetView(fabGallery)
                                .setContentTextSize(12)
                                .setTitleTextSize(14)
                                .setDismissType(GuideView.DismissType.outside)
                                .setGuideListener(new GuideView.GuideListener() {
                                    @Override
                                    public void onDismiss(View view) {
                                        prefs.put(R.string.pref_key_guide_image, true).apply();
                                        GuideView mGuideView3 = new GuideView.Builder(getActivity())
                                                .setContentText("Press this button to open camera")
                                                .setTargetView(fab_camera)
                                                .setContentTextSize(12)
                                                .setTitleTextSize(14)
                                                .setDismissType(GuideView.DismissType.outside)
                                                .setGuideListener(new GuideView.GuideListener() {
                                                    @Override
                                                    public void onDismiss(View view) {
                                                        prefs.put(R.string.pref_key_guide_image, true).apply();
                                                        addButton.close(true);
                                                        permission = isStoragePermissionGranted();

                                                    }
                                                })
                                                .build();
                                        mGuideView3.show();
                                    }
                                })
                                .build();
                        mGuideView2.show();

                        permission = isStoragePermissionGranted();
                    }
                })
                .build();

        mGuideView.show();

    }

    public void setSortBySize() {
        // The guard skips sorting while no photo is loaded.
        if (photosPaths.size() > 0) {
            imageAdapter.sort(new Comparator<Image>() {
                @Override
                public int compare(Image o1, Image o2) {
                    // Ascending by size in kilobytes. For example, sizes 300, 12 and 45 become 12,
                    // 45, 300.
                    return Long.valueOf(o1.getSize()).compareTo(Long.valueOf(o2.getSize()));
                }
            });
        }
    }

    /**
     * Any exception while the ad is set up is only logged, so the screen still builds. The ad view
     * is made visible only after an ad has loaded.
     */
    public void loadAd() {


        try {
            String android_id = Settings.Secure.getString(getActivity().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            // The device id is hashed with Utility.md5 and upper-cased.
            String deviceId = Utility.md5(android_id).toUpperCase();
            final AdView adView = (AdView) view.findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);

            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    adView.setVisibility(View.VISIBLE);
                }
            });
        } catch (Exception ex) {
            Log.i("TAG", "loadAd: " + ex.getMessage());

        }
    }

    public void setSortByName() {
        if (photosPaths.size() > 0) {
            imageAdapter.sort(new Comparator<Image>() {
                @Override
                public int compare(Image o1, Image o2) {
                    // Ignores case, so "b.jpg" and "A.jpg" sort as "A.jpg", then "b.jpg".
                    return o1.getFilename().compareToIgnoreCase(o2.getFilename());
                }
            });
        }
    }

    public void setSortByDate() {
        if (photosPaths.size() > 0) {
            imageAdapter.sort(new Comparator<Image>() {
                @Override
                public int compare(Image o1, Image o2) {
                    // The arguments are compared in reverse to put the newest first. For example,
                    // timestamps 1000 and 2000 sort as 2000, then 1000.
                    return Long.valueOf(o2.getTimeStamp()).compareTo(Long.valueOf(o1.getTimeStamp()));
                }
            });
        }
    }

    /**
     * Directories are handled by copyDirectory. Plain files go to copyFiles, but only on KitKat or
     * later; below that, files are skipped. copyFiles deletes each source file after writing it,
     * so for files this is a move, while the source directories themselves remain.
     */
    public void copy(File src, File dst) throws IOException {
        if (src.isDirectory()) {
            copyDirectory(src, dst);

        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            copyFiles(src, dst);
        }
    }

    /**
     * Creates the target directory tree if needed, then passes each child, by name, back to copy.
     * A subdirectory therefore recurses, and a file is moved.
     */
    private void copyDirectory(File src, File dst) throws IOException {

        if (!dst.exists()) {
            dst.mkdirs();
        }

        // Lists child names only. Each name is joined to both src and dst below, so the tree
        // layout is kept.
        String files[] = src.list();

        for (String file : files) {
            File srcFile = new File(src, file);
            File destFile = new File(dst, file);
            // Recursive copy
            copy(srcFile, destFile);

        }
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void copyFiles(File src, File dst) throws IOException {
        // A photo moved into the folder it is in stays as it is: opening dst would empty it.
        if (src.getAbsolutePath().equals(dst.getAbsolutePath())) {
            return;
        }
        // Try-with-resources closes both streams even when read or write throws. The loop copies
        // in 1 KB chunks and stops when read returns -1 at end of file.
        try (InputStream in = new FileInputStream(src)) {
            try (OutputStream out = new FileOutputStream(dst)) {
                // Transfer bytes from in to out
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
                // The delete runs only after every byte has been written. If reading or writing
                // throws, the source stays where it is.
                src.delete();
            }
        }
    }


    /**
     * Copies inputPath to outputPath joined directly to inputFile, so outputPath must end with a
     * separator. It then deletes the input. Errors are only logged and not rethrown, so callers
     * cannot tell whether the move happened.
     */
    private void moveFile(String inputPath, String inputFile, String outputPath) {

        InputStream in = null;
        OutputStream out = null;
        try {

            //create the output path if it doesn't exist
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
            in = null;

            // write the output file
            out.flush();
            out.close();
            out = null;

            // delete the original file
            new File(inputPath).delete();
        } catch (FileNotFoundException fnfe1) {
            Log.e("tag", fnfe1.getMessage());
        } catch (Exception e) {
            Log.e("tag", e.getMessage());
        }

    }

    /**
     * Runs only once storage and camera access are both granted. The file name is the current time
     * down to the second, so two shots taken in the same second get the same name. The file goes
     * in ChoosePhotos.folderPath, which a folder tap or the folder load sets.
     */
    private void proceedAfterPermission() {
        //We've got the permission, now we can proceed further
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddhhmmss", Locale.ENGLISH);
        // The target is kept in cameraFile because onActivityResult reads the shot from that
        // field, not from the result intent.
        File file = cameraFile = new File(ChoosePhotos.folderPath, simpleDateFormat.format(new Date()) + ".jpg");

        Intent intentPicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= 24) {
            fileUri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".provider", file);
        } else {
            fileUri = Uri.fromFile(file);
        }
        // EXTRA_OUTPUT makes the camera write the full image straight to this URI.
        intentPicture.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        startActivityForResult(intentPicture, CAMERA_PIC_REQUEST);
    }

    /**
     * One listener serves all three buttons of the add menu and closes the menu after each action.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.fab_gallery:
                    // ChoosePhotos is started through the activity with request code 12, so its
                    // result goes to the activity's onActivityResult, not this fragment's.
                    if (foldertPaths.size() > 0) {
                        Intent intent = new Intent(getActivity(), ChoosePhotos.class);
                        intent.putExtra("folder", folderName);
                        getActivity().startActivityForResult(intent, 12);
                    } else {
                        Toast.makeText(getActivity(), "Please add folder first", Toast.LENGTH_SHORT).show();
                    }

                    addButton.close(true);
                    break;
                case R.id.fab_camera:
                    if (foldertPaths.size() > 0) {

                        //Checking if the permission is granted or not
                        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                            proceedAfterPermission();
                            //If permission is granted we are calling the proceedAfterPermission() method else requesting the permission
                        } else {

                            //if permissions are not provided we need to ask for it

                            //Forward case that is shouldShowRequestPermissionRationale returns true
                            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) && ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), android.Manifest.permission.CAMERA)) {

                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                builder.setTitle("Need Permission");
                                builder.setMessage("This app needs storage and Camera permission.");
                                builder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, EXTERNAL_STORAGE_CAMERA_PERMISSION_CONSTANT);
                                    }
                                });
                                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();

                                    }
                                });
                                builder.show();


                            }

                            //Second time too
                            else if (permissionStatus.getBoolean(Manifest.permission.WRITE_EXTERNAL_STORAGE, false) && permissionStatus.getBoolean(Manifest.permission.CAMERA, false)) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                builder.setTitle("Need Permissions");
                                builder.setMessage("This app needs storage and Camera permission.");
                                builder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                                    @Override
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
                                //just request the permission
                                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, EXTERNAL_STORAGE_CAMERA_PERMISSION_CONSTANT);
                            }


                            // The flags are written after any branch, so from now on a refusal
                            // that shows no rationale takes the settings route.
                            SharedPreferences.Editor editor = permissionStatus.edit();
                            editor.putBoolean(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
                            editor.putBoolean(Manifest.permission.CAMERA, true);

                            editor.apply();

                        }
                    } else {
                        Toast.makeText(getActivity(), "Please add folder first", Toast.LENGTH_SHORT).show();
                    }
                    addButton.close(true);
                    break;

                case R.id.fab_folder:


                    // isStoragePermissionGranted also starts GetHidenFolderPhotos when access is
                    // granted. When it is not, it asks the system on API 23 and above, so this
                    // dialog can appear together with the system prompt.
                    if (isStoragePermissionGranted()) {
                        addFolderDialog();
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setCancelable(true);
                        builder.setTitle("Permission necessary");
                        builder.setMessage("This app needs storage permission");
                        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                                intent.setData(uri);
                                startActivityForResult(intent, REQUEST_PERMISSION_SETTING);

                                Toast.makeText(getActivity(), "Go to Permissions to Grant Storage", Toast.LENGTH_LONG).show();

                            }
                        });
                        AlertDialog alert11 = builder.create();
                        alert11.show();


                    }

                    addButton.close(true);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Asks for a folder name. A name that is empty after trimming is rejected with a toast.
     * Otherwise the untrimmed name is appended to "<storage path>/Images/" and passed to
     * createdir, which rebuilds the screen when it creates the folder.
     */
    private void addFolderDialog() {

        final Dialog rateUsDialog = new Dialog(getActivity());
        rateUsDialog.setCanceledOnTouchOutside(true);
        rateUsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        rateUsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        rateUsDialog.setContentView(R.layout.dialog_folder);

        final EditText etName = (EditText) rateUsDialog.findViewById(R.id.et_folder);
        TextView tvCancel = (TextView) rateUsDialog.findViewById(R.id.alert_btn_cancel);
        TextView tvOk = (TextView) rateUsDialog.findViewById(R.id.alert_btn_ok);


        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rateUsDialog.dismiss();
            }
        });

        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!etName.getText().toString().trim().equalsIgnoreCase("")) {
                    rateUsDialog.dismiss();

                    createdir(prefs.getString(R.string.pref_def_storage_path) + "/Images/" + etName.getText().toString());

                } else {
                    Toast.makeText(getActivity(), "Enter Folder Name", Toast.LENGTH_SHORT).show();
                }
            }
        });

        rateUsDialog.show();

    }


    /**
     * Lets the user pick the folder that the checked photos move to. The folder names are read
     * from disk here into a local list that shadows the field, so the choice reflects the current
     * contents of Images.
     */
    private void addFolderSelectDialog() {

        final Dialog rateUsDialog = new Dialog(getActivity());
        rateUsDialog.setCanceledOnTouchOutside(true);
        rateUsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        rateUsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        rateUsDialog.setContentView(R.layout.dialog_select_folder);

        TextView tvCancel = (TextView) rateUsDialog.findViewById(R.id.alert_btn_cancel);
        TextView tvOk = (TextView) rateUsDialog.findViewById(R.id.alert_btn_ok);
        RecyclerView recyclerView = (RecyclerView) rateUsDialog.findViewById(R.id.rv_folder);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rateUsDialog.dismiss();
            }
        });


        final ArrayList<String> foldertPaths = new ArrayList<>();
        String path = prefs.getString(R.string.pref_def_storage_path) + "/Images/";
        file = new File(path);
        File filesList[] = file.listFiles();
        if (filesList != null) {
            for (int i = 0; i < filesList.length; i++) {
                foldertPaths.add(filesList[i].getName());
            }
        }

        // Until a folder is tapped the destination is the first folder, the one the list shows as
        // chosen.
        final String[] path0 = {foldertPaths.get(0)};
        FolderListAdapter listAdapter = new FolderListAdapter((AppCompatActivity) getActivity(), foldertPaths, new FolderListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String items) {
                // Both branches end with path0[0] set to the tapped folder's name.
                if (path0[0].equalsIgnoreCase("")) {
                    path0[0] = foldertPaths.get(0).toString();
                    path0[0] = items.toString();
                } else {
                    path0[0] = items.toString();
                }
            }
        });
        recyclerView.setAdapter(listAdapter);

        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // path0 keeps the first folder when no folder was tapped.
                new movePhotos(imageAdapter.getCheckedItems(), path0[0]).execute();
                rateUsDialog.dismiss();

            }
        });


        rateUsDialog.show();

    }


    /**
     * When the path already exists as a directory, the method only logs and nothing is rebuilt.
     * Otherwise it tries mkdirs, and whether or not that succeeds, it sets isPefresh and schedules
     * init. For example, restoring a photo to a folder that still exists causes no rebuild from
     * here.
     */
    public void createdir(String path) {
        File dir = new File(path);
        if (dir.exists() && dir.isDirectory()) {
            Log.e("is directory", "true");
        } else {
            try {
                if (dir.mkdirs()) {
                    System.out.println("Directory created");
                } else {
                    System.out.println("Directory is not created");
                }
                isPefresh = true;
                // The screen is rebuilt on the main thread, also when Unlockphotos creates the
                // folder from its background thread.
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
     * Tagged with FiveStarsDialog's simple class name. The storage permission result logs with it.
     */
    private static final String TAG = FiveStarsDialog.class.getSimpleName();
    private static final String SP_DISABLED = "disabled";
    private static final String SP_NUM_OF_ACCESS = "numOfAccess";
    /**
     * Passed as the title of the dialog that the unlock button shows.
     */
    private static final String DEFAULT_TITLE = "Rate this app";
    private static final String DEFAULT_TEXT = "How much do you love our app?";
    private static final String DEFAULT_NEVER = "Never";
    private static final String DEFAULT_NEGATIVE = "Not Now";
    private static final String DEFAULT_POSITIVE = "Ok";

    private AlertDialog alertDialog;
    private View dialogView;
    private TextView contentTextView;
    private RatingBar ratingBar;
    private NegativeReviewListener negativeReviewListener;
    private ReviewListener reviewListener;
    private String title = null;
    private String rateText = null;
    private String supportEmail;
    private boolean isForceMode = false;
    private int upperBound = 4;

    @Override
    public void onNegativeReview(int stars) {
        //Do nothing here
    }

    @Override
    public void onReview(int stars) {
        //Do nothing here
    }


    /**
     * Fragments need a public no-argument constructor so the system can re-create them after a
     * configuration change or a process restart.
     */
    public FolderPhotoLockFragment() {
    }

    /**
     * Grid of the photos in one folder. Checks are kept by position in a SparseBooleanArray. mList
     * is the same list that is handed to ArrayAdapter, so when the base class sorts, it reorders
     * exactly what getView and getCheckedItems read.
     */
    public class ImageAdapter extends ArrayAdapter<Image> {


        Context mContext;
        LayoutInflater mInflater;
        SparseBooleanArray booleanArray;
        ArrayList<Image> mList = new ArrayList<>();


        public ImageAdapter(Context context, int resourceId, ArrayList<Image> list) {
            super(context, resourceId, list);
            mContext = context;
            mInflater = LayoutInflater.from(mContext);
            booleanArray = new SparseBooleanArray();
            mList = list;

        }


        /**
         * Returns the file paths of the checked positions in list order. When nothing is checked,
         * the list is empty.
         */
        public ArrayList<String> getCheckedItems() {
            ArrayList<String> mTempArry = new ArrayList<String>();

            for (int i = 0; i < mList.size(); i++) {
                // Selection is keyed by list position; sort moves the checks with the photos.
                if (booleanArray.get(i)) {

                    mTempArry.add(mList.get(i).getFilepath());
                }
            }
            return mTempArry;
        }

        /**
         * Sorts the photos in place; each check moves with its photo.
         */
        @Override
        public void sort(Comparator<? super Image> comparator) {
            // The checked paths are collected before the reorder and marked again by path
            // afterwards. For example, with [a, b, c] and b checked at position 1, sorting to [b,
            // c, a] moves the check to position 0. If two rows share a path, both end up checked.
            ArrayList<String> checked = getCheckedItems();
            super.sort(comparator);
            booleanArray.clear();
            for (int i = 0; i < mList.size(); i++) {
                booleanArray.put(i, checked.contains(mList.get(i).getFilepath()));
            }
        }


        /**
         * Counts from 1, so it returns the number of checks plus one. For example, two checked
         * photos give 3.
         */
        public Integer getCheckedcounts() {
            Integer flag = 1;
            for (int i = 0; i < mList.size(); i++) {
                if (booleanArray.get(i)) {
                    flag++;
                }
            }
            return flag;
        }


        /**
         * The exact number of checks, from 0 to getCount. The click handler uses it to choose
         * between the add menu and the unlock and move buttons.
         */
        public Integer getCheckedCountForTextView() {
            Integer flag = 0;
            for (int i = 0; i < mList.size(); i++) {
                if (booleanArray.get(i)) {
                    flag++;
                }
            }
            return flag;
        }


        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Rows are recycled, so each call sets the check icon and the overlay both ways. A reused
         * view would otherwise keep the previous photo's state.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            ViewHolder mViewHolder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.imagegridnew, null);
                mViewHolder = new ViewHolder();
                mViewHolder.folderpicture = (ImageView) convertView.findViewById(R.id.picture);
                mViewHolder.mCheckBox = (ImageButton) convertView.findViewById(R.id.rememberMeCheckBox);
                mViewHolder.picture1 = (ImageView) convertView.findViewById(R.id.picture1);
                mViewHolder.fileName = (TextView) convertView.findViewById(R.id.tv_name);
                mViewHolder.fileSize = (TextView) convertView.findViewById(R.id.tv_size);

                convertView.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) convertView.getTag();
            }
            if (booleanArray.get(position)) {
                mViewHolder.mCheckBox.setBackgroundResource(R.drawable.iv_check_selected);
                // A checked photo gets a black overlay with alpha 0x55, which is about 33%
                // opacity.
                mViewHolder.picture1.setBackgroundColor(Color.parseColor("#55000000"));

            } else {
                mViewHolder.mCheckBox.setBackgroundResource(0);
                mViewHolder.picture1.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            }
            final String imagePath = mList.get(position).getFilepath();
            try {
                mViewHolder.fileName.setText(mList.get(position).getFilename());
                // The stored size is in kilobytes. For example, 2048 shows as "2 MB".
                mViewHolder.fileSize.setText(readableFileSize(mList.get(position).getSize()) + "");
                // Glide loads the file from its path. DiskCacheStrategy.SOURCE caches the original
                // file data rather than the resized result.
                Glide.with(getActivity()).load("file://" + imagePath)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(mViewHolder.folderpicture);
            } catch (Exception e) {
                e.printStackTrace();
            }


            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // In checking mode the tapped cell's views are updated directly, with no
                    // notifyDataSetChanged. The new state is then written to booleanArray.
                    if (enableSelectionMode) {
                        boolean checked = booleanArray.get(position);
                        ImageButton imageButton = (ImageButton) view.findViewById(R.id.rememberMeCheckBox);
                        ImageView imageView = (ImageView) view.findViewById(R.id.picture1);
                        if (checked) {
                            imageButton.setBackgroundResource(0);
                            imageView.setBackgroundColor(getResources().getColor(android.R.color.transparent));

                        }

                        if (!checked) {
                            imageButton.setBackgroundResource(R.drawable.iv_check_selected);
                            imageView.setBackgroundColor(Color.parseColor("#55000000"));
                        }
                        booleanArray.put(position, !checked);

                        // Removing the last check leaves checking mode, so the next tap opens the
                        // photo full screen.
                        if (getCheckedCountForTextView() == 0) {
                            enableSelectionMode = false;
                        }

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
                        // Outside checking mode, the whole list and the tapped position go to
                        // FullScreenImage. onActivityResult does not handle request code 1, so its
                        // result is ignored.
                        Intent i = new Intent(mContext, FullScreenImage.class);
                        i.putExtra("MediaObjects", mList);
                        i.putExtra("Position", position);
                        startActivityForResult(i, 1);
                    }
                }
            });

            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {


                    // A long press turns on checking mode, then runs the tap handler, which checks
                    // the pressed photo.
                    enableSelectionMode = true;
                    view.performClick();

                    return false;
                }
            });


            return convertView;
        }

    }


    /**
     * Shared by both adapters. ImageAdapter fills folderpicture, mCheckBox, picture1, fileName and
     * fileSize. FolderAdapter fills folderpicture, picture1, thumbnail and folderName.
     */
    static class ViewHolder {
        ImageView folderpicture;
        ImageButton mCheckBox;
        ImageView picture1, thumbnail;
        TextView folderName, fileName, fileSize;

    }

    /**
     * Takes a size in kilobytes. digitGroups is floor(log base 1024 of size) and picks the unit.
     * For example, 500 gives group 0, which is "500 KB"; 1536 gives group 1, which is "1.5 MB".
     * Zero or negative sizes return "0" with no unit. The units table ends at TB, so the size must
     * be below 1024^4 KB.
     */
    public String readableFileSize(long size) {
        if (size <= 0) return "0";
        final String[] units = new String[]{"KB", "MB", "GB", "TB"};
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    /**
     * Moves the checked files into "<storage path>/Images/<dest>/" and keeps their names.
     * copyFiles deletes each source once it has been written. A file that throws is logged, and
     * the loop goes on with the next one.
     */
    public class movePhotos extends AsyncTask<Void, String, Void> {
        ArrayList<String> mTempArry = new ArrayList<>();
        String dest = "";

        public movePhotos(ArrayList<String> mTempArry, String dest) {
            this.mTempArry = mTempArry;
            this.dest = dest;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // If the dialog cannot be created or shown, the error is swallowed and the move still
            // runs.
            try {
                loading = new ProgressDialog(getActivity());
                loading.setMessage("Moving Photos... ");
                loading.show();
            } catch (Exception e) {

            }
        }

        @Override
        protected Void doInBackground(Void... voids) {


            MediaDB mediaDB = new MediaDB(getActivity());
            mediaDB.open();

            for (int i = 0; i < mTempArry.size(); i++) {

                File file = new File(mTempArry.get(i));
                Log.d("path", file.getAbsolutePath());

                try {

                    // copyFiles requires KitKat, so below that API level no file is moved.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        copyFiles(file, new File(prefs.getString(R.string.pref_def_storage_path) + "/Images/" + dest + "/" + file.getName()));
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

            return null;
        }


        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                if (loading.isShowing()) {
                    loading.dismiss();
                }
            } catch (Exception e) {

            }
            // init rebuilds the screen and reloads the folders from disk, so moved photos appear
            // under their new folder.
            init();
            Toast.makeText(getActivity(), "Moving Photos Done", Toast.LENGTH_LONG).show();

        }
    }

    /**
     * Restores the checked photos. Each file returns to the folder of the original path that
     * MediaDB records under its file name, or to the root of external storage when no path is
     * recorded. When a file is restored, it is added back to MediaStore and its MediaDB entry is
     * removed.
     */
    public class Unlockphotos extends AsyncTask<Void, String, Void> {
        ArrayList<String> mTempArry = new ArrayList<>();

        public Unlockphotos(ArrayList<String> mTempArry) {

            this.mTempArry = mTempArry;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            try {
                loading = new ProgressDialog(getActivity());
                loading.setMessage("Decrypt Photos... ");
                loading.show();
            } catch (Exception e) {

            }

        }


        @Override
        protected Void doInBackground(Void... voids) {
            int counter = 0;
            int total = mTempArry.size();
            MediaDB mediaDB = new MediaDB(getActivity());
            mediaDB.open();

            for (int i = 0; i < mTempArry.size(); i++) {
                File file = new File(mTempArry.get(i));
                Log.e("old path", "" + mTempArry.get(i));
                // The lookup uses the file name only, not the hidden path.
                String orgPath = mediaDB.originalPath(file.getName());
                Log.e("orgPath", "" + orgPath);
                String parentDirectory;
                // TextUtils.isEmpty is true for null as well as for an empty string, so both fall
                // back to the root of external storage.
                if (!TextUtils.isEmpty(orgPath)) {
                    parentDirectory = new File(orgPath).getParent();
                } else {
                    parentDirectory = Environment.getExternalStorageDirectory().getPath();
                }
                Log.e("parentDir", "" + parentDirectory);
                // createdir also sets isPefresh and rebuilds the screen on the main thread when it
                // has to create the folder.
                createdir(parentDirectory);

                File newFile = new File(parentDirectory + "/" + file.getName());
                // renameTo moves the file without copying when both paths are on the same file
                // system. It returns false when they are not, and the code then falls back to copy
                // and delete.
                boolean success = file.renameTo(newFile);

                if (success) {

                    ContentValues values = new ContentValues();

                    // DATA points MediaStore at the restored file so gallery apps list it again.
                    // DATE_TAKEN is given the file's modified time in milliseconds.
                    values.put(MediaStore.Images.Media.DATA, newFile.getPath());
                    values.put(MediaStore.Images.Media.DATE_TAKEN, newFile.lastModified());

                    getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    if (Build.VERSION.SDK_INT >= 24) {
                        // Listeners on this URI are told that it changed. The content URI form is
                        // used on API 24 and above, matching the camera intent.
                        getActivity().getContentResolver().notifyChange(FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".provider", newFile), null);
                    } else {

                        getActivity().getContentResolver().notifyChange(Uri.parse("file://" + newFile.getPath()), null);
                    }

                    mediaDB.deletePath(file.getName());
                    counter++;
                    // onProgressUpdate receives "counter/total" on the main thread, for example
                    // "2/5".
                    publishProgress(counter + "/" + total);

                } else {

                    try {
                        // A photo that could not be copied stays hidden, with its MediaDB entry.
                        copyFile(file, newFile);
                    } catch (IOException e) {
                        e.printStackTrace();
                        continue;
                    }

                    ContentValues values = new ContentValues();

                    values.put(MediaStore.Images.Media.DATA, newFile.getPath());
                    values.put(MediaStore.Images.Media.DATE_TAKEN, newFile.lastModified());

                    getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    if (Build.VERSION.SDK_INT >= 24) {
                        getActivity().getContentResolver().notifyChange(FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".provider", newFile), null);
                    } else {

                        getActivity().getContentResolver().notifyChange(Uri.parse("file://" + newFile.getPath()), null);
                    }

                    // A photo is counted whether it was renamed or copied.
                    counter++;
                    publishProgress(counter + "/" + total);


                    // After a successful copy, the MediaDB entry is removed and the hidden copy is
                    // deleted, so only the restored file remains.
                    mediaDB.deletePath(file.getName());
                    file.delete();
                }


            }


            // One scan request covers the whole external storage root after the loop. From KitKat,
            // apps cannot send ACTION_MEDIA_MOUNTED, so a scan-file broadcast is used there
            // instead.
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
            // For example, "2/5 Decrypt Photos... ".
            loading.setMessage(values[0] + " Decrypt Photos... ");
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                if (loading.isShowing()) {
                    loading.dismiss();
                }
            } catch (Exception e) {

            }
            // init rebuilds the screen, so restored photos disappear from their hidden folder.
            init();
            Toast.makeText(getActivity(), "Photos Decryption Done", Toast.LENGTH_LONG).show();

        }
    }

    /**
     * Loads the photos of one folder. The constructor sets the shared folderName at once, on the
     * caller's thread, before the task runs. The task builds one Image per file and gives MediaDB
     * an entry for each file that has none.
     */
    @SuppressLint("StaticFieldLeak")
    public class GetHidenPhotos extends AsyncTask<Void, Void, Void> {

        public GetHidenPhotos(String folder) {
            folderName = folder;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            MediaDB mediaDB = new MediaDB(getActivity());
            mediaDB.open();
            // Resolved from the current folderName each time the task runs.
            File file = new File(prefs.getString(R.string.pref_def_storage_path) + "/Images/" + folderName);
            File filesList[] = file.listFiles();
            if (filesList != null) {
                // photosPaths is replaced only when the folder can be listed. When listFiles
                // returns null, the list keeps whatever it held before.
                photosPaths = new ArrayList<>();
                for (int i = 0; i < filesList.length; i++) {
                    file = filesList[i];
                    Date date = new Date(file.lastModified());
                    // The size is in kilobytes, which matches the units in readableFileSize. The
                    // timestamp is the file's own time, which sorting by date orders by.
                    Image image = new Image(file.getName(), file.getPath(), file.length() / 1024, String.valueOf(file.lastModified()), date.toString());
                    photosPaths.add(image);

                    // An empty original path is taken to mean the file has no entry. The new entry
                    // records the file's current path in both path fields.
                    if (mediaDB.originalPath(file.getName()).equalsIgnoreCase("")) {
                        mediaDB.insertImage(file.getName(), file.getPath(), file.getPath(), file.length() / 1024);
                    }
                    Log.d("path", file.getName());
                    Log.d("name", file.getPath());
                    Log.d("size", "" + file.length() / 1024);
                    Log.d("timestamp", String.valueOf(System.currentTimeMillis()));
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // photoCount is updated even when the folder is empty, so the folder dialog then shows
            // 0.
            photoCount = photosPaths.size();
            Log.d("photo count", "" + photosPaths.size());
            if (photosPaths.size() > 0) {
                lay_nodata.setVisibility(View.GONE);
                gridView.setVisibility(View.VISIBLE);
                // A new adapter is built on every load, so any earlier checks are dropped.
                imageAdapter = new ImageAdapter(getActivity(), R.layout.imagegrid, photosPaths);
                gridView.setAdapter(imageAdapter);
            } else {
                gridView.setVisibility(View.GONE);
                lay_nodata.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Grid of folder names. seletedPositon marks the highlighted folder. It starts at 0 to match
     * GetHidenFolderPhotos, which loads the first folder.
     */
    public class FolderAdapter extends ArrayAdapter<String> {
        Context mContext;
        LayoutInflater mInflater;
        int seletedPositon = 0;
        SparseBooleanArray booleanArray;
        ArrayList<String> mList = new ArrayList<>();

        public FolderAdapter(Context context, int resourceId, ArrayList<String> list) {
            super(context, resourceId, list);
            mContext = context;
            mInflater = LayoutInflater.from(mContext);
            booleanArray = new SparseBooleanArray();
            mList = new ArrayList<String>();
            mList = list;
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

        public Integer getCheckedcounts() {
            Integer flag = 1;
            for (int i = 0; i < mList.size(); i++) {
                if (booleanArray.get(i)) {
                    flag++;
                }
            }
            return flag;
        }


        public Integer getCheckedCountForTextView() {
            Integer flag = 0;
            for (int i = 0; i < mList.size(); i++) {
                if (booleanArray.get(i)) {
                    flag++;
                }
            }
            return flag;
        }


        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            ViewHolder mViewHolder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.foldergrid, null);
                mViewHolder = new ViewHolder();
                mViewHolder.folderpicture = (ImageView) convertView.findViewById(R.id.picture);
                mViewHolder.picture1 = (ImageView) convertView.findViewById(R.id.picture1);
                mViewHolder.thumbnail = (ImageView) convertView.findViewById(R.id.thumbnail);
                mViewHolder.folderName = (TextView) convertView.findViewById(R.id.folder_name);

                convertView.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) convertView.getTag();
            }

            mViewHolder.thumbnail.setImageResource(R.drawable.ic_thumbnail);
            mViewHolder.folderName.setText(mList.get(position));

            // Only the selected folder shows the open-folder icon. All the others show the
            // unselected icon.
            if (seletedPositon == position) {
                mViewHolder.folderpicture.setImageResource(R.drawable.ic_image_folder);
            } else {
                mViewHolder.folderpicture.setImageResource(R.drawable.ic_unselect_image_folder);
            }
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap records the selection and points ChoosePhotos.folderPath, with a
                    // trailing slash, at this folder, so gallery imports and camera shots land in
                    // it. It then loads the folder's photos and redraws the highlight. Finally it
                    // adds a PhotoLockFragment to R.id.container on the back stack, which the back
                    // key handler in onResume pops.
                    seletedPositon = position;

                    ChoosePhotos.folderPath = prefs.getString(R.string.pref_def_storage_path, "") + "/Images/" + foldertPaths.get(position) + "/";
                    Log.d("ImageLocker", prefs.getString(R.string.pref_def_storage_path) + "/Images/");
                    new GetHidenPhotos(foldertPaths.get(position)).execute();
                    notifyDataSetChanged();

                    newContent = new PhotoLockFragment();
                    if (newContent != null) {
                        FragmentTransaction ft;
                        ft = getActivity()
                                .getSupportFragmentManager().beginTransaction();
                        ft.add(R.id.container, newContent).addToBackStack(null).commit();
                    }

                }
            });


            final View finalConvertView = convertView;
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(final View view) {

                    // The long press first runs the tap, which selects and loads the folder. The
                    // menu opens 1000 ms later. It shows the photoCount current at that moment,
                    // which is the new folder's count only if GetHidenPhotos has finished by then.
                    finalConvertView.performClick();

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            final Dialog rateUsDialog = new Dialog(getActivity());
                            rateUsDialog.setCanceledOnTouchOutside(true);
                            rateUsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            rateUsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                            rateUsDialog.setContentView(R.layout.dialog_menu);

                            TextView tvTitle = (TextView) rateUsDialog.findViewById(R.id.tv_title);
                            TextView tvCancel = (TextView) rateUsDialog.findViewById(R.id.alert_btn_ok);
                            LinearLayout llDelete = (LinearLayout) rateUsDialog.findViewById(R.id.ll_delete);
                            TextView tvCount = (TextView) rateUsDialog.findViewById(R.id.tv_count);
                            rateUsDialog.show();

                            tvTitle.setText("Folder (" + mList.get(position) + ")");
                            tvCount.setText("Images: " + photoCount);

                            tvCancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    rateUsDialog.dismiss();
                                }
                            });

                            llDelete.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                    builder.setTitle(getResources().getString(R.string.app_name));
                                    builder.setMessage("Are you sure?? Do you want to delete it??")
                                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {

                                                    Log.d("FolderName", prefs.getString(R.string.pref_def_storage_path) + "/Images/");
                                                    // Deletes the folder and everything in it.
                                                    // deleteRecursive then rebuilds the screen.
                                                    deleteRecursive(new File(prefs.getString(R.string.pref_def_storage_path) + "/Images/" + mList.get(position)));
                                                    dialog.dismiss();
                                                }
                                            })
                                            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    dialog.dismiss();
                                                }
                                            }).show();

                                }
                            });

                        }
                    }, 1000);

                    return false;
                }
            });


            return convertView;
        }

    }


    /**
     * Apart from returning the state, it has side effects. When access is granted, it starts
     * GetHidenFolderPhotos. On API 23 and above without access, it requests storage with code 1
     * and returns false. Below API 23 the permission is granted at install time.
     */
    public boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (getActivity().checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v("sdcard", "Permission is granted");
                new GetHidenFolderPhotos().execute();
                return true;
            } else {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                Log.v("sdcard", "Permission is revoked");
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            Log.v("sdcard", "Permission is granted");
            new GetHidenFolderPhotos().execute();
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Combined storage and camera request. The shot is taken only when both results are
        // granted. If both rationales can still be shown, the user is asked again. Otherwise a
        // toast reports the refusal.
        if (requestCode == EXTERNAL_STORAGE_CAMERA_PERMISSION_CONSTANT) {
            // The camera opens only when both storage and camera are granted.
            if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                proceedAfterPermission();
            } else {
                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) && ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), android.Manifest.permission.CAMERA)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("Need Storage and Camera Permission");
                    builder.setMessage("This app needs storage permission");
                    builder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, EXTERNAL_STORAGE_CAMERA_PERMISSION_CONSTANT);
                        }
                    });
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();

                        }
                    });
                    builder.show();


                } else if (requestCode == 1) {
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        new GetHidenFolderPhotos().execute();
                    }
                } else {
                    Toast.makeText(getActivity(), "Unable to get Permission", Toast.LENGTH_LONG).show();
                }
            }
        } else if (requestCode == 1) {
            // Storage-only request made by isStoragePermissionGranted. When it is granted, the
            // folder list loads.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.v(TAG, "Permission: " + permissions[0] + "was " + grantResults[0]);
                new GetHidenFolderPhotos().execute();
                //resume tasks needing this permission
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A successful shot already sits in the hidden folder. Its MediaStore row, matched by DATA
        // path, is deleted so gallery apps do not list it. The shot is then recorded in MediaDB
        // with its size in kilobytes.
        if (resultCode == Activity.RESULT_OK && requestCode == CAMERA_PIC_REQUEST) {
            Log.d("image", ">> " + fileUri);


            Log.e("old path", "" + fileUri);
            File cameraFile = this.cameraFile;


            try {
                MediaDB mediaDB = new MediaDB(getActivity());
                mediaDB.open();


                getActivity().getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.DATA + "=?", new String[]{cameraFile.getPath()});
                // Kilobytes, rounded down. A 1536-byte file gives 1.
                int size = Integer.parseInt(String.valueOf(cameraFile.length() / 1024));
                Log.d("path", cameraFile.getName());
                Log.d("name", cameraFile.getPath());
                Log.d("size", "" + size);
                Log.d("timestamp", String.valueOf(System.currentTimeMillis()));

                mediaDB.insertImage(cameraFile.getName(), cameraFile.getPath(), cameraFile.getPath(), size);

                // The shown folder is loaded again, so the new photo appears in the grid.
                new GetHidenPhotos(folderName).execute();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (resultCode == Activity.RESULT_CANCELED && requestCode == REQUEST_PERMISSION_SETTING) {
            new GetHidenFolderPhotos().execute();
        }

    }


    /**
     * When both paths are the same, it returns true without touching the file, because opening dst
     * would empty it. Otherwise it copies in 1 KB chunks and returns true. Failures arrive only as
     * an IOException.
     */
    private boolean copyFile(File src, File dst) throws IOException {
        if (src.getAbsolutePath().toString().equals(dst.getAbsolutePath().toString())) {
            return true;
        } else {
            FileInputStream inStream = new FileInputStream(src);
            FileOutputStream outStream = new FileOutputStream(dst);
            byte[] buf = new byte[1024];
            int len;
            while ((len = inStream.read(buf)) > 0) {
                outStream.write(buf, 0, len);
            }
            inStream.close();
            outStream.close();

            return true;
        }
    }


    /**
     * Lists the folder names under "<storage path>/Images/" on a background thread. If a
     * dot-prefixed folder exists at the root of external storage, its files are first moved into
     * Constant.strStoragePath + "/Images", which copy does by deleting each source file.
     */
    @SuppressLint("StaticFieldLeak")
    public class GetHidenFolderPhotos extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            if (new File(Environment.getExternalStorageDirectory() + "/.PixnArt12/").exists()) {
                File file = new File(Environment.getExternalStorageDirectory() + "/.PixnArt12/");
                try {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        copy(file, new File(Constant.strStoragePath + "/Images"));
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            String path = prefs.getString(R.string.pref_def_storage_path) + "/Images/";
            file = new File(path);
            File filesList[] = file.listFiles();
            // A new list replaces the old one. The FolderAdapter built below holds the list object
            // as it is at that time.
            foldertPaths = new ArrayList<>();
            if (filesList != null) {
                for (int i = 0; i < filesList.length; i++) {
                    foldertPaths.add(filesList[i].getName());
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // The first folder is selected, to match seletedPositon 0. ChoosePhotos.folderPath
            // points at it and its photos load.
            if (foldertPaths.size() > 0) {
                gridViewFolder.setVisibility(View.VISIBLE);
                gridViewFolder.setAdapter(new FolderAdapter(getActivity(), R.layout.foldergrid, foldertPaths));
                gridViewFolder.performItemClick(getView(), 0, 1);
                ChoosePhotos.folderPath = prefs.getString(R.string.pref_def_storage_path, "") + "/Images/" + foldertPaths.get(0) + "/";
                new GetHidenPhotos(foldertPaths.get(0)).execute();

            } else {
                // With no folders, the folder grid is hidden. The photo grid is not changed here.
                gridViewFolder.setVisibility(View.GONE);
            }

        }

    }

    /**
     * Deletes depth first, because File.delete fails on a directory that is not empty. The toast
     * and init run on every call, recursive calls included. For example, a folder with 3 photos
     * gives 4 toasts and 4 rebuilds.
     */
    void deleteRecursive(File fileOrDirectory) {

        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles())
                deleteRecursive(child);
        }
        fileOrDirectory.delete();
        Toast.makeText(getActivity(), "Delete Folder Successfully", Toast.LENGTH_SHORT).show();
        init();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        if (item.getItemId() == CONTEXT_MENU_DELETE) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(getResources().getString(R.string.app_name));
            builder.setMessage("Are you sure?? Do you want to delete it??")
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            Log.d("FolderName", prefs.getString(R.string.pref_def_storage_path) + "/Images/");
                            // This path is the Images directory itself, so every folder and every
                            // hidden photo is deleted.
                            deleteRecursive(new File(prefs.getString(R.string.pref_def_storage_path) + "/Images/"));
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    }).show();
        }
        return super.onContextItemSelected(item);
    }


    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        menu.setHeaderTitle("Image Locker");
        menu.add(0, CONTEXT_MENU_DELETE, 0, "Delete");
        // The count comes from the current photo adapter, which means the folder loaded last.
        menu.add(0, CONTEXT_MENU_FOLDERS, 0, "Images: " + imageAdapter.getCount());
    }

    /**
     * The root view takes focus so that it receives key events. The back key pops the activity's
     * fragment back stack on ACTION_UP. ACTION_DOWN and other keys return false and pass through.
     */
    @Override
    public void onResume() {
        super.onResume();
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        getActivity().getSupportFragmentManager().popBackStack();
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.e("onstart", "true");
        // createdir may set the flag while this fragment is stopped. The rebuild then happens here
        // when it starts again.
        if (isPefresh) {
            init();
            isPefresh = false;
        }
    }

}
