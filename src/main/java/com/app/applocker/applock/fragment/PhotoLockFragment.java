/*
 * Runs a screen that keeps photos in named folders under a storage path read from preferences, and
 * can put them back into the device gallery. Background tasks do the file work:
 * GetHidenFolderPhotos lists the folders and starts GetHidenPhotos for the first one, which fills
 * the photo grid through ImageAdapter, while Unlockphotos and movePhotos move the checked photos
 * out of the vault or into another folder. init is the shared reset point: it binds views and
 * listeners again and starts the folder load, and it runs again after folders are created or
 * deleted and after the unlock and move tasks finish. The chosen folderName,
 * ChoosePhotos.folderPath, the folder and photo lists and the static isPefresh flag are shared by
 * the tasks, the adapters and the lifecycle methods. A camera shot is written into the chosen
 * folder and recorded in MediaDB once its result comes back.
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
import java.util.Locale;

import smartdevelop.ir.eram.showcaseviewlib.GuideView;

/**
 * Implements both review listener interfaces so the rating dialog built in the unlock handler can
 * report back here; both callbacks are empty.
 */
public class PhotoLockFragment extends Fragment implements NegativeReviewListener, ReviewListener {

    public static final String ARG_INITIAL_POSITION = "ARG_INITIAL_POSITION";

    /**
     * Static flag shared with onStart. createdir sets it, and onStart clears it and calls init;
     * init also clears it, so a request lasts only until the next init.
     */
    public static boolean isPefresh;

    /**
     * Item ids for the context menu, added in onCreateContextMenu and matched in
     * onContextItemSelected.
     */
    final int CONTEXT_MENU_DELETE = 1;
    final int CONTEXT_MENU_FOLDERS = 2;
    ImageLoader imageLoader;
    GridView gridView;
    /**
     * Photos of the folder shown in the grid. GetHidenPhotos replaces it on each load and hands
     * the same list object to ImageAdapter, so the sort methods reorder this list.
     */
    ArrayList<Image> photosPaths;
    /**
     * True while rows are being checked. A long press turns it on, and removing the last check
     * turns it off; while it is on, a click toggles a row instead of opening the photo.
     */
    public boolean enableSelectionMode = false;
    Button unlockImagebutton;
    private DisplayImageOptions options;
    ImageAdapter imageAdapter;
    RelativeLayout lay_nodata;
    FloatingActionMenu addButton;
    private FloatingActionButton fabGallery, fab_camera, fabFolder;
    SharedPreferences sharedPrefs;
    private ImageView ivHideShow;
    private GridView gridViewFolder;
    private File file;
    /**
     * Names of the subfolders under <storage>/Images/, not full paths, as listed by
     * GetHidenFolderPhotos. The camera and gallery buttons refuse to work while this list is
     * empty.
     */
    private ArrayList<String> foldertPaths = new ArrayList<>();
    /**
     * Folder whose photos are shown. It is set by the GetHidenPhotos constructor and read by the
     * gallery picker and by the reload that follows a camera shot.
     */
    private String folderName;
    /**
     * Handles the three floating buttons. Each branch closes the add menu when it is done.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {

            switch (v.getId()) {
                case R.id.fab_gallery:
                    // A folder must exist first, because ChoosePhotos is told which folder to
                    // fill.
                    if (foldertPaths.size() > 0) {
                        Intent photos = new Intent(getActivity(), ChoosePhotos.class);
                        photos.putExtra("folder", folderName);
                        // Started through the activity, so the result with request code 12 goes to
                        // the activity's onActivityResult, not to this fragment's.
                        getActivity().startActivityForResult(photos, 12);
                    } else {
                        Toast.makeText(getActivity(), "Please add folder first", Toast.LENGTH_SHORT).show();
                    }
                    addButton.close(true);
                    break;
                case R.id.fab_camera:
                    if (foldertPaths.size() > 0) {
                        // The camera opens at once only when storage and camera are both granted
                        // already. Otherwise one of the three paths below asks for them.
                        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                                ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                            proceedAfterPermission();
                        } else {
                            // The system suggests a rationale for both permissions, so the dialog
                            // explains the need and asks again with request code 200.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                                    ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                                            Manifest.permission.CAMERA)) {
                                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity());
                                alertBuilder.setTitle("Need Permission");
                                alertBuilder.setMessage("This app needs storage and Camera permission.");
                                alertBuilder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, EXTERNAL_STORAGE_CAMERA_PERMISSION_CONSTANT);

                                    }
                                });
                                alertBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                });
                                AlertDialog alert = alertBuilder.create();
                                alert.show();
                            } else if (permissionStatus.getBoolean(Manifest.permission.WRITE_EXTERNAL_STORAGE, false)
                                    && permissionStatus.getBoolean(Manifest.permission.CAMERA, false)) {
                                //Previously Permission Request was cancelled with 'Dont Ask Again',
                                // Redirect to Settings after showing Information about why you need the permission
                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                // permissionStatus holds the marker written just below. The
                                // settings screen is opened with request code 101, and
                                // onActivityResult reloads the folders when it returns.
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

                            // Records that both permissions have now been asked for. Because this
                            // runs after the branches, the very first tap takes the plain request
                            // path, and later taps can reach the settings path.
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
                    // isStoragePermissionGranted also acts on its answer. When storage is granted
                    // it starts GetHidenFolderPhotos; when it is not, it requests the permission
                    // with code 1, so on API 23 and above that request comes together with the
                    // settings dialog below.
                    if (isStoragePermissionGranted()) {
                        addFolderDialog();
                    } else {
                        AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity());
                        builder1.setCancelable(true);
                        builder1.setTitle("Permission necessary");
                        builder1.setMessage("This app needs storage permission");
                        builder1.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                                intent.setData(uri);
                                startActivityForResult(intent, REQUEST_PERMISSION_SETTING);
                                Toast.makeText(getActivity(), "Go to Permissions to Grant Storage", Toast.LENGTH_LONG).show();
                            }
                        });
                        AlertDialog alertDialog = builder1.create();
                        alertDialog.show();
                    }
                    addButton.close(true);
                    break;

            }
        }
    };


    RelativeLayout layout;
    private PreferenceUtils prefs;
    private PreferenceUtils preferenceUtils;
    /**
     * Result of the last isStoragePermissionGranted call made from init or from the guide; it is
     * only stored here.
     */
    boolean permission;
    /**
     * Number of photos from the last GetHidenPhotos load. The folder long-press dialog shows it.
     */
    private int photoCount = 0;
    /**
     * Request code for the combined storage and camera request. onRequestPermissionsResult opens
     * the camera when this request is fully granted.
     */
    private static final int EXTERNAL_STORAGE_CAMERA_PERMISSION_CONSTANT = 200;
    /**
     * Request code for the app settings screen. onActivityResult reloads the folders when that
     * screen returns canceled.
     */
    private static final int REQUEST_PERMISSION_SETTING = 101;
    /**
     * Preference file named permissionStatus. It stores one boolean per permission name, which is
     * true once that permission has been requested.
     */
    private SharedPreferences permissionStatus;

    /**
     * Progress dialog shared by Unlockphotos and movePhotos. Each task creates it in onPreExecute
     * and dismisses it in onPostExecute.
     */
    ProgressDialog loading = null;

    /**
     * Used only to skip ads for users who have made a purchase.
     */
    MySessionManager session;

    /**
     * Keeps the camera output URI under the key file_uri, so the saved state carries it while the
     * camera app is open.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("file_uri", fileUri);
    }

    /**
     * init reads view, prefs and session, so they are assigned before it is called.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_photo, container, false);
        permissionStatus = getActivity().getSharedPreferences("permissionStatus", Context.MODE_PRIVATE);
        prefs = new PreferenceUtils(getActivity());
        session = new MySessionManager(getActivity());
        setHasOptionsMenu(true);
        init();
        return view;
    }

    /**
     * Rebuilds the screen from scratch. It binds views and listeners again, empties both lists,
     * hides the unlock and move buttons, and loads the folders through isStoragePermissionGranted,
     * unless the first-run guide still has to be shown.
     */
    public void init() {
        ((BaseActivityNew) getActivity()).tvTitle.setText("Image Locker");
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
        // Display options set a placeholder for loading, empty and failed images, and decode with
        // RGB_565, which uses two bytes per pixel instead of four.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.iv_photo_back)
                .showImageForEmptyUri(R.drawable.iv_photo_back)
                .showImageOnFail(R.drawable.iv_photo_back)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        // Cleared here, so any pending refresh request counts as done by this init.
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
        // New, empty lists on each init. The previous ImageAdapter keeps its own reference to the
        // old photo list until GetHidenPhotos sets a new adapter.
        photosPaths = new ArrayList<>();
        foldertPaths = new ArrayList<>();
        // Unlock and move appear only while photos are checked. ImageAdapter's click handler
        // switches them against the add menu.
        unlockImagebutton.setVisibility(View.GONE);
        moveImagebutton.setVisibility(View.GONE);
        addButton.setVisibility(View.VISIBLE);
        // On first run the add menu is opened so the guide can point at its buttons, and the
        // folder load waits for the guide bubbles to be dismissed.
        if (!prefs.getBoolean(R.string.pref_key_guide_image, false)) {
            addButton.open(true);
            showGuide();
        } else {
            permission = isStoragePermissionGranted();
        }
        preferenceUtils = new PreferenceUtils(getActivity());
        ivHideShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arrow toggles the folder strip. A rotation of 180 marks the strip as
                // collapsed.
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
            public void onClick(View v) {
                // Asks for a target folder; the move task starts from that dialog.
                addFolderSelectDialog();
            }
        });
        unlockImagebutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // imageAdapter stays null until a folder that contains photos has been loaded.
                if (imageAdapter != null) {

                    // Full file paths of the checked photos, in grid order.
                    ArrayList<String> mTempArry = imageAdapter.getCheckedItems();
                    FiveStarsDialog.OnEventListener onEventListener = new FiveStarsDialog.OnEventListener() {
                        @Override
                        public void click() {
                        }
                    };
                    // The rating dialog is built and shown on every tap, before the selection is
                    // checked. Its two listeners are this fragment's empty callbacks.
                    FiveStarsDialog rateUsDialog = new FiveStarsDialog(getActivity(), Utils.getFromUserDefaults(getActivity(), "valid_email"), onEventListener);
                    rateUsDialog.setRateText(getResources().getString(R.string.app_name))
                            .setTitle(DEFAULT_TITLE)
                            .setForceMode(false)
                            .setUpperBound(2)
                            .setNegativeReviewListener(PhotoLockFragment.this)
                            .setReviewListener(PhotoLockFragment.this)
                            .showAfter(0);


                    // Nothing is unlocked when no photo is checked; only a toast is shown.
                    if (mTempArry.size() > 0) {
                        new Unlockphotos(mTempArry).execute();
                    } else {
                        Toast.makeText(getActivity(), "Select at least one photo", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
        // Ads load only for users without a purchase.
        if (!session.isUserPurchased()) {
            loadAd();
        }
    }

    /**
     * Reloads the folder list, which in turn reloads the photos of the first folder.
     */
    public void refreshList() {
        new GetHidenFolderPhotos().execute();
    }

    /**
     * Shows three guide bubbles in a chain: the folder button, then gallery, then camera. Each
     * bubble is built and shown when the previous one is dismissed by a tap outside it.
     */
    protected void showGuide() {
        GuideView.Builder builder = new GuideView.Builder(getActivity())
                .setContentText("Press this button to add new folder")
                .setTargetView(fabFolder)
                .setContentTextSize(12)
                .setTitleTextSize(14)
                .setDismissType(GuideView.DismissType.outside);
        builder.setGuideListener(new GuideView.GuideListener() {
            @Override
            public void onDismiss(View view) {
                // The guide is marked as seen at the first dismissal, so a later init skips it
                // even if the rest of the chain was not finished.
                prefs.put(R.string.pref_key_guide_image, true).apply();
                GuideView.Builder builder = new GuideView.Builder(getActivity())
                        .setContentText("Press this button to hide images from gallery")
                        .setTargetView(fabGallery)
                        .setContentTextSize(12)
                        .setTitleTextSize(14)
                        .setDismissType(GuideView.DismissType.outside);
                builder.setGuideListener(new GuideView.GuideListener() {
                    @Override
                    public void onDismiss(View view) {
                        prefs.put(R.string.pref_key_guide_image, true).apply();
                        GuideView.Builder builder = new GuideView.Builder(getActivity())
                                .setContentText("Press this button to open camera")
                                .setTargetView(fab_camera)
                                .setContentTextSize(12)
                                .setTitleTextSize(14)
                                .setDismissType(GuideView.DismissType.outside);
                        builder.setGuideListener(new GuideView.GuideListener() {
                            @Override
                            public void onDismiss(View view) {
                                prefs.put(R.string.pref_key_guide_image, true).apply();
                                // After the last bubble the add menu closes and the folders load.
                                addButton.close(true);
                                permission = isStoragePermissionGranted();
                            }
                        });
                        GuideView myGuideView = builder.build();
                        myGuideView.show();
                    }
                });
                GuideView myGuideView = builder.build();
                myGuideView.show();
                // Folders also load here, while the second bubble is showing, so the grid fills
                // without waiting for the end of the chain.
                permission = isStoragePermissionGranted();
            }
        });
        GuideView myGuideView = builder.build();
        myGuideView.show();
    }

    public void setSortBySize() {
        if (photosPaths.size() > 0) {
            // Sorts by size in kilobytes, smallest first. The list is sorted in place, which is
            // the same list the adapter holds. imageAdapter is created only once photos have
            // loaded; the size check above keeps an empty list from reaching this call.
            imageAdapter.sort(new Comparator<Image>() {
                @Override
                public int compare(final Image object1, final Image object2) {
                    // Photos of equal size compare as 0. ArrayAdapter.sort uses Collections.sort,
                    // which is stable, so equal photos keep their current order.
                    return Long.valueOf(object1.getSize()).compareTo(object2.getSize());
                }
            });
        }
    }

    /**
     * Requests a banner for the AdView in the layout. The view becomes visible only once an ad has
     * loaded, and any exception is logged and ignored.
     */
    public void loadAd() {
        try {
            String android_id = Utility.md5(Settings.Secure.getString(getActivity().getContentResolver(),
                    Settings.Secure.ANDROID_ID)).toUpperCase();
            final AdView adView = (AdView) view.findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder()
                    .build();

            adView.loadAd(adRequest);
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

    /**
     * Sorts by file name, ignoring case. apple.jpg sorts before Beach.jpg, while a case-sensitive
     * order would put Beach.jpg first because uppercase letters sort before lowercase.
     */
    public void setSortByName() {

        if (photosPaths.size() > 0) {
            imageAdapter.sort(new Comparator<Image>() {
                @Override
                public int compare(final Image object1, final Image object2) {
                    return object1.getFilename().compareToIgnoreCase(object2.getFilename());
                }
            });
        }

    }

    /**
     * Newest first, because object2 is compared to object1: timestamps 2000 and 1000 sort as 2000,
     * then 1000. The timestamp is the file's last-modified time, set in GetHidenPhotos.
     */
    public void setSortByDate() {

        if (photosPaths.size() > 0) {
            imageAdapter.sort(new Comparator<Image>() {
                @Override
                public int compare(final Image object1, final Image object2) {
                    return Long.valueOf(object2.getTimeStamp()).compareTo(Long.valueOf(object1.getTimeStamp()));
                }
            });
        }

    }

    /**
     * Copies a file or a directory tree from src to dst; single files are moved,
     * the source file is deleted after copying.
     */
    public void copy(File src, File dst) throws IOException {
        if (src.isDirectory()) {
            // if source is directory than, create a destination
            copyDirectory(src, dst);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // copyFiles needs API 19 for try-with-resources, so on older versions files are not
            // copied and only the directories are created.
            copyFiles(src, dst);
        }
    }

    /**
     * Creates dst before copying into it, then goes back through copy for each entry, so files are
     * moved and subfolders are handled the same way. The source directories themselves stay in
     * place.
     */
    private void copyDirectory(File src, File dst) throws IOException {
        if (!dst.exists()) {
            dst.mkdirs();
        }
        for (String file : src.list()) {
            File srcFile = new File(src, file);
            File destFile = new File(dst, file);
            // call to copy file for source to destination
            copy(srcFile, destFile);
        }
    }

    /**
     * Streams inputPath to outputPath + inputFile in 1 KB chunks. The source is deleted only after
     * both streams are closed; any exception is logged, and the source is kept.
     */
    private void moveFile(String inputPath, String inputFile, String outputPath) {

        InputStream in = null;
        OutputStream out = null;
        try {

            //create output directory if it doesn't exist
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
     * URI handed to the camera app for its output: a content URI on API 24 and above, a file URI
     * below that.
     */
    private Uri fileUri;
    /** The file the camera writes the photo to. */
    private File cameraFile;

    /**
     * Opens the camera app with its output set to a new jpg in ChoosePhotos.folderPath, the folder
     * currently selected, named from the current time to the second. cameraFile remembers this
     * file for onActivityResult.
     */
    private void proceedAfterPermission() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddhhmmss", Locale.ENGLISH);
        File file = cameraFile = new File(ChoosePhotos.folderPath, simpleDateFormat.format(new Date()) + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // From API 24 on, a file URI cannot be passed to another app, so a FileProvider content
        // URI with the authority <package>.provider is used instead.
        if (Build.VERSION.SDK_INT >= 24) {
            fileUri = FileProvider.getUriForFile(getActivity(),
                    getActivity().getPackageName() + ".provider", file);
        } else {
            fileUri = Uri.fromFile(file);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        // Started from the fragment, so the result reaches this fragment's onActivityResult with
        // CAMERA_PIC_REQUEST.
        startActivityForResult(intent, CAMERA_PIC_REQUEST);
    }

    private TextView mTitleView;
    View view;
    private Button moveImagebutton;

    /**
     * Asks for a new folder name and creates <storage>/Images/<name>; createdir then rebuilds the
     * screen.
     */
    private void addFolderDialog() {
        final Dialog rateUsDialog = new Dialog(getActivity());
        rateUsDialog.setCanceledOnTouchOutside(true);
        rateUsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        rateUsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        rateUsDialog.setContentView(R.layout.dialog_folder);
        EditText etName = (EditText) rateUsDialog.findViewById(R.id.et_folder);
        TextView mDialogNoBtn = (TextView) rateUsDialog.findViewById(R.id.alert_btn_cancel);
        TextView mDialogOkBtn = (TextView) rateUsDialog.findViewById(R.id.alert_btn_ok);
        mDialogNoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rateUsDialog.dismiss();
            }
        });
        mDialogOkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A name made only of spaces is rejected, but an accepted name is used exactly as
                // typed, spaces included.
                if (!etName.getText().toString().trim().equalsIgnoreCase("")) {
                    rateUsDialog.dismiss();
                    // Example: a storage path of /x and the name Trips give /x/Images/Trips.
                    String dir = prefs.getString(R.string.pref_def_storage_path) + "/Images/" + etName.getText().toString();
                    createdir(dir);
                } else {
                    Toast.makeText(getActivity(), "Enter Folder Name", Toast.LENGTH_SHORT).show();
                }

            }

        });
        rateUsDialog.show();
    }

    /**
     * Lets the user pick a target folder under <storage>/Images/, and on OK moves the checked
     * photos there with movePhotos.
     */
    private void addFolderSelectDialog() {
        final Dialog rateUsDialog = new Dialog(getActivity());
        rateUsDialog.setCanceledOnTouchOutside(true);
        rateUsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        rateUsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        rateUsDialog.setContentView(R.layout.dialog_select_folder);
        TextView mDialogNoBtn = (TextView) rateUsDialog.findViewById(R.id.alert_btn_cancel);
        TextView mDialogOkBtn = (TextView) rateUsDialog.findViewById(R.id.alert_btn_ok);
        RecyclerView rvFolder = (RecyclerView) rateUsDialog.findViewById(R.id.rv_folder);

//------------------------------------------Set List--------------------------------------------------
        rvFolder.setLayoutManager(new LinearLayoutManager(getActivity()));
        mDialogNoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rateUsDialog.dismiss();
            }
        });
        // A local list, separate from the field of the same name, so the list behind the folder
        // strip is left untouched.
        final ArrayList<String> foldertPaths = new ArrayList<>();
        String dir = prefs.getString(R.string.pref_def_storage_path) + "/Images/";
        // Also overwrites the file field, which GetHidenFolderPhotos writes as well.
        file = new File(dir);
        File[] listFile = file.listFiles();
        if (listFile != null) {
            for (int j = 0; j < listFile.length; j++) {
                foldertPaths.add(listFile[j].getName());
            }
        }
        // A one-element array is used so that the anonymous listener can change the chosen folder.
        // Until a folder is tapped it is the first folder, the one the list shows as chosen.
        final String[] path = {foldertPaths.get(0)};

        // The click callback only records the tapped folder name; the move does not start until
        // OK.
        rvFolder.setAdapter(new FolderListAdapter((AppCompatActivity) getActivity(), foldertPaths, new FolderListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String name) {
                if (path[0].equalsIgnoreCase("")) {
                    path[0] = foldertPaths.get(0).toString();
                }
                path[0] = name.toString();
            }
        }));
        mDialogOkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checked paths are read when OK is pressed, so the selection at that moment
                // is what gets moved.
                new movePhotos(imageAdapter.getCheckedItems(), path[0]).execute();
                rateUsDialog.dismiss();
            }
        });
        rateUsDialog.show();
    }


    /**
     * Takes a refresh request left in isPefresh by createdir and rebuilds the screen once.
     */
    @Override
    public void onStart() {
        super.onStart();
        Log.e("onstart", "true");
        if (isPefresh) {
            isPefresh = false;
            init();
        }
    }


    /**
     * Creates dirpath along with any missing parents. If it already exists as a directory nothing
     * else happens; otherwise the refresh below is requested whether or not the creation
     * succeeded.
     */
    public void createdir(String dirpath) {
        File dirObject = new File(dirpath);
        if (dirObject.exists() && dirObject.isDirectory()) {
            Log.e("is directory", "true");
        } else {
            try {
                dirObject.mkdirs();
                boolean mkdirs = dirObject.mkdirs();
                if (mkdirs) {
                    System.out.println("Directory created");
                } else {
                    System.out.println("Directory is not created");
                }
                // Every creation rebuilds the screen, on the main thread, also when Unlockphotos
                // calls this from its background thread.
                isPefresh = true;
                // runOnUiThread runs init right away when already on the main thread, and posts it
                // otherwise.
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
     * Copies without deleting the source and returns true, or throws an IOException from either
     * stream. The same-path check stops FileOutputStream from truncating the very file it would
     * read.
     */
    private boolean copyFile(File sourceLocation, File targetLocation) throws IOException {
        if (sourceLocation.getAbsolutePath().toString().equals(targetLocation.getAbsolutePath().toString())) {
            return true;
        }
        InputStream in = new FileInputStream(sourceLocation);
        OutputStream out = new FileOutputStream(targetLocation);

        byte[] buf = new byte[1024];
        int len;
        // read returns -1 at end of file, which ends the loop.
        while ((len = in.read(buf)) > 0) {
            out.write(buf, 0, len);
        }
        in.close();
        out.close();
        return true;
    }


    /**
     * Runtime permission for Android 6.0
     */
    public boolean isStoragePermissionGranted() {
        // Checks the storage permission and acts on the result. If granted, it starts
        // GetHidenFolderPhotos and returns true; if denied on API 23 and above, it requests the
        // permission with code 1 and returns false.
        if (Build.VERSION.SDK_INT >= 23) {
            if (getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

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

    /**
     * Log tag taken from FiveStarsDialog's class name, used by the log line in
     * onRequestPermissionsResult.
     */
    private static final String TAG = FiveStarsDialog.class.getSimpleName();

    // Preferences keys
    private static final String SP_DISABLED = "disabled";
    private static final String SP_NUM_OF_ACCESS = "numOfAccess";

    // Text constants
    private static final String DEFAULT_TITLE = "Rate this app";
    private static final String DEFAULT_TEXT = "How much do you love our app?";
    private static final String DEFAULT_POSITIVE = "Ok";
    private static final String DEFAULT_NEGATIVE = "Not Now";
    private static final String DEFAULT_NEVER = "Never";

    private ReviewListener reviewListener;
    private NegativeReviewListener negativeReviewListener;

    private AlertDialog alertDialog;
    private RatingBar ratingBar;
    private TextView contentTextView;

    private String title = null;
    private String rateText = null;
    private String supportEmail;
    private int upperBound = 4;
    private boolean isForceMode = false;

    /**
     * Handles code 200, storage plus camera from the camera button, and code 1, storage from
     * isStoragePermissionGranted. For code 200, a full grant opens the camera, a denial the system
     * would explain brings a dialog offering to ask again, and anything else shows a toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == EXTERNAL_STORAGE_CAMERA_PERMISSION_CONSTANT) {
            // The camera opens only when both storage and camera are granted.
            if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                proceedAfterPermission();

            } else if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                    ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA)) {

                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity());
                alertBuilder.setTitle("Need Storage and Camera Permission");
                alertBuilder.setMessage("This app needs storage permission");
                alertBuilder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, EXTERNAL_STORAGE_CAMERA_PERMISSION_CONSTANT);

                    }
                });
                alertBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                AlertDialog alert = alertBuilder.create();
                alert.show();


            } else if (requestCode == 1) {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //resume tasks needing this permission
                    new GetHidenFolderPhotos().execute();
                }
            } else {
                Toast.makeText(getActivity(), "Unable to get Permission", Toast.LENGTH_LONG).show();
            }

        } else if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == 0) {
            // A grantResults[0] of 0 equals PERMISSION_GRANTED, so storage was granted and the
            // folders load.
            Log.v(TAG, "Permission: " + permissions[0] + "was " + grantResults[0]);
            //resume tasks needing this permission
            new GetHidenFolderPhotos().execute();
        }

    }

    /**
     * Request code for the camera intent sent by proceedAfterPermission.
     */
    private static final int CAMERA_PIC_REQUEST = 111;


    /**
     * After a finished camera shot, removes the photo's MediaStore row so the gallery drops it,
     * and stores the photo in MediaDB with its own path as the original path and its size in KB.
     * It then reloads the shown folder. When the settings screen (request code 101) returns with
     * RESULT_CANCELED, the folders load again.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == CAMERA_PIC_REQUEST) {
            Log.d("image", ">> " + fileUri);
            Log.e("old path", "" + fileUri);
            // cameraFile supplies the path, because a content URI from FileProvider has no file
            // path.
            File file = cameraFile;
            try {      // save image information in DB
                MediaDB mdb = new MediaDB(getActivity());
                mdb.open();
                // Deletes by the DATA column equal to the file path, so only rows for that exact
                // path are removed.
                getActivity().getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.ImageColumns.DATA + "=?", new String[]{file.getPath()});
                long lengthb = file.length();
                // Bytes become KB by integer division: 2,500,000 bytes give 2441.
                lengthb = lengthb / 1024;
                int size = Integer.parseInt(String.valueOf(lengthb));

                String name = file.getName();
                String path = file.getPath();
                Log.d("path", name);
                Log.d("name", path);
                Log.d("size", "" + size);
                Log.d("timestamp", String.valueOf(System.currentTimeMillis()));
                mdb.insertImage(file.getName(), file.getPath(), file.getPath(), size);
                // The shown folder is loaded again, so the new photo appears in the grid.
                new GetHidenPhotos(folderName).execute();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (resultCode == Activity.RESULT_CANCELED && requestCode == 101) {
            new GetHidenFolderPhotos().execute();
        }
    }

    /**
     * Adds two items: Delete, and a label showing the current photo count, which does nothing when
     * picked. imageAdapter must exist when this menu is built.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        menu.setHeaderTitle("Image Locker");
        menu.add(0, CONTEXT_MENU_DELETE, 0, "Delete");
        menu.add(0, CONTEXT_MENU_FOLDERS, 0, "Images: " + imageAdapter.getCount());
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case CONTEXT_MENU_DELETE:
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(getResources().getString(R.string.app_name));
                builder.setMessage("Are you sure?? Do you want to delete it??")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Log.d("FolderName", prefs.getString(R.string.pref_def_storage_path) + "/Images/");
                                // The target is the whole <storage>/Images/ directory, so every
                                // folder and photo under it is removed.
                                File position = new File(prefs.getString(R.string.pref_def_storage_path) + "/Images/");
                                deleteRecursive(position);
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        }).show();
                break;
            case CONTEXT_MENU_FOLDERS:
                break;
        }
        return super.onContextItemSelected(item);
    }

    /**
     * Deletes depth-first, because File.delete fails on a directory that still has entries. The
     * toast and init after the delete run on every call, once for each removed file and folder.
     */
    void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles()) {
                deleteRecursive(child);
            }
        }
        fileOrDirectory.delete();
        Toast.makeText(getActivity(), "Delete Folder Successfully", Toast.LENGTH_SHORT).show();
        init();
    }


    /**
     * this method use to handle the back button press
     */

    @Override
    public void onResume() {
        // Takes focus on the fragment's root view so key events reach its listener. A back key
        // release pops the back stack and is consumed, so the activity does not handle that
        // release.
        super.onResume();

        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    // handle back button's click listener
                    getActivity().getSupportFragmentManager().popBackStack();
                    return true;
                }
                return false;
            }
        });
    }


    /**
     * size is in KB, so the units start at KB. digitGroups is the power of 1024 that fits: 500
     * gives 0, so "500 KB"; 1536 gives about 1.06, truncated to 1, so 1536/1024 = "1.5 MB". The
     * pattern keeps one decimal and groups thousands, and zero or a negative size gives "0".
     */
    public String readableFileSize(long size) {
        if (size <= 0) return "0";
        final String[] units = new String[]{"KB", "MB", "GB", "TB"};
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }


    /**
     * Both rating-dialog callbacks are empty, so a rating has no effect on this screen.
     */
    @Override
    public void onNegativeReview(int rating) {

    }

    @Override
    public void onReview(int rating) {

    }

    /**
     * Shared by both adapters. Folder rows fill folderpicture, picture1, thumbnail and folderName;
     * photo rows fill folderpicture, mCheckBox, picture1, fileName and fileSize.
     */
    static class ViewHolder {
        ImageView folderpicture, thumbnail;
        ImageView picture1;
        ImageButton mCheckBox;
        TextView fileSize;
        TextView fileName;
        TextView folderName;
    }


    /**
     * Returns the given photos to where they came from. For each one, the parent folder of its
     * MediaDB original path, or the external storage root when none is stored, is created if
     * needed; the file is moved there, added back to MediaStore and dropped from MediaDB. A media
     * scan broadcast follows the loop.
     */
    public class Unlockphotos extends AsyncTask<Void, String, Void> {

        ArrayList<String> mTempArry = new ArrayList<>();

        public Unlockphotos(ArrayList<String> mTempArry) {
            this.mTempArry = mTempArry;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Any failure while showing the dialog is ignored, and the task still runs.
            try {
                loading = new ProgressDialog(getActivity());
                loading.setMessage("Decrypt Photos... ");
                loading.show();
            } catch (Exception e) {

            }

        }

        @Override
        protected Void doInBackground(Void... voids) {


            // count is the number of photos put back so far, shown as progress out of totalcount.
            int count = 0;
            int totalcount = mTempArry.size();

            MediaDB mdb = new MediaDB(getActivity());
            mdb.open();
            for (int i = 0; i < mTempArry.size(); i++) {

                File path = new File(mTempArry.get(i));
                Log.e("old path", "" + mTempArry.get(i));
                String file_name = path.getName();
                String parentdir = "";

                // The lookup uses the file name only, so the original path stored for that name
                // decides where the file goes.
                String orgPath = mdb.originalPath(file_name);
                Log.e("orgPath", "" + orgPath);
                // Example: an original path of .../DCIM/a.jpg gives a parentdir of .../DCIM, and
                // the file is moved to .../DCIM/a.jpg.
                if (!TextUtils.isEmpty(orgPath)) {
                    File newfile = new File(orgPath);
                    parentdir = newfile.getParent();
                } else {
                    parentdir = Environment.getExternalStorageDirectory().getPath();
                }
                Log.e("parentDir", "" + parentdir);
                // Runs on this background thread. When the folder is new, createdir posts an init
                // to the main thread.
                createdir(parentdir);
                File rebackfileName = new File(parentdir + "/" + file_name);
                // renameTo is a plain move and can fail, for example across filesystems; the else
                // branch then copies the file and deletes the source.
                if (path.renameTo(rebackfileName)) {
                    ContentValues values = new ContentValues();

                    // The new MediaStore row carries the path, and the file's modification time as
                    // the date taken.
                    values.put(MediaStore.Images.Media.DATA, rebackfileName.getPath());
                    values.put(MediaStore.Images.Media.DATE_TAKEN, rebackfileName.lastModified());
                    getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    // From API 24 on, the change is announced with the FileProvider content URI;
                    // below that, with a file URI.
                    if (Build.VERSION.SDK_INT >= 24) {
                        getActivity().getContentResolver().notifyChange(FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".provider", rebackfileName), null);
                    } else {
                        getActivity().getContentResolver().notifyChange(Uri.parse("file://" + rebackfileName.getPath()), null);
                    }
                    // The MediaDB row is keyed by file name and is removed once the file is back
                    // in place.
                    mdb.deletePath(path.getName());
                    count += 1;
                    publishProgress(count + "/" + totalcount);
                } else {


                    try {
                        // A photo that could not be copied stays hidden, with its MediaDB entry.
                        copyFile(path, rebackfileName);

                    } catch (IOException e) {
                        e.printStackTrace();
                        continue;
                    }
                    ContentValues values = new ContentValues();

                    values.put(MediaStore.Images.Media.DATA, rebackfileName.getPath());
                    values.put(MediaStore.Images.Media.DATE_TAKEN, rebackfileName.lastModified());
                    getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    if (Build.VERSION.SDK_INT >= 24) {
                        getActivity().getContentResolver().notifyChange(FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".provider", rebackfileName), null);
                    } else {
                        getActivity().getContentResolver().notifyChange(Uri.parse("file://" + rebackfileName.getPath()), null);
                    }
                    count += 1;
                    publishProgress(count + "/" + totalcount);
                    mdb.deletePath(path.getName());
                    // The source is deleted only after the copy and the MediaStore insert have
                    // both run.
                    path.delete();
                }


            }
            // After the loop, one scan request covers the external storage root; before API 19 a
            // media-mounted broadcast is sent instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri = Uri.parse("file://" + Environment.getExternalStorageDirectory());
                mediaScanIntent.setData(contentUri);
                getActivity().sendBroadcast(mediaScanIntent);
            } else {
                getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);

            // Example message text: "2/5 Decrypt Photos... ".
            loading.setMessage(values[0] + " Decrypt Photos... ");

        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                // The dialog is dismissed only if it is showing, and any exception is ignored.
                if (loading.isShowing()) {
                    loading.dismiss();
                }
            } catch (Exception e) {
            }
            // init rebuilds the screen and, when storage is granted, reloads the folders.
            init();
            Toast.makeText(getActivity(), "Photos Decryption Done", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Moves the given photos into <storage>/Images/<dest>/, keeping their names, through
     * copyFiles, which deletes each source once it is copied. On APIs below 19 nothing is moved.
     * MediaDB entries keep their names, and Unlockphotos looks them up by name.
     */
    public class movePhotos extends AsyncTask<Void, String, Void> {
        ArrayList<String> mTempArry = new ArrayList<>();
        String dest;

        public movePhotos(ArrayList<String> mTempArry, String folderSelected) {
            this.mTempArry = mTempArry;
            this.dest = folderSelected;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                loading = new ProgressDialog(getActivity());
                loading.setMessage("Moving Photos... ");
                loading.show();
            } catch (Exception e) {

            }

        }

        @Override
        protected Void doInBackground(Void... voids) {


            int totalcount = mTempArry.size();

            MediaDB mdb = new MediaDB(getActivity());
            mdb.open();
            for (int i = 0; i < mTempArry.size(); i++) {

                File path = new File(mTempArry.get(i));
                Log.d("path", path.getAbsolutePath());

                String parentdir = path.getName();
                parentdir = new File(parentdir).getParent();

                // A failed copy is logged, and the loop goes on to the next photo.
                try {
                    if (Build.VERSION.SDK_INT >= 19) {
                        copyFiles(path, new File(prefs.getString(R.string.pref_def_storage_path) + "/Images/" + dest + "/" + path.getName()));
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
            // Rebuilds the screen; once the folders reload, the grid shows the first folder again.
            init();
            Toast.makeText(getActivity(), "Moving Photos Done", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Moves src to dst by copying in 1 KB chunks and deleting src after the last write. Both
     * streams close through try-with-resources, which is why API 19 is required. If any read or
     * write throws, src stays in place.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void copyFiles(File src, File dst) throws IOException {
        // A photo moved into the folder it is in stays as it is: opening dst would empty it.
        if (src.getAbsolutePath().equals(dst.getAbsolutePath())) {
            return;
        }
        try (InputStream in = new FileInputStream(src)) {
            try (OutputStream out = new FileOutputStream(dst)) {
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
                /* Delete the original file */
                src.delete();
            }
        }
    }

    /**
     * Shows the folder strip with seletedPositon highlighted. Tapping a folder selects it, points
     * ChoosePhotos.folderPath at it and loads its photos; a long press also opens a menu that can
     * delete the folder.
     */
    public class FolderAdapter extends ArrayAdapter<String> {

        Context mContext;
        ArrayList<String> mList = new ArrayList<String>();
        LayoutInflater mInflater;
        SparseBooleanArray booleanArray;
        /**
         * The highlighted row, 0 at creation, which matches the first folder that
         * GetHidenFolderPhotos loads.
         */
        int seletedPositon = 0;

        public FolderAdapter(Context context, int resource, ArrayList<String> objects) {
            super(context, resource, objects);
            mContext = context;
            mInflater = LayoutInflater.from(mContext);
            booleanArray = new SparseBooleanArray();
            mList = new ArrayList<String>();
            mList = objects;
        }

        /**
         * Names of the checked rows, in list order.
         */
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
         * Starts counting at 1, so it returns one more than the number of checked rows: three
         * checked rows give 4. getCheckedCountForTextView gives the plain count.
         */
        public Integer getCheckedcounts() {
            Integer count = 1;
            for (int i = 0; i < mList.size(); i++) {
                if (booleanArray.get(i)) {
                    count += 1;
                }
            }

            return count;

        }

        public Integer getCheckedCountForTextView() {
            Integer count = 0;
            for (int i = 0; i < mList.size(); i++) {
                if (booleanArray.get(i)) {
                    count += 1;
                }
            }

            return count;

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
            // A ViewHolder keeps references to children views to avoid unneccessary calls
            // to findViewById() on each row.
            final ViewHolder holder;
            final View finalConvertView;
            // When convertView is not null, we can reuse it directly, there is no need
            // to re-inflate it. We only inflate a new View when the view supplied by
            // ListView is null.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.foldergrid, null);

                // Creates a ViewHolder and store references to the children views
                // we want to bind data to.
                holder = new ViewHolder();
                holder.folderpicture = (ImageView) convertView.findViewById(R.id.picture);
                holder.picture1 = (ImageView) convertView.findViewById(R.id.picture1);
                holder.thumbnail = (ImageView) convertView.findViewById(R.id.thumbnail);
                holder.folderName = (TextView) convertView.findViewById(R.id.folder_name);

                convertView.setTag(holder);
            } else {
                // Get the ViewHolder back to get fast access to the TextView
                // and the ImageView.
                holder = (ViewHolder) convertView.getTag();
            }
            holder.thumbnail.setImageResource(R.drawable.ic_thumbnail);
            holder.folderName.setText(mList.get(position));

            // Only the selected row gets the filled folder icon and the others get the unselected
            // one; both branches are needed because rows are recycled.
            if (seletedPositon == position) {
                holder.folderpicture.setImageResource(R.drawable.ic_image_folder);
            } else {
                holder.folderpicture.setImageResource(R.drawable.ic_unselect_image_folder);
            }

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is set on every bind, so it captures this row's position; a
                    // recycled view gets a new listener with its new position.
                    seletedPositon = position;
                    // Example: storage path /x and folder Trips give /x/Images/Trips/. The camera
                    // writes new photos to this static path.
                    ChoosePhotos.folderPath = prefs.getString(R.string.pref_def_storage_path, "") + "/Images/" + foldertPaths.get(position) + "/";
                    Log.d("ImageLocker", prefs.getString(R.string.pref_def_storage_path) + "/Images/");
                    // Indexes the fragment's foldertPaths, the list this adapter was built with in
                    // GetHidenFolderPhotos.
                    new GetHidenPhotos(foldertPaths.get(position)).execute();
                    notifyDataSetChanged();
                }

            });
            finalConvertView = convertView;
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Selects and loads the folder first. The menu opens 1000 ms later so the load
                    // has had time to update photoCount; the count shown is whatever photoCount
                    // holds at that moment.
                    finalConvertView.performClick();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            final Dialog rateUsDialog = new Dialog(getActivity());
                            rateUsDialog.setCanceledOnTouchOutside(true);
                            rateUsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            rateUsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            rateUsDialog.setContentView(R.layout.dialog_menu);
                            TextView mDialogNoBtn = (TextView) rateUsDialog.findViewById(R.id.tv_title);
                            TextView mDialogOkBtn = (TextView) rateUsDialog.findViewById(R.id.alert_btn_ok);
                            LinearLayout llDelete = (LinearLayout) rateUsDialog.findViewById(R.id.ll_delete);
                            TextView tvImageCount = (TextView) rateUsDialog.findViewById(R.id.tv_count);

                            rateUsDialog.show();
                            // The dialog title shows the folder name, and the count comes from the
                            // shared photoCount.
                            mDialogNoBtn.setText("Folder (" + mList.get(position) + ")");
                            tvImageCount.setText("Images: " + photoCount);
                            mDialogOkBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    rateUsDialog.dismiss();
                                }
                            });
                            llDelete.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                    builder.setTitle(getResources().getString(R.string.app_name));
                                    builder.setMessage("Are you sure?? Do you want to delete it??")
                                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    Log.d("FolderName", prefs.getString(R.string.pref_def_storage_path) + "/Images/");
                                                    // Deletes the long-pressed folder named in the
                                                    // dialog title.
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

                    // Returns false, so the long press is not reported as consumed.
                    return false;
                }
            });
            return convertView;
        }

    }

    /**
     * Loads the folder strip. On the background thread it first moves the contents of a fixed
     * hidden folder under external storage, if that folder exists, into
     * Constant.strStoragePath/Images, then lists the folder names under the preference storage
     * path. On the main thread it shows the names and loads the first folder.
     */
    @SuppressLint("StaticFieldLeak")
    public class GetHidenFolderPhotos extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            File file1 = new File(Environment.getExternalStorageDirectory() + "/.PixnArt12/");
            // Runs only when that folder exists; copy moves its files on API 19 and above and
            // leaves its directories behind.
            if (file1.exists()) {
                File put = new File(Environment.getExternalStorageDirectory() + "/.PixnArt12/");
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        copy(put, new File(Constant.strStoragePath + "/Images"));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            String dir = prefs.getString(R.string.pref_def_storage_path) + "/Images/";
            file = new File(dir);
            File[] listFile = file.listFiles();
            // foldertPaths is replaced from this background thread, and onPostExecute reads it on
            // the main thread.
            foldertPaths = new ArrayList<>();
            if (listFile != null) {
                for (int j = 0; j < listFile.length; j++) {
                    foldertPaths.add(listFile[j].getName());
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // With no folders, the strip is hidden and the photo grid is left as it was.
            if (foldertPaths.size() > 0) {
                gridViewFolder.setVisibility(View.VISIBLE);
                gridViewFolder.setAdapter(new FolderAdapter(getActivity(), R.layout.foldergrid, foldertPaths));
                gridViewFolder.performItemClick(getView(), 0, 1L);
                // Mirrors a tap on the first folder: folderPath and the photo load both point at
                // foldertPaths.get(0), the row the new adapter highlights.
                ChoosePhotos.folderPath = prefs.getString(R.string.pref_def_storage_path, "") + "/Images/" + foldertPaths.get(0) + "/";
                new GetHidenPhotos(foldertPaths.get(0)).execute();
            } else {
                gridViewFolder.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Lists the files of one folder, builds an Image entry for each and records any file MediaDB
     * does not know yet. It then shows a new ImageAdapter, or the empty view when there are no
     * photos.
     */
    @SuppressLint("StaticFieldLeak")
    public class GetHidenPhotos extends AsyncTask<Void, Void, Void> {
        /**
         * Sets the fragment's folderName on the thread that creates the task, before the task
         * runs.
         */
        public GetHidenPhotos(String folderName) {
            PhotoLockFragment.this.folderName = folderName;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            MediaDB mdb = new MediaDB(getActivity());
            mdb.open();
            String dir = prefs.getString(R.string.pref_def_storage_path) + "/Images/" + folderName;
            File file = new File(dir);
            File[] listFile = file.listFiles();
            // If the folder cannot be listed, photosPaths keeps its previous list.
            if (listFile != null) {
                photosPaths = new ArrayList<>();
                for (int j = 0; j < listFile.length; j++) {

                    File path = listFile[j];
                    Date lastModDate = new Date(path.lastModified());

                    // The size is stored in KB. The timestamp is the file's own time, which date
                    // sorting orders by.
                    photosPaths.add(new Image(path.getName(), path.getPath(),
                            (path.length() / 1024), String.valueOf(path.lastModified()),
                            lastModDate.toString()));

                    // A file with no MediaDB entry is stored with its own path as the original
                    // path, so Unlockphotos would put it back into the folder it is in now.
                    if(mdb.originalPath(path.getName()).equalsIgnoreCase("")) {
                        mdb.insertImage(path.getName(), path.getPath(), path.getPath(), (path.length() / 1024));
                    }
                    Log.d("path", path.getName());
                    Log.d("name", path.getPath());
                    Log.d("size", "" + (path.length() / 1024));
                    Log.d("timestamp", String.valueOf(System.currentTimeMillis()));
                }

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // photoCount feeds the folder menu. A new adapter is made on each load, so it starts
            // with nothing checked.
            photoCount = photosPaths.size();
            Log.d("photo count", "" + photosPaths.size());
            if (photosPaths.size() > 0) {
                lay_nodata.setVisibility(View.GONE);
                gridView.setVisibility(View.VISIBLE);
                imageAdapter = new ImageAdapter(getActivity(), R.layout.imagegrid, photosPaths);
                gridView.setAdapter(imageAdapter);
            } else {
                gridView.setVisibility(View.GONE);
                lay_nodata.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Photo grid adapter. Checked state is kept by position in booleanArray, so its sort moves
     * the checkmarks along with the photos.
     */
    public class ImageAdapter extends ArrayAdapter<Image> {

        Context mContext;
        ArrayList<Image> mList = new ArrayList<>();
        LayoutInflater mInflater;
        /**
         * Check state per position; SparseBooleanArray.get returns false for any position never
         * set.
         */
        SparseBooleanArray booleanArray;

        public ImageAdapter(Context context, int resource, ArrayList<Image> objects) {
            super(context, resource, objects);
            mContext = context;
            mInflater = LayoutInflater.from(mContext);
            booleanArray = new SparseBooleanArray();
            mList = new ArrayList<>();
            mList = objects;

        }

        /**
         * Full file paths of the checked photos in current list order; these are what Unlockphotos
         * and movePhotos receive.
         */
        public ArrayList<String> getCheckedItems() {
            ArrayList<String> mTempArry = new ArrayList<String>();

            for (int i = 0; i < mList.size(); i++) {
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
            // Example: the list [c, a, b] with b checked at position 2, sorted by name, becomes
            // [a, b, c], and the check is set again at position 1 by matching b's path.
            ArrayList<String> checked = getCheckedItems();
            super.sort(comparator);
            booleanArray.clear();
            for (int i = 0; i < mList.size(); i++) {
                booleanArray.put(i, checked.contains(mList.get(i).getFilepath()));
            }
        }

        /**
         * Starts counting at 1, so it returns the number of checked photos plus one.
         */
        public Integer getCheckedcounts() {
            Integer count = 1;
            for (int i = 0; i < mList.size(); i++) {
                if (booleanArray.get(i)) {
                    count += 1;
                }
            }

            return count;

        }

        /**
         * The exact number of checked photos; the click handler uses it to switch the buttons and
         * the selection mode.
         */
        public Integer getCheckedCountForTextView() {
            Integer count = 0;
            for (int i = 0; i < mList.size(); i++) {
                if (booleanArray.get(i)) {
                    count += 1;
                }
            }

            return count;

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
            // A ViewHolder keeps references to children views to avoid unneccessary calls
            // to findViewById() on each row.
            final ViewHolder holder;

            // When convertView is not null, we can reuse it directly, there is no need
            // to re-inflate it. We only inflate a new View when the view supplied by
            // ListView is null.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.imagegridnew, null);

                // Creates a ViewHolder and store references to the children views
                // we want to bind data to.
                holder = new ViewHolder();
                holder.folderpicture = (ImageView) convertView.findViewById(R.id.picture);
                holder.mCheckBox = (ImageButton) convertView.findViewById(R.id.rememberMeCheckBox);
                holder.picture1 = (ImageView) convertView.findViewById(R.id.picture1);
                holder.fileName = (TextView) convertView.findViewById(R.id.tv_name);
                holder.fileSize = (TextView) convertView.findViewById(R.id.tv_size);
                convertView.setTag(holder);
            } else {
                // Get the ViewHolder back to get fast access to the TextView
                // and the ImageView.
                holder = (ViewHolder) convertView.getTag();
            }

            // Bind the data efficiently with the holder.
            if (booleanArray.get(position)) {

                // Checked rows show the check icon and a translucent black overlay, and unchecked
                // rows clear both; both branches are needed because recycled views keep their old
                // backgrounds.
                holder.mCheckBox.setBackgroundResource(R.drawable.iv_check_selected);
                holder.picture1.setBackgroundColor(Color.parseColor("#55000000"));

            } else {
                holder.mCheckBox.setBackgroundResource(0);
                holder.picture1.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            }

            String filename = mList.get(position).getFilepath();
            try {
                holder.fileName.setText(mList.get(position).getFilename());
                // getSize is in KB, which is the unit readableFileSize expects.
                holder.fileSize.setText("" + readableFileSize(mList.get(position).getSize()));
                // Glide loads the thumbnail from the file path and caches the source data on disk.
                Glide.with(getActivity()).load("file://" + filename)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(holder.folderpicture);

            } catch (Exception e) {
                e.printStackTrace();
            }

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In selection mode a click toggles the check and changes the row's look at
                    // once, using views found in the clicked row.
                    if (enableSelectionMode) {
                        boolean check = booleanArray.get(position);
                        ImageButton mCheckBox;
                        ImageView picture1;
                        mCheckBox = (ImageButton) v.findViewById(R.id.rememberMeCheckBox);
                        picture1 = (ImageView) v.findViewById(R.id.picture1);

                        if (check) {
                            mCheckBox.setBackgroundResource(0);
                            picture1.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                        }
                        if (!check) {
                            mCheckBox.setBackgroundResource(R.drawable.iv_check_selected);
                            picture1.setBackgroundColor(Color.parseColor("#55000000"));
                        }

                        booleanArray.put(position, !check);

                        // Clearing the last check ends selection mode, so the next click opens the
                        // photo again.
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

                        // Outside selection mode, the whole list and the tapped position go to the
                        // full-screen viewer with request code 1.
                        Intent intent = new Intent(mContext, FullScreenImage.class);
                        intent.putExtra("MediaObjects", mList);
                        intent.putExtra("Position", position);
                        startActivityForResult(intent, 1);
                    }

                }
            });
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // A long press turns on selection mode and toggles this row through the click
                    // handler; returning false leaves the press unconsumed.
                    enableSelectionMode = true;
                    v.performClick();
                    return false;
                }
            });
            return convertView;
        }

    }


}
