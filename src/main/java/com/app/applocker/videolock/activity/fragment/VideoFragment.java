/*
 * Plays one hidden video inside a ViewPager page of VideoViewActivity and offers info, rename,
 * share, delete and unhide actions on it. The page's list of Image entries and its own index
 * arrive as fragment arguments, and the current file path is kept in VIDEO_URL so the later
 * actions act on the latest name. File moves go through java.io.File, while names, original
 * locations and added times come from MediaDB. After a rename, delete or unhide, the page edits
 * the shared list, moves the activity's viewPager and sets VideoLockFragment.isPefresh. Deleting
 * and unhiding may also load an interstitial ad for users who have not purchased.
 */
package com.app.applocker.videolock.activity.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.applocker.R;
import com.app.applocker.applock.gcm.ToastAdListener;
import com.app.applocker.applock.object.Image;
import com.app.applocker.applock.utils.MediaDB;
import com.app.applocker.utils.MySessionManager;
import com.app.applocker.videolock.activity.VideoViewActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.universalvideoview.UniversalMediaController;
import com.universalvideoview.UniversalVideoView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

/**
 * One pager page for one video. It is the video view's callback, so the player's pause, start and
 * fullscreen events reach the methods at the end of the class.
 */
@SuppressLint("ValidFragment")
public class VideoFragment extends Fragment implements UniversalVideoView.VideoViewCallback {

    private static final String TAG = "VideoActivity";
    /**
     * Bundle key under which onSaveInstanceState stores mSeekPosition.
     */
    private static final String SEEK_POSITION_KEY = "SEEK_POSITION_KEY";
    /**
     * The path of this page's video, set in onViewCreated. The delete and unhide handlers build
     * their File from this value, not from imageArrayList.get(pos).
     */
    private String VIDEO_URL = "";
    private ImageButton info;
    View mVideoLayout;
    UniversalVideoView mVideoView;
    UniversalMediaController mMediaController;

    private RelativeLayout mBottom;
    /**
     * Set in setVideoAreaSize from the laid-out width at a 720:405 ratio.
     */
    private int cachedHeight;
    /**
     * Last value reported by onScaleChange; the back-key handler reads it to pick between leaving
     * fullscreen and finishing the activity.
     */
    private boolean isFullscreen;
    /**
     * Playback offset in milliseconds, captured by onPause only while the video is playing.
     */
    private int mSeekPosition;
    private ImageView ivdelete, ivshare, ivrename, ivclose;
    private InterstitialAd interstitialAds;
    MySessionManager session;
    /**
     * Replaced in onViewCreated by the "imageList" argument; rename swaps an entry, and delete and
     * unhide remove one.
     */
    ArrayList<Image> imageArrayList = new ArrayList<>();
    private ImageButton unlockImagebutton;
    private MediaDB db;
    private boolean flag = false;
    /**
     * Index of this page's entry in imageArrayList, read from the "pos" argument with 0 as
     * default.
     */
    private int pos;
    private boolean isFragmentVisible = false;

    public VideoFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.video_fragment, container, false);
    }

    /**
     * Reads the arguments, fixes VIDEO_URL from the entry at pos, then wires the views in init.
     * The order matters because init and setVideoAreaSize both read VIDEO_URL and imageArrayList.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // A missing argument bundle or a pos outside the list throws here; the catch below
            // then skips init, and the page shows its layout with no player source and no button
            // handlers.
            imageArrayList = (ArrayList<Image>) getArguments().getSerializable("imageList");
            pos = getArguments().getInt("pos", 0);

            VIDEO_URL = imageArrayList.get(pos).getFilepath();
            Log.d(TAG, VIDEO_URL);
            session = new MySessionManager(getActivity());

            init(view);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Finds the views, opens the field db, starts the video and attaches every button handler.
     * Each handler reads pos and imageArrayList when it is clicked, not when it is attached.
     */
    private void init(View view) {
        db = new MediaDB(getActivity());
        // This connection serves the info dialog, the rename and the unhide prompt text; the
        // delete and unhide bodies open their own MediaDB.
        db.open();
        unlockImagebutton = (ImageButton) view.findViewById(R.id.unlockImagebutton);

        info = (ImageButton) view.findViewById(R.id.info);
        ivshare = (ImageView) view.findViewById(R.id.ivshare);
        ivrename = (ImageView) view.findViewById(R.id.ivrename);
        ivdelete = (ImageView) view.findViewById(R.id.ivdelete);
        mVideoLayout = view.findViewById(R.id.video_layout);
        mVideoView = (UniversalVideoView) view.findViewById(R.id.videoView);
        mMediaController = (UniversalMediaController) view.findViewById(R.id.media_controller);
        mBottom = (RelativeLayout) view.findViewById(R.id.rl_bottom);

        mVideoView.setMediaController(mMediaController);

        // The path is set and playback begins inside a posted Runnable, so the start below runs
        // before a source exists and the real start comes once layout has run.
        setVideoAreaSize();

        mVideoView.setVideoViewCallback(this);

        // Both the loading view and the error view are plain spinners, so a failed load looks the
        // same as a slow one.
        ProgressBar progressBar = new ProgressBar(getActivity());
        mMediaController.setOnLoadingView(progressBar);

        ProgressBar progressBar1 = new ProgressBar(getActivity());
        mMediaController.setOnErrorView(progressBar1);
        mVideoView.start();

        mMediaController.setTitle(imageArrayList.get(pos).getFilename());

        // Plays on through the list: when a video ends, the pager moves to the next page, whose
        // own fragment starts its own video.
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {

                Log.d(TAG, "onCompletion ");
                // For a list of 3 videos, pages 0 and 1 advance to 1 and 2; page 2 is the last and
                // stays where it is.
                if (pos != imageArrayList.size() - 1) {
                    ((VideoViewActivity) getActivity()).viewPager.setCurrentItem(pos + 1);
                }
            }
        });

        // Pauses playback and shows a read-only info dialog built from MediaDB, the file's
        // metadata and the Image entry.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mVideoView.pause();
                final Dialog rateUsDialog = new Dialog(getActivity());
                rateUsDialog.setCanceledOnTouchOutside(true);
                rateUsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // A transparent window background lets the custom layout draw its own shape.
                rateUsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                rateUsDialog.setContentView(R.layout.dialog_video_info);
                TextView btnOk = (TextView) rateUsDialog.findViewById(R.id.alert_btn_ok);
                TextView tvname = (TextView) rateUsDialog.findViewById(R.id.tv_name);
                TextView tvpath = (TextView) rateUsDialog.findViewById(R.id.tv_path);
                TextView tvopath = (TextView) rateUsDialog.findViewById(R.id.tv_o_path);
                TextView tvsize = (TextView) rateUsDialog.findViewById(R.id.tv_size);
                TextView tvdimen = (TextView) rateUsDialog.findViewById(R.id.tv_dimen);
                TextView tvdate = (TextView) rateUsDialog.findViewById(R.id.tv_date);
                TextView tvcdate = (TextView) rateUsDialog.findViewById(R.id.tv_create_date);
                Log.d("Original Path ", db.originalPathVideo(imageArrayList.get(pos).getFilename()));
                Log.d("Path ", imageArrayList.get(pos).getFilepath());
                File file = new File(imageArrayList.get(pos).getFilepath());
                MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
                // The retriever reads the hidden file at its current path, not the original
                // location.
                metaRetriever.setDataSource(String.valueOf(file));
                String height = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);

                tvdimen.setText(Html.fromHtml("<b>Video Dimension:</b>  " + metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH) + " * " + height));
                tvpath.setText(Html.fromHtml("<b>Path:</b>  " + imageArrayList.get(pos).getFilepath()));

                // When MediaDB has no original path for this name, the dialog shows the file name
                // in its place.
                if (!db.originalPathVideo(imageArrayList.get(pos).getFilename()).equalsIgnoreCase("")) {
                    tvopath.setText(Html.fromHtml("<b>Original Path:</b>  " + db.originalPathVideo(imageArrayList.get(pos).getFilename())));
                } else {
                    tvopath.setText(Html.fromHtml("<b>Original Path:</b>  " + imageArrayList.get(pos).getFilename()));
                }
                String fname = imageArrayList.get(pos).getFilename();
                // Removes only the last extension, and only when the name has a dot after its
                // first character: "clip.v2.mp4" becomes "clip.v2", while ".mp4" has its first dot
                // at index 0 and is shown unchanged.
                int i = fname.indexOf(".");
                if (i > 0) {
                    fname = fname.substring(0, fname.lastIndexOf("."));
                }

                tvname.setText(Html.fromHtml("<b>Name:</b>  " + fname));
                tvsize.setText(Html.fromHtml("<b>Size:</b>  " + (readableFileSize(imageArrayList.get(pos).getSize()))));
                // The added time comes from MediaDB when it has one, else from the Image entry's
                // timestamp. Either value must be a decimal millisecond count, because
                // Long.parseLong throws NumberFormatException on anything else.
                if (!db.addTimeVideo(imageArrayList.get(pos).getFilename()).equalsIgnoreCase("")) {
                    long datel = Long.parseLong(db.addTimeVideo(imageArrayList.get(pos).getFilename()));
                    tvdate.setText(Html.fromHtml("<b>Added Time:</b>  " + getDate(datel)));
                } else {
                    tvdate.setText(Html.fromHtml("<b>Added Time:</b>  " + (getDate(Long.parseLong(imageArrayList.get(pos).getTimeStamp())))));

                }
                // The created time is the file's last-modified time; File.lastModified returns 0
                // for a missing file, which formats as the 1970 epoch.
                tvcdate.setText(Html.fromHtml("<b>Created Time:</b>  " + getDate(new File(imageArrayList.get(pos).getFilepath()).lastModified())));
                btnOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        rateUsDialog.dismiss();
                    }
                });
                rateUsDialog.show();
            }
        });
        // Pauses playback and opens a rename dialog, pre-filled with the current name minus its
        // extension, as in the info dialog.
        ivrename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mVideoView.pause();
                final Dialog rateUsDialog = new Dialog(getActivity());
                rateUsDialog.setCanceledOnTouchOutside(true);
                rateUsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                rateUsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                rateUsDialog.setContentView(R.layout.dialog_rename);
                final EditText etName = (EditText) rateUsDialog.findViewById(R.id.et_file);
                TextView btnCancel = (TextView) rateUsDialog.findViewById(R.id.alert_btn_cancel);
                TextView btnOk = (TextView) rateUsDialog.findViewById(R.id.alert_btn_ok);

                String filename = imageArrayList.get(pos).getFilename();
                int i = filename.indexOf(".");
                if (i > 0) {
                    filename = filename.substring(0, filename.lastIndexOf("."));
                }
                etName.setText(filename);

                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        rateUsDialog.dismiss();
                    }
                });
                btnOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A blank or all-space entry only shows a toast and keeps the dialog open.
                        if (!etName.getText().toString().trim().equalsIgnoreCase("")) {
                            try {
                                // The whole rename sits behind this check because copyFiles needs
                                // KITKAT. On older devices nothing changes and the dialog simply
                                // closes below.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                    File file = new File(imageArrayList.get(pos).getFilepath());
                                    // The new file stays in the same folder as the current one and
                                    // always ends in ".mp4", whatever the old extension was.
                                    String currentFolder = "" + new File(file.getAbsolutePath()).getParentFile();
                                    String originalFile = db.originalPathVideo(imageArrayList.get(pos).getFilename());
                                    Log.d("currentFolder", currentFolder + " ::");
                                    Log.d("originalFile", originalFile + " ::");
                                    // The rename is done as copy-then-delete into the same folder.
                                    // If the typed name matches the current one, source and target
                                    // are the same file, which copyFiles leaves as it is.
                                    copyFiles(new File(imageArrayList.get(pos).getFilepath()), new File(currentFolder + "/" + etName.getText().toString().trim() + ".mp4"));
                                    mMediaController.setTitle(etName.getText() + ".mp4");
                                    // The DB id lookup and updateFileName both use the old file
                                    // name, so they have to run before the list entry is replaced
                                    // with the new name.
                                    int vID = db.getVideoId(imageArrayList.get(pos).getFilename());
                                    Log.d("vID ", "" + vID);
                                    db.updateFileName(vID, imageArrayList.get(pos).getFilename(), currentFolder + "/" + etName.getText().toString().trim() + ".mp4", originalFile, imageArrayList.get(pos).getSize(), (etName.getText()) + ".mp4");
                                    // The replacement entry keeps the size and created time, but
                                    // its timestamp becomes the current time in milliseconds.
                                    imageArrayList.set(pos, new Image(etName.getText() + ".mp4", currentFolder + "/" + etName.getText().toString().trim() + ".mp4", imageArrayList.get(pos).getSize(), "" + System.currentTimeMillis(), imageArrayList.get(pos).getCreatedTime()));
                                    // Share, delete and unhide act on the renamed file.
                                    VIDEO_URL = imageArrayList.get(pos).getFilepath();

                                    VideoLockFragment.isPefresh = true;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The dialog closes whether the rename succeeded or threw, so a failed
                            // rename shows no message beyond the stack trace.
                            rateUsDialog.dismiss();

                        } else {
                            Toast.makeText(getActivity(), "Enter File Name", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                rateUsDialog.show();

            }
        });
        // Shares the current video file through a chooser. It reads VIDEO_URL so that a name
        // changed on this page is used.
        ivshare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent share = new Intent(android.content.Intent.ACTION_SEND);
                share.putExtra(android.content.Intent.EXTRA_SUBJECT, "Share video");

                Uri finalUri = Uri.fromFile(new File(VIDEO_URL));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    finalUri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".provider", new File(VIDEO_URL));
                }
                share.putExtra(Intent.EXTRA_STREAM, finalUri);
                share.setType("video/mp4");
                // Create intent to show chooser
                startActivity(Intent.createChooser(share, "Choose an app to share with"));
            }
        });
        // Asks for confirmation, then removes the file, its DB row and its list entry.
        ivdelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // nextInt(3) returns 0, 1 or 2, so roughly one delete in three tries to load an
                // ad, and only for users who have not purchased.
                int random = new Random().nextInt(3); //0 to 2
                Log.e("newactvitiy", "newactivity" + random);
                if (random == 2) {
                    if (!session.isUserPurchased()) {
                        firsttimeloadad();
                    }
                }

                AlertDialog.Builder builder;
                builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(getResources().getString(R.string.app_name));
                builder.setMessage("Are you sure?? Do you want to delete it??")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // This reads this page's path and uses a fresh MediaDB that
                                // is closed right after, separate from the field db.
                                File file = new File(VIDEO_URL);
                                MediaDB db = new MediaDB(getActivity());
                                db.open();
                                db.originalPathVideo(file.getName());
                                db.deletePathVideo(file.getName());
                                db.close();
                                file.delete();
                                // The entry is removed at the pager's current index, not at pos.
                                imageArrayList.remove(((VideoViewActivity) getActivity()).viewPager.getCurrentItem());
                                // When the last video has been removed, the hosting activity
                                // closes; otherwise the pager is moved to another page.
                                if (imageArrayList.size() == 0) {
                                    getActivity().finish();

                                } else {
                                    if (imageArrayList.size() == 1) {
                                        ((VideoViewActivity) getActivity()).viewPager.setCurrentItem(0);
                                    }

                                    ((VideoViewActivity) getActivity()).viewPager.setCurrentItem(pos - 1);

                                }
                                VideoLockFragment.isPefresh = true;
                                dialog.dismiss();
                            }
                        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        }).show();

            }
        });



        // The prompt shows the original location from MediaDB as its message, so the user sees
        // where the video will go back to.
        unlockImagebutton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                AlertDialog.Builder builder;
                builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("Unhide to");
                builder.setMessage(db.originalPathVideo(imageArrayList.get(pos).getFilename()))
                        .setPositiveButton("UNHIDE", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Same one-in-three ad chance as delete.
                                int random = new Random().nextInt(3); //0 to 2
                                Log.e("newactvitiy", "newactivity" + random);
                                if (random == 2) {
                                    if (!session.isUserPurchased()) {
                                        firsttimeloadad();
                                    }
                                }

                                // The move below runs synchronously inside this click, on the UI
                                // thread.
                                final ProgressDialog pdialog = new ProgressDialog(getActivity());
                                pdialog.setMessage("Unhiding videos... ");
                                pdialog.show();
                                File file = new File(VIDEO_URL);
                                MediaDB db = new MediaDB(getActivity());
                                db.open();
                                String orj = db.originalPathVideo(file.getName());
                                String dirdata;
                                // The target folder is the parent of the recorded original path.
                                // If there is no record, the video goes to the root of external
                                // storage.
                                if (!TextUtils.isEmpty(orj)) {
                                    File outputFile = new File(orj);
                                    dirdata = outputFile.getParent();
                                } else {
                                    dirdata = Environment.getExternalStorageDirectory().getPath();
                                }

                                // Any failure to create the folder is only logged, and the
                                // renameTo or copy below then fails on its own.
                                createdir(dirdata);

                                // The restored file keeps its current hidden name, not the
                                // original file name.
                                File sdCard0 = new File(dirdata + "/" + (file.getName()));

                                // renameTo moves the file without copying, but it returns false
                                // when the move crosses file systems. In that case the copy branch
                                // below is used.
                                if (file.renameTo(sdCard0)) {
                                    // notifyChange tells any observers of this file Uri that the
                                    // content changed.
                                    getActivity().getContentResolver().notifyChange(Uri.parse("file://" + sdCard0.getPath()), null);
                                    db.deletePathVideo(file.getName());
                                    imageArrayList.remove(((VideoViewActivity) getActivity()).viewPager.getCurrentItem());
                                    if (imageArrayList.size() == 0) {
                                        getActivity().finish();

                                    } else {
                                        if (imageArrayList.size() == 1) {
                                            ((VideoViewActivity) getActivity()).viewPager.setCurrentItem(0);
                                        }
                                        ((VideoViewActivity) getActivity()).viewPager.setCurrentItem(pos - 1);

                                    }

                                } else {

                                    // A video that could not be copied stays hidden, with its DB
                                    // row.
                                    try {
                                        // Copy fallback. An IOException leaves the source and its
                                        // DB row in place and closes both dialogs.
                                        copyFile(file, sdCard0);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        pdialog.dismiss();
                                        dialog.dismiss();
                                        return;
                                    }
                                    getActivity().getContentResolver().notifyChange(Uri.parse("file://" + sdCard0.getPath()), null);
                                    db.deletePathVideo(file.getName());
                                    // The hidden copy is removed only after the copy has completed
                                    // and the DB row has been deleted.
                                    file.delete();
                                    imageArrayList.remove(((VideoViewActivity) getActivity()).viewPager.getCurrentItem());
                                    if (imageArrayList.size() == 0) {
                                        getActivity().finish();

                                    } else {
                                        if (imageArrayList.size() == 1) {
                                            ((VideoViewActivity) getActivity()).viewPager.setCurrentItem(0);
                                            // In this branch pos is kept in step with the page
                                            // just selected, so a later action on this fragment
                                            // uses that index.
                                            pos = 0;
                                        }
                                        ((VideoViewActivity) getActivity()).viewPager.setCurrentItem(pos - 1);
                                        pos = pos - 1;
                                    }

                                }
                                // The restored video goes back into the device's media list.
                                ContentValues values = new ContentValues();
                                values.put(MediaStore.Video.Media.DATA, sdCard0.getPath());
                                // DATE_TAKEN is given the file's last-modified time in
                                // milliseconds, the unit MediaStore uses for this column.
                                values.put(MediaStore.Video.Media.DATE_TAKEN, sdCard0.lastModified());
                                getActivity().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                                VideoLockFragment.isPefresh = true;

                                if (pdialog.isShowing())
                                    pdialog.dismiss();
                                dialog.dismiss();

                            }
                        }).setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        }).show();


            }
        });
    }

    /**
     * Stores the visibility flag but always passes true to the superclass, so the base Fragment
     * treats the page as visible to the user.
     */
    @Override
    public void setUserVisibleHint(boolean isFragmentVisible_) {
        super.setUserVisibleHint(true);
        this.isFragmentVisible = isFragmentVisible_;

        if (!this.isVisible()) {
            if (isFragmentVisible) {

            }
        }

    }

    /**
     * Saves the position and pauses only when the video is playing; a paused or finished video
     * leaves mSeekPosition as it was.
     */
    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "onPause ");

        if (mVideoView != null && mVideoView.isPlaying()) {
            mSeekPosition = mVideoView.getCurrentPosition();
            Log.d(TAG, "onPause mSeekPosition=" + mSeekPosition);
            mVideoView.pause();
        }
    }


    /**
     * Writes the last position captured by onPause into the saved state; the logged value is the
     * live player position at that moment.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.d(TAG, "onSaveInstanceState Position=" + mVideoView.getCurrentPosition());
        outState.putInt(SEEK_POSITION_KEY, mSeekPosition);
    }


    /**
     * Picks the unit index as floor(log base 1024 of size), divides size by 1024 to that power and
     * formats it with grouping and at most one decimal. For 1536 the index is 1 and the shown
     * number is "1.5", paired with units[1]. Zero and negative sizes return "0".
     */
    public String readableFileSize(long size) {
        if (size <= 0) return "0";
        final String[] units = new String[]{"KB", "MB", "GB", "TB"};
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    /**
     * Creates the folder and any missing parents with mkdirs. The result is only printed and
     * exceptions are caught, so callers never learn of a failure here.
     */
    public void createdir(String filename) {
        File file = new File(filename);
        if (!file.exists()) {
            try {
                boolean status = file.mkdirs();
                if (status == true) {
                    System.out.println("Directory created");
                } else {
                    System.out.println("Directory is not created");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (!file.isDirectory()) {
            try {
                boolean status = file.mkdirs();
                if (status == true) {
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
     * Copies src_file into dst_file in 1024-byte chunks, creating or truncating dst_file. Equal
     * absolute paths return at once, because opening the output would empty the file being read.
     * Unlike copyFiles, this leaves the source in place; the unhide handler deletes it.
     */
    private boolean copyFile(File src_file, File dst_file)
            throws IOException {

        // If source and destination file are same then return
        if (src_file.getAbsolutePath().toString()
                .equals(dst_file.getAbsolutePath().toString())) {

            return true;
        }

        // Create File Stream to read source file content
        FileInputStream fis = new FileInputStream(src_file);
        FileOutputStream fos = new FileOutputStream(dst_file);
        byte[] buf = new byte[1024];
        int len;
        while ((len = fis.read(buf)) > 0) {
            fos.write(buf, 0, len);
        }
        fis.close();
        fos.close();
        // Return success status
        return true;
    }

    /**
     * Builds a new InterstitialAd on each call and shows it as soon as it has loaded. A failed
     * load only reaches ToastAdListener's own handling.
     */
    public void firsttimeloadad() {
        interstitialAds = new InterstitialAd(getActivity());
        interstitialAds.setAdUnitId(getResources().getString(R.string.intersial_id));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAds.loadAd(adRequest);
        interstitialAds.setAdListener(new ToastAdListener(getActivity()) {

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (interstitialAds.isLoaded()) {
                    interstitialAds.show();
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }
        });

    }

    /**
     * Used by rename. An IOException from opening or copying propagates to the rename handler's
     * catch before the delete line is reached, so the source file is kept.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void copyFiles(File src_file, File dst_file) throws IOException {

        // A name left as it was names the same file, which opening dst_file would empty.
        if (src_file.getAbsolutePath().equals(dst_file.getAbsolutePath())) {
            return;
        }
        // Copy the content to the new file, then delete the source
        try (FileInputStream fis = new FileInputStream(src_file); FileOutputStream fos = new FileOutputStream(dst_file)) {
            byte[] buf = new byte[1024];
            int len;
            while ((len = fis.read(buf)) > 0) {
                fos.write(buf, 0, len);

            }
            // The source is deleted inside the try block, after the copy loop finishes but before
            // the streams are closed.
            src_file.delete();
            Toast.makeText(getActivity(), "File Rename Successfully", Toast.LENGTH_SHORT).show();

        }

    }

    /**
     * Formats an epoch-millisecond time as day-month-year with a 12-hour clock and an AM/PM
     * marker. For example, 0 gives "01-01-1970 12:00:00 AM" in UTC, with the result depending on
     * the device time zone. Any exception yields "xx".
     */
    private String getDate(long milliSeconds) {
        try {
            SimpleDateFormat formatter = new SimpleDateFormat(
                    "dd-MM-yyyy hh:mm:ss a");
            Date date = new Date(milliSeconds);
            return formatter.format(date);
        } catch (Exception e) {
            return "xx";

        }
    }


    /**
     * Posts work to the layout's queue so it runs after the first layout pass, when getWidth
     * returns the real width. It then sets the video path and starts playback.
     */
    private void setVideoAreaSize() {
        mVideoLayout.post(new Runnable() {
            @Override
            public void run() {
                int width = mVideoLayout.getWidth();
                // For a 1080-pixel-wide layout: 1080 × 405 / 720 = 607.5, which truncates to 607.
                cachedHeight = (int) (width * 405f / 720f);
                ViewGroup.LayoutParams videoLayoutParams = mVideoLayout.getLayoutParams();
                videoLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                videoLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

                mVideoLayout.setLayoutParams(videoLayoutParams);

                mVideoView.setVideoPath(VIDEO_URL);
                mVideoView.requestFocus();
                mVideoView.start();

            }
        });
    }

    /**
     * Called by the video view when it enters or leaves fullscreen. It records the state for the
     * back key, and in either case the layout is set to fill its parent.
     */
    @Override
    public void onScaleChange(boolean isFullscreen) {
        this.isFullscreen = isFullscreen;
        if (isFullscreen) {
            ViewGroup.LayoutParams layoutParams = mVideoLayout.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            mVideoLayout.setLayoutParams(layoutParams);

        } else {

            ViewGroup.LayoutParams layoutParams = mVideoLayout.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            mVideoLayout.setLayoutParams(layoutParams);

        }

    }

    /**
     * The bottom action bar is shown while the video is paused, so the buttons are reachable.
     */
    @Override
    public void onPause(MediaPlayer mediaPlayer) { // Video pause
        mBottom.setVisibility(View.VISIBLE);
    }

    /**
     * The bottom bar is hidden while the video plays.
     */
    @Override
    public void onStart(MediaPlayer mediaPlayer) { // Video start/resume to play
        mBottom.setVisibility(View.GONE);
    }

    /**
     * Buffering events need no handling here because the media controller shows its own loading
     * view.
     */
    @Override
    public void onBufferingStart(MediaPlayer mediaPlayer) {// stream start loading
    }

    @Override
    public void onBufferingEnd(MediaPlayer mediaPlayer) {// stream end loading
    }


    /**
     * Takes key focus on each resume so the page's key listener receives the back key before the
     * activity does.
     */
    @Override
    public void onResume() {
        super.onResume();
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down event of the back key is consumed. Its matching key-up, and
                // every other key, return false.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {

                    // Back first leaves fullscreen; only when not in fullscreen does it finish the
                    // hosting activity.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (isFullscreen) {
                            mVideoView.setFullscreen(false);
                        } else {
                            getActivity().finish();
                        }
                        return true;
                    }
                }
                // Other keys, such as volume, go on to their usual handling.
                return false;
            }
        });

    }

}
