/*
 * Plays a list of hidden videos full screen, one per page of a swipeable ViewPager, taking the
 * list from the launching Intent's "MediaObjects" extra and an optional start index from
 * "Position". onCreate builds an ImagePagerAdapter over that list. Each page it builds inflates a
 * portrait or landscape layout, seeks and maybe starts its VideoView, and wires buttons for info,
 * rename, share, delete, unhide, orientation toggle and close. onPageSelected moves the
 * previous/next arrows and plays only the page whose view tag matches the selected position.
 * Rename, delete and unhide change the shared list, the MediaDB rows and the files on disk, then
 * replace the adapter and reselect the same index. The playback position saved under "pos" in
 * onSaveInstanceState is the seek point for every page built after a restart.
 */
package com.app.applocker.videolock.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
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
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.app.applocker.R;
import com.app.applocker.applock.gcm.ToastAdListener;
import com.app.applocker.applock.object.Image;
import com.app.applocker.applock.utils.MediaDB;
import com.app.applocker.utils.Utility;
import com.app.applocker.videolock.activity.fragment.VideoLockFragment;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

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

public class FullScreenVideos extends Activity {
    ViewPager viewPager;

    private ImageView previous, next;
    /**
     * currentPage changes only in onPageSelected. NUM_PAGES is the list size plus one, so
     * NUM_PAGES - 2 is the last index: with 3 videos NUM_PAGES is 4 and the next arrow hides on
     * page 2.
     */
    private int currentPage, NUM_PAGES = 0;
    private boolean isFullscreen;
    private Timer timer;
    private DisplayImageOptions options;
    /**
     * Replaced on each firsttimeloadad call; its listener shows the ad as soon as it finishes
     * loading.
     */
    private InterstitialAd interstitialAds;

    ImagePagerAdapter pagerAdapter;
    /**
     * The adapter keeps this very list as its data, so rename, delete and unhide edits made there
     * are seen through this field as well.
     */
    ArrayList<Image> objects;
    ImageLoader imageLoader;

    final long DELAY_MS = 1000;
    final long PERIOD_MS = 3000 * 2;
    /**
     * Playback offset in milliseconds handed to seekTo on every page the adapter builds; it stays
     * 0 unless a saved state supplied one.
     */
    int pos = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imagefullscreen);
        // Runs after setContentView because loadAd looks up the banner view by id in the inflated
        // layout.
        loadAd();
        // restore the playback position after a configuration change
        if (savedInstanceState != null) {
            pos = savedInstanceState.getInt("pos");
        }
        viewPager = (ViewPager) findViewById(R.id.pager);
        next = (ImageView) findViewById(R.id.iv_next);
        previous = (ImageView) findViewById(R.id.iv_previous);

        // Create imageLoader object
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));

        // Create image options
        options = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory()
                .cacheOnDisc().build();


        // The launching Intent must carry extras; a missing list makes objects.size() throw inside
        // the try below, which only prints the trace and leaves the pager without an adapter.
        objects = (ArrayList<Image>) getIntent().getExtras().getSerializable(
                "MediaObjects");
        try {
            // One more than the adapter's count, which is why the last-page test in onPageSelected
            // subtracts 2.
            NUM_PAGES = objects.size() + 1;
            pagerAdapter = new ImagePagerAdapter(this, objects);
            viewPager.setAdapter(pagerAdapter);
            // Set current item from intent data
            if (getIntent().hasExtra("Position"))
                viewPager.setCurrentItem(getIntent().getExtras().getInt(
                        "Position"));
            // Keeps one page on each side alive. Each live page runs instantiateItem, which loads
            // its own VideoView; only the page shown plays.
            viewPager.setOffscreenPageLimit(1);

            // currentPage has not yet been read from the pager here; it is updated only by the
            // listener registered below.
            if (currentPage == 0) {
                previous.setVisibility(View.GONE);
            } else {
                previous.setVisibility(View.VISIBLE);
            }
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    currentPage = position;
                    if (currentPage == 0) {
                        previous.setVisibility(View.GONE);
                    } else {
                        previous.setVisibility(View.VISIBLE);
                    }

                    // Last index reached: with 5 videos NUM_PAGES is 6, so next hides when
                    // position is 4.
                    if (currentPage == NUM_PAGES - 2) {
                        next.setVisibility(View.GONE);
                    } else {
                        next.setVisibility(View.VISIBLE);
                    }

                    // The page now shown plays; the neighbours, the page swiped away among them, pause.
                    for (int i = 0; i < viewPager.getChildCount(); i++) {
                        View page = viewPager.getChildAt(i);
                        // Both page layouts must contain a view with this id, since the cast and
                        // the calls below assume one is found in every attached page.
                        VideoView video = (VideoView) page.findViewById(R.id.fullScreenVideo);
                        // The tag is the Integer boxed by setTag(position) in instantiateItem, so
                        // equals compares index values; only pages the pager currently holds as
                        // children are visited.
                        if (Integer.valueOf(position).equals(page.getTag())) {
                            video.start();
                        } else {
                            video.pause();
                        }
                    }
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            next.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // ViewPager clamps the requested index to the adapter's range, so a press past
                    // either end stays on the edge page.
                    viewPager.setCurrentItem(getItem(1), true);
                }
            });

            previous.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    viewPager.setCurrentItem(getItem(-1), true);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Offset from the page now shown: 1 for the next page, -1 for the previous one.
     */
    private int getItem(int i) {
        return viewPager.getCurrentItem() + i;
    }


    /**
     * Builds one page per video in data. fullScreenVideo is overwritten by every instantiateItem
     * call, so it holds the VideoView of the most recently built page, which need not be the one
     * on screen. mediaControls is created once per adapter and shared by all its pages.
     */
    public class ImagePagerAdapter extends PagerAdapter {
        Context mContext = null;
        ArrayList<Image> data = null;
        public VideoView fullScreenVideo;
        MediaController mediaControls;

        public ImagePagerAdapter(Context context,
                                 ArrayList<com.app.applocker.applock.object.Image> objects) {
            this.mContext = context;
            this.data = objects;
        }

        @Override
        public int getCount() {
            // Exactly one page per list entry; there is no extra page here, unlike NUM_PAGES.
            return data.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Pages are keyed by their own root view, because instantiateItem returns that view.
            return arg0 == ((View) arg1);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View itemview;
            // The layout variant follows the orientation requested by the toggle button further
            // down.
            if (FullScreenVideos.this.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                itemview = LayoutInflater.from(mContext).inflate(R.layout.videoadapter_land, null);
            } else {
                itemview = LayoutInflater.from(mContext).inflate(R.layout.videoadapter, null);
            }

            // One helper opened per page; the info, rename and unhide handlers below all capture
            // it.
            MediaDB media = new MediaDB(mContext);
            media.open();
            fullScreenVideo = (VideoView) itemview.findViewById(R.id.fullScreenVideo);
            final ImageButton unlockButton = (ImageButton) itemview.findViewById(R.id.unlockImagebutton);
            ImageButton info = (ImageButton) itemview.findViewById(R.id.info);
            final ImageView close = (ImageView) itemview.findViewById(R.id.ivclose);
            final ImageView share = (ImageView) itemview.findViewById(R.id.ivshare);
            final ImageView reName = (ImageView) itemview.findViewById(R.id.ivrename);
            final TextView tv_filename = (TextView) itemview.findViewById(R.id.tv_filename);
            ImageView deletephoto = (ImageView) itemview.findViewById(R.id.ivdelete);
            final ImageView slideshow = (ImageView) itemview.findViewById(R.id.iv_slideshow);
            final ImageView slideshow_stop = (ImageView) itemview.findViewById(R.id.iv_slideshow_stop);
            // position is the list index at build time; every handler below reads
            // data.get(position) at the moment it runs.
            tv_filename.setText(data.get(position).getFilename());
            final String imageUrl = data.get(position).getFilepath();
            Uri videoUri = Uri.fromFile(new File(data.get(position).getFilepath()));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                videoUri = FileProvider.getUriForFile(FullScreenVideos.this, getPackageName() + ".provider", new File(data.get(position).getFilepath()));

            }

            // Only the first page built by this adapter creates the controller, anchored to that
            // page's video; later pages reuse it, and a replaced adapter starts a new one.
            if (mediaControls == null) {
                // create an object of media controller class
                mediaControls = new MediaController(mContext);
                mediaControls.setAnchorView(fullScreenVideo);
            }
            // set the media controller for video view
            fullScreenVideo.setMediaController(mediaControls);
            fullScreenVideo.setVideoURI(videoUri);
            // The same saved offset is applied to each page, not only to the page that was
            // playing.
            fullScreenVideo.seekTo(pos);
            // Only the page shown plays; the neighbours the pager builds offscreen wait.
            if (position == viewPager.getCurrentItem()) {
                fullScreenVideo.start();
            }
            fullScreenVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                }
            });

            //show user errors occur on video when playing
            fullScreenVideo.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                // Returning false lets VideoView go on to its own error handling after the toast.
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    Toast toast = Toast.makeText(getApplicationContext(), "Oops An Error Occur While Playing Video...!!!", Toast.LENGTH_LONG);
                    toast.show();
                    return false;
                }
            });
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FullScreenVideos.this.finish();
                }
            });

            info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The info dialog fills its fields from the file on disk, the retriever's
                    // metadata and the MediaDB record for this file name.
                    final Dialog rateUsDialog = new Dialog(FullScreenVideos.this);
                    rateUsDialog.setCanceledOnTouchOutside(true);
                    rateUsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    rateUsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    rateUsDialog.setContentView(R.layout.dialog_info);
                    TextView okBtn = (TextView) rateUsDialog.findViewById(R.id.alert_btn_ok);
                    TextView tv_name = (TextView) rateUsDialog.findViewById(R.id.tv_name);
                    TextView tv_path = (TextView) rateUsDialog.findViewById(R.id.tv_path);
                    TextView tv_o_path = (TextView) rateUsDialog.findViewById(R.id.tv_o_path);
                    TextView tv_size = (TextView) rateUsDialog.findViewById(R.id.tv_size);
                    TextView tv_dimen = (TextView) rateUsDialog.findViewById(R.id.tv_dimen);
                    TextView tv_date = (TextView) rateUsDialog.findViewById(R.id.tv_date);
                    TextView tv_createdDate = (TextView) rateUsDialog.findViewById(R.id.tv_create_date);

                    Log.d("Original Path",media.originalPathVideo(data.get(position).getFilename()));

                    File file = new File(data.get(position).getFilepath());
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    // The retriever reads the video's width and height as strings from the file's
                    // metadata.
                    retriever.setDataSource(String.valueOf(file));
                    String hight = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                    String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);

                    tv_dimen.setText(Html.fromHtml("<b>Picture Dimension:</b>  " + width +" * "+ hight));
                    tv_path.setText(Html.fromHtml("<b>Path:</b>  " + data.get(position).getFilepath()));

                    // A non-empty added-time string from MediaDB is treated as proof that the
                    // database has a record, so its stored original path is shown; otherwise the
                    // file name is shown in that field.
                    if(!media.addTimeVideo(data.get(position).getFilename()).equalsIgnoreCase("")){
                        tv_o_path.setText(Html.fromHtml("<b>Original Path:</b>  " + media.originalPathVideo(data.get(position).getFilename())));
                    }else {
                        tv_o_path.setText(Html.fromHtml("<b>Original Path:</b>  " + data.get(position).getFilename()));
                    }

                    String filenameArray = data.get(position).getFilename();
                    // A dot after the first character cuts at the last dot: "clip.part.mp4" gives
                    // "clip.part", while ".hidden" has its dot at index 0 and stays whole.
                    String filename = filenameArray.indexOf(".") > 0 ? filenameArray.substring(0, filenameArray.lastIndexOf(".")) : filenameArray;
                    tv_name.setText(Html.fromHtml("<b>Name:</b>  " + filename));
                    tv_size.setText(Html.fromHtml("<b>Size:</b>  " + readableFileSize(data.get(position).getSize())));
                    if(!media.addTimeVideo(data.get(position).getFilename()).equalsIgnoreCase("")){
                        // The stored added time is parsed as epoch milliseconds before formatting.
                        long timperiod = Long.parseLong(media.addTimeVideo(data.get(position).getFilename()));
                        tv_date.setText(Html.fromHtml("<b>Added Time:</b>  " + getDate(timperiod)));
                    }else {
                        // Without a database record, the Image's own timestamp string is parsed as
                        // milliseconds.
                        tv_date.setText(Html.fromHtml("<b>Added Time:</b>  " + getDate(Long.parseLong(data.get(position).getTimeStamp()))));
                    }
                    // The "Created Time" value is the file's last-modified time, the only
                    // timestamp File provides.
                    tv_createdDate.setText(Html.fromHtml("<b>Created Time:</b>  " + getDate(new File(data.get(position).getFilepath()).lastModified())));
                    okBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            rateUsDialog.dismiss();
                        }
                    });
                    rateUsDialog.show();
                }
            });

            // The rename dialog is filled with the current name minus its extension, using the
            // same cut as the info dialog.
            reName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Dialog rateUsDialog = new Dialog(FullScreenVideos.this);
                    rateUsDialog.setCanceledOnTouchOutside(true);
                    rateUsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    rateUsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    rateUsDialog.setContentView(R.layout.dialog_rename);
                    final EditText etName = (EditText) rateUsDialog.findViewById(R.id.et_file);
                    TextView cancelBtn = (TextView) rateUsDialog.findViewById(R.id.alert_btn_cancel);
                    TextView okBtn = (TextView) rateUsDialog.findViewById(R.id.alert_btn_ok);
                    String fileNamearray = data.get(position).getFilename();
                    String name = fileNamearray.indexOf(".") > 0 ? fileNamearray.substring(0, fileNamearray.lastIndexOf(".")) : fileNamearray;
                    etName.setText(name);
                    cancelBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            rateUsDialog.dismiss();
                        }
                    });
                    okBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Names that are empty after trimming are refused with a toast and the
                            // dialog stays open.
                            if (!etName.getText().toString().trim().equalsIgnoreCase("")) {
                                try {
                                    // copyFiles is marked for KitKat and uses try-with-resources;
                                    // below that level the OK button only closes the dialog.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

                                        File file = new File(data.get(position).getFilepath());
                                        // The parent of the current file is the folder the renamed
                                        // file goes into.
                                        File folder = new File(file.getAbsolutePath());
                                        File parentFile = folder.getParentFile();
                                        String currentFolder = String.valueOf(parentFile);
                                        Log.d("currentFolder", currentFolder+" ::");
                                        // The new name always gets ".mp4", whatever the old
                                        // extension was. copyFiles deletes the old file
                                        // afterwards.
                                        String renamed = currentFolder + "/" + etName.getText().toString().trim() + ".mp4";
                                        copyFiles(new File(data.get(position).getFilepath()), new File(renamed));
                                        tv_filename.setText(etName.getText() + ".mp4");
                                        // The record, the list and the pages take the new name,
                                        // so later actions on this page use the renamed file.
                                        media.updateFileName(media.getVideoId(data.get(position).getFilename()), data.get(position).getFilename(), renamed, media.originalPathVideo(data.get(position).getFilename()), data.get(position).getSize(), etName.getText() + ".mp4");
                                        // This runs after the database update, which still looks
                                        // the row up by the old name held in this entry. The new
                                        // Image keeps size and created time and takes the current
                                        // time as its timestamp.
                                        data.set(position, new Image(etName.getText() + ".mp4", renamed, data.get(position).getSize(), String.valueOf(System.currentTimeMillis()), data.get(position).getCreatedTime()));
                                        // A fresh adapter rebuilds every page, so this page's Uri,
                                        // share target and handlers point at the renamed path;
                                        // setCurrentItem returns to the same video.
                                        pagerAdapter = new ImagePagerAdapter(FullScreenVideos.this, data);
                                        viewPager.setAdapter(pagerAdapter);
                                        viewPager.setCurrentItem(position);
                                    }
                                } catch (Exception e) {
                                    // A failed copy or update is only printed, and the dialog
                                    // below still closes.
                                    e.printStackTrace();
                                }
                                rateUsDialog.dismiss();
                            } else {
                                Toast.makeText(FullScreenVideos.this, "Enter File Name", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

                    rateUsDialog.show();
                }
            });

            slideshow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips between portrait and landscape; instantiateItem reads this setting to
                    // choose which layout the pages use.
                    if (FullScreenVideos.this.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                        FullScreenVideos.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    } else {
                        FullScreenVideos.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                }
            });


            // videoUri is reassigned above, so it cannot be captured by the listener; this
            // unchanging copy can.
            Uri finalVideoUri = videoUri;
            share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Share video");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, finalVideoUri);
                    shareIntent.setType("video/mp4");
                    FullScreenVideos.this.startActivity(Intent.createChooser(shareIntent, "Choose an app to share with"));
                }
            });

            deletephoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // nextInt(3) yields 0, 1 or 2, so about one delete press in three starts an
                    // interstitial load before the confirmation appears.
                    Random r = new Random();
                    int int_newactiivty = r.nextInt(3);
                    Log.e("newactvitiy", "newactivity" + int_newactiivty);

                    if (int_newactiivty == 2) {
                        firsttimeloadad();
                    }
                    AlertDialog.Builder alert = new AlertDialog.Builder(FullScreenVideos.this);
                    alert.setTitle(getResources().getString(R.string.app_name));
                    alert.setMessage("Are you sure?? Do you want to delete it??")
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // imageUrl is the path captured when this page was built.
                                    File videoFile = new File(imageUrl);
                                    MediaDB mediaDB = new MediaDB(FullScreenVideos.this);
                                    mediaDB.open();
                                    mediaDB.originalPathVideo(videoFile.getName());
                                    mediaDB.close();

                                    videoFile.delete();
                                    // The removal is by the page's build-time index, before the
                                    // adapter is told the count changed.
                                    data.remove(position);
                                    ImagePagerAdapter.this.notifyDataSetChanged();
                                    // finish() does not end this handler; the adapter is still
                                    // rebuilt over the empty list before the activity closes.
                                    if (data.size() == 0) {
                                        FullScreenVideos.this.finish();
                                    }
                                    pagerAdapter = new ImagePagerAdapter(FullScreenVideos.this, data);
                                    viewPager.setAdapter(pagerAdapter);
                                    // The video that moved into the removed slot is shown; if the
                                    // last one was removed, the pager clamps: with 3 videos,
                                    // deleting index 2 leaves 2 and index 2 becomes 1.
                                    viewPager.setCurrentItem(position);
                                    VideoLockFragment.isPefresh = true;
                                    dialog.dismiss();
                                }
                            })
                            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.dismiss();
                                }
                            }).show();

                }
            });


            unlockButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder alert = new AlertDialog.Builder(FullScreenVideos.this);
                    alert.setTitle("Unhide to");
                    // The confirmation shows the original location stored for this file name.
                    alert.setMessage(media.originalPathVideo(data.get(position).getFilename()))
                            .setPositiveButton("UNHIDE", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    Random r = new Random();
                                    int int_newactiivty = r.nextInt(3);
                                    Log.e("newactvitiy", "newactivity" + int_newactiivty);

                                    if (int_newactiivty == 2) {
                                        firsttimeloadad();
                                    }
                                    final ProgressDialog progressDialog = new ProgressDialog(FullScreenVideos.this);
                                    progressDialog.setMessage("Unhiding videos... ");
                                    progressDialog.show();
                                    File videoFile = new File(imageUrl);
                                    MediaDB mediaDB = new MediaDB(FullScreenVideos.this);
                                    mediaDB.open();
                                    // The target folder is the parent of the stored original path,
                                    // for example "/sdcard/DCIM/a.mp4" gives "/sdcard/DCIM"; with
                                    // no stored path the external storage root is used.
                                    String originalPath = mediaDB.originalPathVideo(videoFile.getName());
                                    String dst;
                                    if (!TextUtils.isEmpty(originalPath)) {
                                        dst = new File(originalPath).getParent();

                                    } else {
                                        dst = Environment.getExternalStorageDirectory().getPath();


                                    }

                                    // The target folder must exist before the move or copy below.
                                    createdir(dst);

                                    // The file keeps its current name in the target folder, not
                                    // the name in the stored original path.
                                    File destinationFile = new File(dst + "/" + videoFile.getName());

                                    // renameTo moves the file in one step but can fail, for
                                    // example across storage volumes; the else branch then copies
                                    // it instead.
                                    if (videoFile.renameTo(destinationFile)) {
                                        // Adding a MediaStore row makes the unhidden video visible
                                        // to other media apps; the database row is removed only
                                        // after the move has succeeded.
                                        ContentValues values = new ContentValues();
                                        values.put(MediaStore.Video.VideoColumns.DATA, destinationFile.getPath());
                                        values.put(MediaStore.Video.Media.DATE_TAKEN, destinationFile.lastModified());
                                        getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                                        getContentResolver().notifyChange(Uri.parse("file://" + destinationFile.getPath()), null);
                                        mediaDB.deletePathVideo(videoFile.getName());
                                    } else {
                                        try {
                                            // A video that could not be copied stays hidden, with
                                            // its database row.
                                            copyFile(videoFile, destinationFile);
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                            progressDialog.dismiss();
                                            dialog.dismiss();
                                            return;
                                        }
                                        ContentValues values = new ContentValues();
                                        values.put(MediaStore.Video.VideoColumns.DATA, destinationFile.getPath());
                                        values.put(MediaStore.Video.Media.DATE_TAKEN, destinationFile.lastModified());
                                        getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                                        getContentResolver().notifyChange(Uri.parse("file://" + destinationFile.getPath()), null);
                                        mediaDB.deletePathVideo(videoFile.getName());
                                        // The hidden copy is deleted only once the copy has
                                        // completed and the row has been removed.
                                        videoFile.delete();
                                    }

                                    // The list and pager update the same way as after a delete,
                                    // including the clamp when the last video leaves.
                                    data.remove(position);
                                    ImagePagerAdapter.this.notifyDataSetChanged();
                                    if (data.size() == 0) {
                                        FullScreenVideos.this.finish();
                                    }
                                    pagerAdapter = new ImagePagerAdapter(FullScreenVideos.this, data);
                                    viewPager.setAdapter(pagerAdapter);
                                    viewPager.setCurrentItem(position);
                                    VideoLockFragment.isPefresh = true;
                                    if (progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }

                                    dialog.dismiss();
                                }
                            })
                            .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.dismiss();
                                }
                            }).show();
                }
            });

            // add current view in viewpager, tagged with its position for onPageSelected
            itemview.setTag(position);
            ((ViewPager) container).addView(itemview);

            return itemview;

        }

        /**
         * Directories are walked through copyDirectory, and each file goes through copyFiles,
         * which deletes its source after copying; below KitKat single files are not copied.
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
         * Creates the target folder if needed, then recurses through copy for each entry name.
         */
        private void copyDirectory(File src, File dst) throws IOException {
            if (!dst.exists()) {
                dst.mkdirs();
            }

            for (String file : src.list()) {
                File srcFile = new File(src, file);
                File dstFile = new File(dst, file);
                copy(srcFile, dstFile);
            }
        }

        // Copies the file to its new name and deletes the source
        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        private void copyFiles(File source, File destination) throws IOException {
            // A name left as it was names the same file, which opening destination would empty.
            if (source.getAbsolutePath().equals(destination.getAbsolutePath())) {
                return;
            }
            // Both streams close when their blocks exit, normally or by exception.
            try (InputStream inputStream = new FileInputStream(source)) {
                try (OutputStream outputStream = new FileOutputStream(destination)) {
                    byte[] buffer = new byte[1024];
                    int length;
                    while ((length = inputStream.read(buffer)) > 0) {
                        outputStream.write(buffer, 0, length);
                    }
                    // The source is deleted only after the copy loop ends without an exception; a
                    // failed read or write leaves it in place.
                    source.delete();
                    Toast.makeText(FullScreenVideos.this, "File Rename Successfully", Toast.LENGTH_SHORT).show();
                }
            }
        }

        // Remove view
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }
    }

    /**
     * Unlike copyFiles, this leaves the source in place and the caller deletes it. Equal paths
     * return true at once, since opening the destination would truncate the source. Read or write
     * errors propagate as IOException.
     */
    private boolean copyFile(File src, File dst) throws IOException {

        if (src.getAbsolutePath().toString().equals(dst.getAbsolutePath().toString()))
            return true;

        InputStream in = new FileInputStream(src);
        OutputStream out = new FileOutputStream(dst);

        // Transfer bytes from in to out
        byte[] buf = new byte[1024];
        int len;
        while ((len = in.read(buf)) > 0) {
            out.write(buf, 0, len);
        }
        in.close();
        out.close();
        return true;
    }
    /**
     * Makes the folder and its parents when the path is missing or is not a directory. The result
     * is only printed, so a path held by a regular file stays as it is.
     */
    public void createdir(String path) {
        File file = new File(path);
        try {
            if (!file.exists() || !file.isDirectory()) {
                boolean dirCreated = file.mkdirs();
                if (dirCreated) {
                    System.out.println("Directory created");
                } else {
                    System.out.println("Directory is not created");
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    /**
     * Each call builds a new interstitial and requests it; the listener shows it once loaded,
     * which can happen after the dialog that triggered it is already open.
     */
    public void firsttimeloadad() {
        interstitialAds = new InterstitialAd(getApplicationContext());
        interstitialAds.setAdUnitId(getResources().getString(R.string.intersial_id));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAds.loadAd(adRequest);
        interstitialAds.setAdListener(new ToastAdListener(getApplicationContext()) {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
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

    /**
     * digitGroups is the integer base-1024 log: 1536 gives 1, 1536 / 1024 = 1.5, printed as "1.5
     * MB". The four labels cover digitGroups 0 to 3, that is sizes below 1024^4.
     */
    public String readableFileSize(long size) {
        if(size <= 0) return "0";
        final String[] units = new String[] { "KB", "MB", "GB", "TB" };
        int digitGroups = (int) (Math.log10(size)/Math.log10(1024));

        // "#,##0.#" groups thousands and keeps at most one decimal digit.
        return new DecimalFormat("#,##0.#").format(size/ Math.pow(1024, digitGroups))+" " + units[digitGroups];


    }
    /**
     * Formats epoch milliseconds in the default locale and time zone on a 12-hour clock with an
     * AM/PM marker; any exception yields "xx".
     */
    private String getDate(long time){
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss a");
            Date resultdate = new Date(time);
            return sdf.format(resultdate);
        }catch (Exception e){
            return "xx";
        }
    }
    /**
     * Requests a banner for the layout's AdView, which the listener makes visible once an ad
     * loads; any exception is only logged.
     */
    public void loadAd() {
        try {
            String udid = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

            String deviceId = Utility.md5(udid).toUpperCase();
            final AdView adView = (AdView) findViewById(R.id.adView);
            final AdRequest adRequest = new AdRequest.Builder()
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
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // fullScreenVideo is the video of the page built last, which can be a neighbour of the
        // shown page; when it is not playing, nothing is saved and pos starts again at 0.
        if (pagerAdapter.fullScreenVideo.isPlaying()) {
            outState.putInt("pos", pagerAdapter.fullScreenVideo.getCurrentPosition());
        }
    }
}
