/*
 * Shows a list of vault photos, passed in the launching Intent, as full-screen zoomable pages in a
 * ViewPager. Each page lets the user close, inspect, rename, share, delete, unhide or slide-show
 * its photo. onCreate reads the Image list and start position, builds an ImagePagerAdapter over
 * that same list, and wires the next and previous arrows to the pager. A page's buttons change the
 * shared list, the files on disk and the MediaDB records, then replace the adapter so the pager
 * redraws from the changed list, and set PhotoLockFragment.isPefresh. Users who have not purchased
 * get a banner ad at start and, on delete or unhide, a one-in-three chance of an interstitial.
 */
package com.app.applocker.applock.photovault;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v4.content.FileProvider;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.applocker.R;
import com.app.applocker.applock.fragment.PhotoLockFragment;
import com.app.applocker.applock.gcm.ToastAdListener;
import com.app.applocker.applock.object.Image;
import com.app.applocker.applock.utils.MediaDB;
import com.app.applocker.utils.MySessionManager;
import com.app.applocker.utils.Utility;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;
import java.util.Timer;

public class FullScreenImage extends Activity {

    ViewPager viewPager;
    ImagePagerAdapter pagerAdapter;
    /**
     * The list read from the Intent. The adapter keeps this same object as its data, so removals
     * and renames made by a page also change it.
     */
    ArrayList<Image> objects;
    private ImageView next, previous;
    /**
     * currentPage is written only by onPageSelected. NUM_PAGES is one more than the image count,
     * so the last page index is NUM_PAGES - 2.
     */
    private int currentPage, NUM_PAGES = 0;

    ImageLoader imageLoader;
    private DisplayImageOptions options;

    private Timer timer;
    final long DELAY_MS = 1000;
    final long PERIOD_MS = 6000;
    private InterstitialAd intersristial;
    MySessionManager sessionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imagefullscreen);
        sessionManager = new MySessionManager(this);
        // Purchased users skip the banner request entirely. The same purchase check guards the
        // interstitial in delete and unhide.
        if (!sessionManager.isUserPurchased()) {
            loadAd();
        }
        viewPager = findViewById(R.id.pager);
        next = findViewById(R.id.iv_next);
        previous = findViewById(R.id.iv_previous);

        imageLoader = ImageLoader.getInstance();
        // The loader singleton is initialised with default settings on every onCreate, before any
        // page asks it to display an image.
        imageLoader.init(ImageLoaderConfiguration.createDefault(FullScreenImage.this));

        DisplayImageOptions.Builder optionBuilder = new DisplayImageOptions.Builder();
        // RGB_565 stores two bytes per pixel instead of the four of ARGB_8888, halving the memory
        // a full-screen photo takes, at the cost of transparency.
        optionBuilder.bitmapConfig(Bitmap.Config.RGB_565);
        // Decoded bitmaps are kept both in memory and on disc, so swiping back to a page does not
        // decode the file again.
        optionBuilder.cacheInMemory().cacheOnDisc();
        options = optionBuilder.build();

        // The list arrives serialised under MediaObjects. If it is absent, objects.size() below
        // throws, the catch logs it, and the pager is left without an adapter.
        objects = (ArrayList<Image>) getIntent().getExtras().getSerializable("MediaObjects");
        try {
            // Example: with 5 images NUM_PAGES is 6, and the next arrow is hidden on page 4, the
            // last index.
            NUM_PAGES = objects.size() + 1;
            pagerAdapter = new ImagePagerAdapter(FullScreenImage.this, objects);
            viewPager.setAdapter(pagerAdapter);

            // Position is optional; without it the pager stays on its first item.
            if (getIntent().hasExtra("Position")) {

                int pos = getIntent().getExtras().getInt("Position");
                viewPager.setCurrentItem(pos);
            }
            // Keeps one page on each side alive. Farther pages are destroyed and later rebuilt by
            // instantiateItem when they come back into range.
            viewPager.setOffscreenPageLimit(1);

            if (currentPage == 0) {
                previous.setVisibility(View.GONE);
            } else {
                previous.setVisibility(View.VISIBLE);
            }
            viewPager.addOnPageChangeListener(new OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    // Hides whichever arrow would move past an end: previous on page 0, and next
                    // on page NUM_PAGES - 2.
                    currentPage = position;
                    if (currentPage == 0) {
                        previous.setVisibility(View.GONE);
                    } else {
                        previous.setVisibility(View.VISIBLE);
                    }

                    if (currentPage == NUM_PAGES - 2) {
                        next.setVisibility(View.GONE);
                    } else {
                        next.setVisibility(View.VISIBLE);
                    }

                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                }

                @Override
                public void onPageScrollStateChanged(int arg0) {
                }
            });

            next.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Scrolls smoothly one page forward. getItem adds the offset to the pager's
                    // own current item, not to currentPage.
                    viewPager.setCurrentItem(getItem(1), true);
                }
            });

            previous.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(getItem(-1), true);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the pager's current index shifted by i: +1 for next and -1 for previous.
     */
    private int getItem(int i) {
        return viewPager.getCurrentItem() + i;
    }

    @SuppressWarnings("deprecation")
    public class ImagePagerAdapter extends PagerAdapter {
        Context mContext = null;
        ArrayList<Image> data = null;

        public ImagePagerAdapter(Context mContext, ArrayList<Image> data) {
            this.mContext = mContext;
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the root view itself as the page key, so a view matches its
            // key only by identity.
            return arg0 == ((View) arg1);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            LayoutInflater mInflater = LayoutInflater.from(mContext);
            View root = mInflater.inflate(R.layout.imageadapter, null);
            // Opened once per page and kept open, because the info, rename and unhide listeners
            // below read from it later.
            final MediaDB db = new MediaDB(mContext);
            db.open();
            ImageViewTouch imageView = root
                    .findViewById(R.id.fullScreenImageView);
            ImageButton showImageButton = root
                    .findViewById(R.id.unlockImagebutton);
            ImageButton info = root.findViewById(R.id.info);
            ImageView close = root.findViewById(R.id.ivclose);
            ImageView share = root.findViewById(R.id.ivshare);
            ImageView rename = root.findViewById(R.id.ivrename);
            final TextView tv_filename = root.findViewById(R.id.tv_filename);
            ImageView delete = root.findViewById(R.id.ivdelete);
            ImageView slide_show = root.findViewById(R.id.iv_slideshow);
            ImageView slide_stop = root.findViewById(R.id.iv_slideshow_stop);
            ((ImageViewTouch) imageView)
                    .setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);

            tv_filename.setText(data.get(position).getFilename());

            Uri uri = null;
            final String imageUrl = data.get(position).getFilepath();
            uri = Uri.fromFile(new File(data.get(position).getFilepath()));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(FullScreenImage.this, getPackageName() + ".provider", new File(data.get(position).getFilepath()));
            }
            final Uri finalUri = uri;

            imageLoader.displayImage("file://" + imageUrl, imageView, options);

            close.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    // finish closes the whole viewer, not only this page.
                    finish();
                }
            });

            // Fills an info dialog from the file on disk, the Image entry and MediaDB. A non-empty
            // addTime for the file name is taken to mean the database holds a record for it.
            info.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    final Dialog rateUsDialog = new Dialog(
                            FullScreenImage.this);
                    rateUsDialog.setCanceledOnTouchOutside(true);

                    rateUsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    rateUsDialog.getWindow().setBackgroundDrawable(
                            new ColorDrawable(android.graphics.Color.TRANSPARENT));
                    rateUsDialog.setContentView(R.layout.dialog_info);

                    TextView alertBtnOk = rateUsDialog
                            .findViewById(R.id.alert_btn_ok);
                    TextView name = rateUsDialog.findViewById(R.id.tv_name);
                    TextView path = rateUsDialog.findViewById(R.id.tv_path);
                    TextView ori_path = rateUsDialog.findViewById(R.id.tv_o_path);
                    TextView size = rateUsDialog.findViewById(R.id.tv_size);
                    TextView dimen = rateUsDialog.findViewById(R.id.tv_dimen);
                    TextView date = rateUsDialog.findViewById(R.id.tv_date);
                    TextView create_date = rateUsDialog.findViewById(R.id.tv_create_date);
                    Log.d("Original Path",db.originalPath(data.get(position).getFilename()));

                    File imgFile = new File(data.get(position).getFilepath());

                    Bitmap b = null;
                    try {
                        // Decodes the whole bitmap only to read its width and height; if decoding
                        // throws IOException, b remains null and no dimension is shown.
                        b = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.fromFile(imgFile));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    if (b != null) {
                        int w = b.getWidth();
                        int h = b.getHeight();
                        dimen.setText(Html.fromHtml("<b>Picture Dimension:</b>  " + String.valueOf(w) + " * " + String.valueOf(h)));
                    }

                    path.setText(Html.fromHtml("<b>Path:</b>  " + data.get(position).getFilepath()));


                     // When the database has an added time for this name, the original path also
                     // comes from the database; otherwise only the file name is shown.
                     if(!db.addTime(data.get(position).getFilename()).equalsIgnoreCase("")){
                         ori_path.setText(Html.fromHtml("<b>Original Path:</b>  " + db.originalPath(data.get(position).getFilename())));
                     }else {
                         ori_path.setText(Html.fromHtml("<b>Original Path:</b>  " +data.get(position).getFilename()));

                     }


                    String filename=data.get(position).getFilename();
                    // The indexOf > 0 test skips names whose only dot is the first character, and
                    // lastIndexOf cuts just the final extension. For example, IMG.1.jpg becomes
                    // IMG.1, while .hidden stays whole.
                    if(filename.indexOf(".") > 0) {
                        filename = filename.substring(0, filename.lastIndexOf("."));
                    }

                    name.setText(Html.fromHtml("<b>Name:</b>  " + filename));

                    // Size is the byte count from the Image entry, scaled by readableFileSize.
                    size.setText(Html.fromHtml("<b>Size:</b>  " + readableFileSize(data.get(position).getSize())));

                    if(!db.addTime(data.get(position).getFilename()).equalsIgnoreCase("")){
                        // The stored added time is read as epoch milliseconds. Without a record,
                        // the Image's own time stamp is parsed the same way instead.
                        long added_time = Long.parseLong(db.addTime(data.get(position).getFilename()));
                        date.setText(Html.fromHtml("<b>Added Time:</b>  " + getDate(added_time)));
                    }else {
                        date.setText(Html.fromHtml("<b>Added Time:</b>  " + getDate(Long.parseLong(data.get(position).getTimeStamp()))));
                    }

                    // The created time is the file's last-modified time on disk, not a value from
                    // the database.
                    create_date.setText(Html.fromHtml("<b>Created Time:</b>  " + getDate(new File(data.get(position).getFilepath()).lastModified())));

                    alertBtnOk.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            rateUsDialog.dismiss();


                        }
                    });

                    rateUsDialog.show();
                }
            });

            // Asks for a new base name. On KitKat and later it moves the file to that name with a
            // .jpg extension in the same folder, then updates MediaDB, the list entry and the
            // pager.
            rename.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Dialog rateUsDialog = new Dialog(
                            FullScreenImage.this);
                    rateUsDialog.setCanceledOnTouchOutside(true);
                    rateUsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    rateUsDialog.getWindow().setBackgroundDrawable(
                            new ColorDrawable(android.graphics.Color.TRANSPARENT));
                    rateUsDialog.setContentView(R.layout.dialog_rename);


                    final EditText name = rateUsDialog.findViewById(R.id.et_file);

                    final TextView alertBtnCancel = rateUsDialog
                            .findViewById(R.id.alert_btn_cancel);
                    TextView alertBtnOk = rateUsDialog
                            .findViewById(R.id.alert_btn_ok);

                    // The edit box is prefilled with the current name without its extension, using
                    // the same dot rule as the info dialog.
                    String filename=data.get(position).getFilename();
                    if(filename.indexOf(".") > 0) {
                        filename = filename.substring(0, filename.lastIndexOf("."));
                    }
                    name.setText(filename);

                    alertBtnCancel.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            rateUsDialog.dismiss();

                        }
                    });

                    alertBtnOk.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // A blank or whitespace-only name shows a toast and leaves the dialog
                            // open for another try.
                            if (!name.getText().toString().trim().equalsIgnoreCase("")) {

                                try {
                                    // copyFiles needs KitKat for try-with-resources, so on older
                                    // versions the OK button only dismisses the dialog.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                        File prev_file = new File(data.get(position).getFilepath());

                                        File updated_file;

                                        String currentFolder = String.valueOf(new File(prev_file.getAbsolutePath()).getParentFile());
                                        Log.d("currentFolder", currentFolder + " ::");

                                        // The extension is always .jpg, whatever it was before.
                                        // For example, the name holiday gives currentFolder +
                                        // "/holiday.jpg".
                                        updated_file = new File(currentFolder + "/" + name.getText().toString().trim() + ".jpg");


                                        // The copy runs before the database update. If it throws,
                                        // the catch skips the record, list and pager changes, and
                                        // the source file is not deleted.
                                        copyFiles(new File(data.get(position).getFilepath()), updated_file);
                                        tv_filename.setText(name.getText() + ".jpg");


                                        // The record is looked up by the old file name, so this
                                        // lookup has to run before data.set replaces the entry.
                                        int vId = db.getImageId(data.get(position).getFilename());
                                        String path_orig = db.originalPath(data.get(position).getFilename());
                                        Log.d("vID ", vId + "");
                                        db.updateImageFileName(vId, data.get(position).getFilename(), currentFolder + "/" + name.getText().toString().trim() + ".jpg", path_orig, data.get(position).getSize(), name.getText() + ".jpg");
                                        // The replacement Image keeps the size and created time
                                        // but takes the current time as its time stamp.
                                        data.set(position, new Image(name.getText() + ".jpg", currentFolder + "/" + name.getText().toString().trim() + ".jpg", data.get(position).getSize(), String.valueOf(System.currentTimeMillis()), data.get(position).getCreatedTime()));
                                        // The pages are built again, so share, delete and unhide
                                        // act on the renamed file.
                                        pagerAdapter = new ImagePagerAdapter(FullScreenImage.this, data);
                                        viewPager.setAdapter(pagerAdapter);
                                        // Returns the rebuilt pager to the renamed photo's index.
                                        viewPager.setCurrentItem(position);
                                        // Raises PhotoLockFragment's static isPefresh flag after
                                        // the vault contents changed.
                                        PhotoLockFragment.isPefresh = true;
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                rateUsDialog.dismiss();
                            } else {
                                Toast.makeText(FullScreenImage.this, "Enter File Name", Toast.LENGTH_SHORT).show();
                            }


                        }
                    });

                    rateUsDialog.show();
                }
            });

            slide_show.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hands the whole current list and this page's position to
                    // FullScreenImageSliderShow, started for a result with request code 1.
                    Intent slideShow = new Intent(mContext,
                            FullScreenImageSliderShow.class);

                    slideShow.putExtra("MediaObjects", data);
                    slideShow.putExtra("Position", position);
                    startActivityForResult(slideShow, 1);
                }
            });

            share.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT,
                            "Share image");
                    // finalUri is the content or file Uri chosen when the page was built, sent as
                    // the stream of an image/jpg share through a chooser.
                    shareIntent.putExtra(Intent.EXTRA_STREAM, finalUri);
                    shareIntent.setType("image/jpg");
                    startActivity(Intent.createChooser(shareIntent,
                            "Choose an app to share with"));
                }
            });

            delete.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Random generator = new Random();
                    // nextInt(3) yields 0, 1 or 2, so the interstitial is requested on about one
                    // delete in three, and only for users who have not purchased.
                    int i = generator.nextInt(3);
                    Log.e("newactvitiy", "newactivity" + i);
                    if (i == 2 && !sessionManager.isUserPurchased()) {
                        firsttimeloadad();
                    }
                    AlertDialog.Builder alert = new AlertDialog.Builder(
                            FullScreenImage.this);
                    alert.setTitle(getResources().getString(R.string.app_name));

                    alert.setMessage("Are you sure?? Do you want to delete it??")
                            .setPositiveButton("OK",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(
                                                DialogInterface dialog, int id) {
                                            // imageUrl was captured when this page was built, so
                                            // the file deleted is the one the page shows.
                                            File fdelete = new File(imageUrl);
                                            MediaDB db = new MediaDB(FullScreenImage.this);
                                            db.open();
                                            // Records are keyed by the file name alone, not by the
                                            // full path.
                                            db.deletePath(fdelete.getName());
                                            db.close();
                                            // The record goes with the file.
                                            fdelete.delete();
                                            // After removal, position names the image that
                                            // followed the deleted one, which the rebuilt pager
                                            // shows.
                                            data.remove(position);
                                            notifyDataSetChanged();
                                            if (data.size() == 0) {
                                                // finish only schedules closing, so the pager is
                                                // still rebuilt below even when the list is empty.
                                                finish();
                                            }
                                            pagerAdapter = new ImagePagerAdapter(FullScreenImage.this, data);
                                            viewPager.setAdapter(pagerAdapter);
                                            viewPager.setCurrentItem(position);
                                            PhotoLockFragment.isPefresh = true;
                                            dialog.dismiss();
                                        }
                                    }).setNegativeButton("Cancel",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            }).show();
                }
            });

            // Moves the photo back to the folder of the path MediaDB recorded for it, registers it
            // with MediaStore, and drops it from the vault list.
            showImageButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    AlertDialog.Builder alert = new AlertDialog.Builder(FullScreenImage.this);
                    alert.setTitle("Unhide to");
                    // The dialog message is the recorded original path, read through this page's
                    // open database.
                    alert.setMessage(db.originalPath(data.get(position).getFilename()))
                            .setPositiveButton(
                                    "UNHIDE",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int id) {
                                            Random generator = new Random();
                                            int i = generator.nextInt(3);
                                            Log.e("newactvitiy", "newactivity" + i);
                                            if (i == 2 && !sessionManager.isUserPurchased()) {
                                                firsttimeloadad();
                                            }

                                            final ProgressDialog progressDialog = new ProgressDialog(FullScreenImage.this);
                                            progressDialog.setMessage("Unhiding photos... ");
                                            progressDialog.show();
                                            File f = new File(imageUrl);
                                            final MediaDB db = new MediaDB(FullScreenImage.this);
                                            db.open();
                                            String path = db.originalPath(f.getName());

                                            String image_path_original;
                                            // Without a recorded path, the photo goes to the root
                                            // of external storage.
                                            if (!TextUtils.isEmpty(path)) {
                                                image_path_original = new File(path).getParent();
                                            } else {
                                                image_path_original = Environment.getExternalStorageDirectory().getPath();
                                            }

                                            // createdir makes the target folder, with any missing
                                            // parents, before the move.
                                            createdir(image_path_original);


                                            File toFile = new File(image_path_original + "/" + f.getName());
                                            // renameTo is a cheap move but fails across file
                                            // systems or mounts. In that case the else branch
                                            // falls back to copying and then deleting.
                                            boolean isRenamed = f.renameTo(toFile);
                                            if (isRenamed) {
                                                // Inserting a row with DATA and DATE_TAKEN lets the
                                                // system media store list the restored photo.
                                                // notifyChange then alerts observers of that file
                                                // Uri.
                                                ContentValues values = new ContentValues();
                                                values.put(MediaStore.Images.Media.DATA, toFile.getPath());
                                                values.put(MediaStore.Images.Media.DATE_TAKEN, toFile.lastModified());
                                                getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                                                getContentResolver().
                                                        notifyChange(Uri.parse("file://" + toFile.getPath()), null);
                                                // The vault record is removed only once the file is
                                                // in its new place.
                                                db.deletePath(f.getName());
                                            } else {
                                                try {
                                                    copyFile(f, toFile);
                                                } catch (IOException e) {
                                                    // The photo stays hidden, with its record,
                                                    // when it could not be copied out.
                                                    e.printStackTrace();
                                                    progressDialog.dismiss();
                                                    dialog.dismiss();
                                                    return;
                                                }
                                                ContentValues values = new ContentValues();
                                                values.put(MediaStore.Images.Media.DATA, toFile.getPath());
                                                values.put(MediaStore.Images.Media.DATE_TAKEN, toFile.lastModified());
                                                getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                                                getContentResolver().
                                                        notifyChange(Uri.parse("file://" + toFile.getPath()), null);
                                                db.deletePath(f.getName());
                                                // The source is deleted only after the copy has
                                                // finished, because copyFile itself leaves the
                                                // source in place.
                                                f.delete();

                                            }

                                            // Same list and pager update as after a delete: the
                                            // following image takes this index, and an empty list
                                            // finishes the activity.
                                            data.remove(position);
                                            notifyDataSetChanged();
                                            if (data.size() == 0) {
                                                finish();
                                            }
                                            pagerAdapter = new ImagePagerAdapter(FullScreenImage.this, data);
                                            viewPager.setAdapter(pagerAdapter);
                                            viewPager.setCurrentItem(position);
                                            PhotoLockFragment.isPefresh = true;
                                            // The progress dialog is dismissed only if it is still
                                            // showing.
                                            if (progressDialog.isShowing())
                                                progressDialog.dismiss();
                                            dialog.dismiss();

                                        }
                                    }).setNegativeButton("CANCEL",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            }).show();
                }
            });

            ((ViewPager) container).addView(root);
            return root;
        }

        /**
         * Copies a file, or a whole folder tree recursively through copyDirectory. Plain files are
         * copied only on KitKat and later, and copyFiles deletes each source after copying it.
         */
        public void copy(File src, File dst) throws IOException {
            if (src.isDirectory()) {
                copyDirectory(src, dst);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    copyFiles(src, dst);
                }
            }
        }

        /**
         * Creates the destination folder first, then copies each child by name, recursing back
         * through copy for subfolders.
         */
        private void copyDirectory(File src, File dst) throws IOException {
            if (!dst.exists()) {
                dst.mkdirs();
            }

            // list gives bare child names, which are joined to both src and dst to build matching
            // paths.
            String files[] = src.list();

            for (String file : files) {
                File src1 = new File(src, file);
                File dst1 = new File(dst, file);

                copy(src1, dst1);
            }
        }

        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        private void copyFiles(File src, File dst) throws IOException {
            // A name left as it was names the same file, which opening dst would empty.
            if (src.getAbsolutePath().equals(dst.getAbsolutePath())) {
                return;
            }
            try (InputStream in = new FileInputStream(src);
                 OutputStream out = new FileOutputStream(dst)) {
                byte buffer[] = new byte[1024];
                int length;
                // read returns -1 at end of stream, which ends the loop; each write uses only the
                // bytes read into the buffer.
                while ((length = in.read(buffer)) > 0) {
                    out.write(buffer, 0, length);
                }
                // The source is deleted only after every byte was written. The streams are closed
                // afterwards by try-with-resources.
                src.delete();
                Toast.makeText(FullScreenImage.this, "File Rename Successfully", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

    }

    /**
     * mkdirs creates every missing folder along the path. The outcome is only printed, so the
     * caller proceeds either way.
     */
    public void createdir(String moveTo) {
        File f = new File(moveTo);
        // create the directory if it is missing
        if (!f.exists() || !f.isDirectory()) {

            try {
                if (f.mkdirs()) {
                    System.out.println("Directory created");
                } else {
                    System.out.println("Directory is not created");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies without deleting the source and reports true. A matching path returns true at once,
     * because opening the target for writing would truncate the very file being read.
     */
    private boolean copyFile(File sourceFile, File targetFile) throws IOException {
        String sourceFilePath = sourceFile.getAbsolutePath().toString();
        String targetFilePath = targetFile.getAbsolutePath().toString();
        if (sourceFilePath.equals(targetFilePath)) return true;

        FileInputStream inStream = new FileInputStream(sourceFile);
        FileOutputStream outStream = new FileOutputStream(targetFile);

        byte[] buffer = new byte[1024];
        int length;
        //copy the file content in bytes
        while ((length = inStream.read(buffer)) > 0) {
            outStream.write(buffer, 0, length);
        }
        inStream.close();
        outStream.close();

        return true;
    }

    /**
     * Creates a fresh interstitial on each call and shows it as soon as it loads. A failed load is
     * only passed on to ToastAdListener.
     */
    public void firsttimeloadad() {
        intersristial = new InterstitialAd(getApplicationContext());
        String intersrialadid = getResources().getString(R.string.intersial_id);
        intersristial.setAdUnitId(intersrialadid);
        AdRequest adRequest = new AdRequest.Builder().build();

        intersristial.loadAd(adRequest);
        intersristial.setAdListener(new ToastAdListener(getApplicationContext()) {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (intersristial.isLoaded()) {
                    intersristial.show();
                }
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }
        });
    }

    /**
     * Requests a banner for the adView in the layout, which becomes visible only after an ad
     * arrives. It must run after setContentView, since it looks the view up; any exception during
     * setup is logged and ignored.
     */
    public void loadAd() {
        try {

            String android_id = Settings.Secure.getString(getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            Utility.md5(android_id).toUpperCase();
            final AdView adView = (AdView) findViewById(R.id.adView);
            AdRequest adRequest;
            adRequest = new AdRequest.Builder().build();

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
     * The unit index is the floor of the base-1024 logarithm of size. For 2048,
     * log10(2048)/log10(1024) is 1.1, so digitGroups is 1 and the printed value is 2048 / 1024 = 2
     * with units[1]. The pattern keeps at most one decimal and groups thousands; a size of zero or
     * less gives "0".
     */
    public String readableFileSize(long size) {
        if(size <= 0) return "0";
        final String[] units = new String[] { "KB", "MB", "GB", "TB" };
        int digitGroups = (int) (Math.log10(size)/Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size/Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    /**
     * Formats epoch milliseconds as day-month-year with a twelve-hour clock and AM/PM marker, in
     * the default locale and time zone. Any failure yields xx.
     */
    private String getDate(long time_stamp) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss a");
            Date netDate = (new Date(time_stamp));
            return sdf.format(netDate);
        } catch (Exception ex) {
            return "xx";
        }
    }
}
