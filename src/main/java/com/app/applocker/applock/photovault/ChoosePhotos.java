/*
 * Lets the user pick photos from the device gallery and move them into a vault folder under the
 * app's storage path. onCreate sets the static folderPath from the "folder" extra, and init checks
 * the storage permission and loads every gallery image path into imagesPaths. ImageAdapter shares
 * that same list and tracks the taps by grid position. The lock button hands the selected paths to
 * LockAsync, which moves or copies each file into folderPath, drops its MediaStore row, records it
 * through MediaDB, asks for a media rescan and then finishes with RESULT_OK. Users who have not
 * purchased also get a banner ad and, sometimes, an interstitial.
 */
package com.app.applocker.applock.photovault;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.app.applocker.R;
import com.app.applocker.applock.fragment.PhotoLockFragment;
import com.app.applocker.applock.gcm.ToastAdListener;
import com.app.applocker.applock.utils.MediaDB;
import com.app.applocker.applock.utils.Utils;
import com.app.applocker.utils.MySessionManager;
import com.app.applocker.utils.PreferenceUtils;
import com.app.applocker.utils.Utility;
import com.app.applocker.widget.CatLoadingView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChoosePhotos extends AppCompatActivity {

    private DisplayImageOptions options;
    ImageAdapter imageAdapter;
    GridView gridView;
    /**
     * Counts the files placed through the copy fallback in LockAsync and is saved as "photo_count"
     * after each one; it starts at zero for each activity instance.
     */
    int count = 0;
    ImageLoader imageLoader;
    ImageButton lockImagebutton;
    /**
     * Static, so the value outlives this activity and is shared by every instance; LockAsync joins
     * it directly with file names, so it must end in a slash.
     */
    public static String folderPath = "";
    /**
     * Filled by getallGalleryimages and handed to ImageAdapter as the same list object, so the
     * grid shows exactly what the query added.
     */
    ArrayList<String> imagesPaths = new ArrayList<>();
    ArrayList<String> images = new ArrayList<>();
    private Toolbar toolbar;
    boolean permission;
    private InterstitialAd interstitialAds;
    private String date;
    MySessionManager session;
    private PreferenceUtils prefs;
    /**
     * Replaced by each progress update, so onPostExecute dismisses only the most recently created
     * view.
     */
    CatLoadingView loading = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choosefolder);

        session = new MySessionManager(this);
        prefs = new PreferenceUtils(this);
        // The photos go into the vault folder the photo screen sends.
        if (getIntent().hasExtra("folder")) {
            // An instance started without the extra keeps whatever path an earlier instance stored
            // here.
            folderPath = prefs.getString(R.string.pref_def_storage_path) + "/Images/" + getIntent().getStringExtra("folder") + "/";
        }
        init();
        Random rand = new Random();
        // nextInt(3) yields 0, 1 or 2, so the interstitial is attempted on roughly one creation in
        // three, and only for users who have not purchased.
        int n = rand.nextInt(3);
        Log.e("newactvitiy", "newactivity" + n);
        if (n == 2) {
            if (!session.isUserPurchased())
                firsttimeloadad();
        }

    }

    /**
     * initialize views and other variables
     */
    public void init() {
        toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationIcon(R.drawable.iv_photo_cancel);
            getSupportActionBar().setDisplayShowHomeEnabled(false);
            getSupportActionBar().setTitle(getString(R.string.photo_text));
        }
        // The navigation icon acts as a cancel that just runs the normal back behaviour.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        lockImagebutton = findViewById(R.id.lockImagebutton);
        gridView = findViewById(R.id.gridview);
        imageLoader = ImageLoader.getInstance();
        // The shared loader is configured here before getView asks it to display anything.
        imageLoader.init(ImageLoaderConfiguration.createDefault(getBaseContext()));
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.iv_photo_back)
                .showImageForEmptyUri(R.drawable.iv_photo_back)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory()
                .cacheOnDisc()
                .build();
        // On API 23+ a false result also opens the permission dialog; the gallery is loaded later
        // by onRequestPermissionsResult calling init again.
        permission = isStoragePermissionGranted();
        if (permission) {
            getallGalleryimages();
        }
        // If permission was missing the list is still empty here, so the grid starts blank until
        // init runs again.
        imageAdapter = new ImageAdapter(this, R.layout.imagegrid, imagesPaths);
        gridView.setAdapter(imageAdapter);
        if (!session.isUserPurchased())
            loadAd();
        lockImagebutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imageAdapter != null) {
                    ArrayList<String> mArray = imageAdapter.getCheckedItems();
                    if (mArray.size() > 0) {
                        // The first lock ever sets the "photo_hide" flag to "1"; apart from that
                        // both branches do the same work.
                        if (Utils.getFromUserDefaults(getApplicationContext(), "photo_hide").equals("")) {
                            createImageDir();
                            LockAsync lockAsync = new LockAsync(mArray);
                            lockAsync.execute();
                            Utils.saveToUserDefaults(getApplicationContext(), "photo_hide", "1");
                        }
                        else
                        {
                            createImageDir();
                            LockAsync lockAsync = new LockAsync(mArray);
                            lockAsync.execute();
                        }
                    } else Toast.makeText(ChoosePhotos.this, "Select at least one photo",
                            Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Reads only the file path column, newest modified first. managedQuery ties the cursor to the
     * activity's lifecycle, so it is not closed here.
     */
    public void getallGalleryimages() {
        String[] projection = new String[]{MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DATE_MODIFIED};
        Cursor imagecursor = managedQuery(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null,
              null,
                MediaStore.Images.Media.DATE_MODIFIED + " DESC");

        if (imagecursor != null) {
            // Each row's path is appended in cursor order, so grid position i matches the i-th
            // newest image.
            for (int i = 0; i < imagecursor.getCount(); i++) {
                imagecursor.moveToPosition(i);
                int dataColumnIndex = imagecursor
                        .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

                String imgDataPath = imagecursor.getString(dataColumnIndex);
                try {
                    imagesPaths.add(imgDataPath);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Create the Image Directory for Hide Photos
     */
    public void createImageDir() {
        // Makes only the Images root under the storage path; the per-folder subdirectory in
        // folderPath is not created here.
        File f = new File(prefs.getString(R.string.pref_def_storage_path) + "/Images/");
        if (f.exists() && f.isDirectory()) {
            System.out.println("Directory exist");
        } else {
            try {
                f.mkdirs();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * ImageAdapter class
     */
    public class ImageAdapter extends ArrayAdapter<String> {
        Context mContext;
        LayoutInflater mInflater;
        ArrayList<String> mList;
        /**
         * Selection state keyed by grid position; an absent key reads as false, meaning
         * unselected.
         */
        SparseBooleanArray booleanArray;

        public ImageAdapter(Context context, int textViewResourceId,
                            ArrayList<String> objects) {
            super(context, textViewResourceId, objects);
            this.mContext = context;
            this.mInflater = LayoutInflater.from(mContext);
            this.mList = new ArrayList<String>();
            // Keeps a reference to the caller's list rather than a copy, so positions here line up
            // with imagesPaths.
            this.mList = objects;
            booleanArray = new SparseBooleanArray();
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        /**
         * Returns selected paths in grid order; an empty result makes the lock button show a toast
         * instead of starting LockAsync.
         */
        public ArrayList<String> getCheckedItems() {
            ArrayList<String> mTemp = new ArrayList<>();
            for (int i = 0; i < mList.size(); i++) {
                if (booleanArray.get(i)) {
                    mTemp.add(mList.get(i));
                }
            }
            return mTemp;
        }

        /**
         * Starts from 1, so the result is one more than the selection size: three ticked photos
         * give 4.
         */
        public Integer getCheckedcounts() {
            Integer count = 1;
            for (int i = 0; i < mList.size(); i++) {
                if (booleanArray.get(i)) {
                    count = count + 1;
                }
            }
            return count;
        }

        /**
         * Plain number of selected items, used to swap the lock button icon between its selected
         * and idle images.
         */
        public Integer getCheckedCountForTextView() {
            Integer count = 0;
            for (int i = 0; i < mList.size(); i++) {
                if (booleanArray.get(i)) {
                    count = count + 1;
                }
            }
            return count;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            final ViewHolder holder;
            // A recycled view may still show another row's tick and shade, so both are reset from
            // booleanArray below in every case.
            if (convertView == null) {

                convertView = mInflater.inflate(R.layout.imagegrid, null);
                holder = new ViewHolder();
                holder.folderpicture = convertView.findViewById(R.id.picture);
                holder.mCheckBox = convertView.findViewById(R.id.rememberMeCheckBox);
                holder.picture1 = convertView.findViewById(R.id.picture1);
                convertView.setTag(holder);
            } else {

                holder = (ViewHolder) convertView.getTag();
            }
            if (booleanArray.get(position)) {
                holder.mCheckBox.setBackgroundResource(R.drawable.iv_check_selected);
                holder.picture1.setBackgroundColor(Color.parseColor("#55000000"));
            } else {
                holder.mCheckBox.setBackgroundResource(0);
                holder.picture1.setBackgroundColor(getResources().getColor(
                        android.R.color.transparent));
            }

            String mUrl = mList.get(position);
            // Paths from MediaStore are plain file paths, so the file scheme is prefixed for the
            // loader.
            imageLoader.displayImage("file://" + mUrl, holder.folderpicture,
                    options, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri,
                                                      View view, Bitmap loadedImage) {
                            super.onLoadingComplete(imageUri, view, loadedImage);
                            Bitmap bitmap = loadedImage;

                            // Shrinks the loaded image to fit a 200-pixel box before showing it,
                            // replacing the bitmap the loader set.
                            bitmap = com.app.applocker.applock.photovault.ChoosePhotos.scaleDown(
                                    bitmap, 200, true);
                            holder.folderpicture.setImageBitmap(bitmap);
                        }
                    });
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The old state is read before it is flipped, so the two ifs below apply
                    // exactly one of the visual changes.
                    boolean mCheck = booleanArray.get(position);
                    ImageButton mCheckbox = (ImageButton) v
                            .findViewById(R.id.rememberMeCheckBox);
                    ImageView imageView = (ImageView) v.findViewById(R.id.picture1);
                    if (mCheck) {
                        mCheckbox.setBackgroundResource(0);
                        imageView.setBackgroundColor(getResources().getColor(
                                android.R.color.transparent));
                    }
                    if (!mCheck) {
                        mCheckbox.setBackgroundResource(R.drawable.iv_check_selected);
                        imageView.setBackgroundColor(Color.parseColor("#55000000"));
                    }
                    booleanArray.put(position, !mCheck);
                    // The lock button reflects whether anything is still selected after this
                    // toggle.
                    if (getCheckedCountForTextView() > 0) {
                        ((ChoosePhotos) mContext).lockImagebutton
                                .setImageResource(R.drawable.iv_selected_hide);

                    } else
                        ((ChoosePhotos) mContext).lockImagebutton
                                .setImageResource(R.drawable.iv_hide);
                }
            });
            return convertView;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    /**
     * ViewHolder class
     */
    public class ViewHolder {

        ImageView folderpicture;
        ImageView picture1;

        ImageButton mCheckBox;
    }

    /**
     * Uses the smaller of the two ratios so both sides fit the box while keeping the aspect ratio;
     * an 800x600 image with a max of 200 gives ratio 0.25 and a 200x150 result. Smaller images are
     * scaled up.
     */
    public static Bitmap scaleDown(Bitmap realImage, float maxImageSize, boolean filter) {
        float ratio = Math.min(maxImageSize / realImage.getWidth(),
                maxImageSize / realImage.getHeight());

        int width = Math.round(ratio * realImage.getWidth());
        int height = Math.round(ratio * realImage.getHeight());

        Bitmap newBitmap = Bitmap.createScaledBitmap(realImage, width,
                height, filter);
        return newBitmap;
    }

    private void copyFile(File sourceFile, File destFile) throws IOException {
        // Copying a file onto itself would truncate it when the output stream opens, so identical
        // absolute paths return early.
        if (sourceFile.getAbsolutePath().toString()
                .equals(destFile.getAbsolutePath().toString())) {
            return;
        }

        InputStream in = new FileInputStream(sourceFile);
        OutputStream out = new FileOutputStream(destFile);
        byte[] buf = new byte[1024];
        int len;
        // read returns -1 at end of file, which ends the loop; each pass writes only the len bytes
        // just read.
        while ((len = in.read(buf)) > 0) {
            out.write(buf, 0, len);
        }
        in.close();
        out.close();
    }

  //Encrypt photos
    @SuppressLint("StaticFieldLeak")
    public class LockAsync extends AsyncTask<Void, String, Void> {

        ArrayList<String> mTempArry;

        /**
         * Takes the selected paths from getCheckedItems; the task uses the activity's folderPath,
         * count and loading fields.
         */
        public LockAsync(ArrayList<String> mTempArray) {
            this.mTempArry = mTempArray;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Failures while showing the loading view are swallowed so the move still runs.
            try {
                loading = new CatLoadingView(ChoosePhotos.this, "Encrypt photos... ");
                loading.show(getSupportFragmentManager(), "Encrypt photos... ");
            }
            catch (Exception w)
            {

            }


        }

        @Override
        protected Void doInBackground(Void... params) {
            int mTotal = mTempArry.size();
            int mCurrent = 0;
            MediaDB mediaDB = new MediaDB(ChoosePhotos.this);
            mediaDB.open();
            for (int i = 0; i < mTempArry.size(); i++) {
                Log.e("old path", "" + mTempArry.get(i));
                File mOldFile = new File(mTempArry.get(i));
                File mOriginalFile = new File(mTempArry.get(i));
                // The vault file keeps the original file name, so two selected photos with the
                // same name map to the same target path.
                File mNewFile = new File(folderPath + mOldFile.getName());
                Log.e("new path", folderPath + mOldFile.getName());

                // renameTo moves the file in one step when possible; it returns false, for example
                // across mount points, and then the copy branch runs.
                boolean mRenamed = mOldFile.renameTo(mNewFile);

                if (!mRenamed) {
                    // The source is renamed to a .jpg extension on disk, so the copy reads it
                    // under that name; mOldFile keeps the gallery path for the MediaStore row.
                    File mSource = new File(renameFileExtension(mTempArry.get(i), "jpg"));
                    try {
                        copyFile(mSource, mNewFile);
                        // Removing the MediaStore row whose path matches the old location keeps
                        // the gallery from listing the moved photo.
                        getContentResolver().delete(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                MediaStore.Images.Media.DATA + "=?",
                                new String[]{mOldFile.getPath()});
                        // Size is stored in whole kilobytes by integer division: 2,560 bytes
                        // becomes 2, and an empty target file gives 0.
                        int mSize = mNewFile.length() != 0 ? Integer
                                .parseInt(String.valueOf(mNewFile.length() / 1024))
                                : 0;
                        Log.d("path", mOldFile.getName());
                        Log.d("name", mOldFile.getPath());
                        Log.d("original_path", mOriginalFile.getPath());
                        Log.d("size", "" + mSize);
                        Log.d("timestamp", String.valueOf(System.currentTimeMillis()));
                        mediaDB.insertImage(mNewFile.getName(), mNewFile.getPath(), mOriginalFile
                                .toString(), mSize);
                        mSource.delete();
                        Log.e("rename", "" + mRenamed);
                        // Only this copy branch increments and saves the count; the rename branch
                        // below does not touch it.
                        count++;

                        Utils.saveIntegerToUserDefaults(getApplicationContext(), "photo_count",count);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        // Same cleanup and record as the copy branch, but the file is already at
                        // mNewFile, so nothing is deleted afterwards.
                        getContentResolver().delete(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                MediaStore.Images.Media.DATA + "=?",
                                new String[]{mOldFile.getPath()});
                        int mSize = Integer
                                .parseInt(String.valueOf(mNewFile.length() / 1024));
                        Log.d("path>> ", mOldFile.getName());
                        Log.d("original_path>> ", mOriginalFile.getPath());
                        Log.d("name>> ", mOldFile.getPath());
                        Log.d("size>> ", "" + mSize);
                        Log.d("timestamp>> ", String.valueOf(System.currentTimeMillis()));
                        mediaDB.insertImage(mNewFile.getName(), mNewFile.getPath(),
                                mOriginalFile.toString(), mSize);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Progress is published in this branch only, as a "done/total" string such as
                    // "3/5".
                    mCurrent++;
                    publishProgress(mCurrent + "/" + mTotal);
                }
            }
            // From API 19 a scan request is sent for the external storage root; older releases get
            // a media-mounted broadcast instead, so galleries refresh after the files are gone.
            if (Build.VERSION.SDK_INT >= 19) {
                Intent intent = new Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Uri.parse("file://"
                        + Environment.getExternalStorageDirectory()));
                sendBroadcast(intent);
            } else {
                sendBroadcast(new Intent(
                        Intent.ACTION_MEDIA_MOUNTED,
                        Uri.parse("file://"
                                + Environment.getExternalStorageDirectory())));
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            {
                // Each update builds a fresh loading view and shows it when it is not yet
                // attached.
                loading = new CatLoadingView(ChoosePhotos.this, "Encrypt photos... ");
                if (!loading.isAdded()) {
                    loading.show(getSupportFragmentManager(), "Encrypt photos... ");
                }
            }
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                // Dismissal errors are ignored so the result is still set and the activity still
                // finishes.
                if (loading != null)
                    loading.dismiss();
            }
            catch (Exception e)
            {

            }
            // Sets the photo screen's static flag before returning RESULT_OK, so the caller sees
            // the change.
            PhotoLockFragment.isPefresh = true;
            setResult(RESULT_OK);
            finish();
            Toast.makeText(ChoosePhotos.this, "Photos Encryption Done", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Change the file extension of the file at the given path
     * @param source
     * @param newExtension
     * @return the file's path afterwards: the new one when it was renamed, else source
     */
    public static String renameFileExtension(String source, String newExtension) {
        // Swaps or adds the extension, then renames the file on disk; "/p/img.png" with "jpg"
        // becomes "/p/img.jpg", and "/p/img" becomes "/p/img.jpg".
        String target;
        String currentExtension = getFileExtension(source);

        if (currentExtension.equals("")) {
            target = source + "." + newExtension;
        } else {
            // The quoted pattern is anchored with $, so only the trailing extension is replaced,
            // never an earlier identical substring.
            target = source.replaceFirst(Pattern.quote("." + currentExtension)
                    + "$", Matcher.quoteReplacement("." + newExtension));
        }
        // If the rename fails, the unchanged source path is returned, so callers still get a path
        // that exists.
        return new File(source).renameTo(new File(target)) ? target : source;
    }

    public static String getFileExtension(String f) {
        String ext = "";
        // The last dot must be neither the first nor the last character: "a.png" gives "png",
        // while ".hidden" and "name." both give an empty string.
        int i = f.lastIndexOf('.');
        if (i > 0 && i < f.length() - 1) {
            ext = f.substring(i + 1);
        }
        return ext;
    }

    /**
     * Check the Storage permission of the app
     * @return boolean
     */
    public boolean isStoragePermissionGranted() {
        // Runtime permission checks apply only from API 23; earlier releases grant storage access
        // at install time.
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v("sdcard", "Permission is granted");
                return true;
            } else {

                Log.v("sdcard", "Permission is revoked");
                // Request code 1 is the value onRequestPermissionsResult checks before rerunning
                // init.
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation

            Log.v("sdcard", "Permission is granted");
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a grant reruns init; a denial leaves the grid empty.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Log.e("result", "Permission: " + permissions[0] + "was " + grantResults[0]);
            //resume tasks needing this permission
            if (requestCode == 1) {
                init();
            }
        }

    }

    /**
     * Load the interstitial ad and show it once loaded
     */
    public void firsttimeloadad() {
        // A new interstitial is built on each call, and the listener shows it as soon as it
        // finishes loading.
        interstitialAds = new InterstitialAd(getApplicationContext());
        interstitialAds.setAdUnitId(getResources().getString(R.string.intersial_id));
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        interstitialAds.loadAd(adRequest);
        interstitialAds.setAdListener(new ToastAdListener(getApplicationContext()) {

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Checked again before showing so show() is never called on an ad that is not
                // ready.
                if (interstitialAds.isLoaded()) {
                    interstitialAds.show();
                }
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }
        });
    }

    //Admob banner
    public void loadAd() {
        try {
            // Any failure while setting up the banner, such as a layout without the adView, is
            // caught and logged.
            String android_id = Settings.Secure.getString(getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            String deviceId = Utility.md5(android_id)
                    .toUpperCase();
            final AdView adView = (AdView) findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().
                    build();
            adView.loadAd(adRequest);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // The banner becomes visible only once an ad has loaded.
                    adView.setVisibility(View.VISIBLE);
                }
            });
        }
        catch (Exception w)
        {
            Log.i("TAG", "loadAd: "+w.getMessage());
        }
    }

}
