package com.app.applocker.videolock.activity;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.app.applocker.R;
import com.app.applocker.applock.utils.MediaDB;
import com.app.applocker.utils.Utility;
import com.app.applocker.videolock.activity.fragment.VideoLockFragment;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Lists the device's videos to hide. The chosen ones move into folderPath, the vault folder the
 * video fragment sets, each recorded with its original path so it can be put back.
 */
public class ChooseVideos extends AppCompatActivity {

    /** The vault folder the chosen videos go to, ending with "/". */
    public static String folderPath = "";

    /**
     * Newest first, as the query orders them; an index here is also the grid position and the key
     * in checked.
     */
    private final ArrayList<String> videoPaths = new ArrayList<>();
    /**
     * Keyed by grid position; a missing key reads as false.
     */
    private final SparseBooleanArray checked = new SparseBooleanArray();
    private ImageButton lockImagebutton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choosefolder);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Choose videos");
        toolbar.setNavigationIcon(R.drawable.iv_photo_cancel);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media.DATA}, null, null, MediaStore.Video.Media.DATE_MODIFIED + " DESC");
        // A null cursor leaves the grid empty.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                videoPaths.add(cursor.getString(0));
            }
            cursor.close();
        }
        GridView gridView = (GridView) findViewById(R.id.gridview);
        final VideoAdapter adapter = new VideoAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Toggles the item, so tapping it twice leaves it unchecked.
                checked.put(position, !checked.get(position));
                adapter.notifyDataSetChanged();
                // lockImagebutton is assigned further down in onCreate, which finishes before any
                // tap can arrive.
                lockImagebutton.setImageResource(selected().isEmpty() ? R.drawable.iv_hide : R.drawable.iv_selected_hide);
            }
        });
        lockImagebutton = (ImageButton) findViewById(R.id.lockImagebutton);
        lockImagebutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selected().isEmpty()) {
                    Toast.makeText(ChooseVideos.this, "Select at least one video", Toast.LENGTH_LONG).show();
                } else {
                    // Passes a fresh list, so taps made while hiding do not change what is hidden.
                    new HideVideos().execute(selected());
                }
            }
        });
        Utility.loadAd(this, (AdView) findViewById(R.id.adView));
    }

    private ArrayList<String> selected() {
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < videoPaths.size(); i++) {
            if (checked.get(i)) {
                paths.add(videoPaths.get(i));
            }
        }
        return paths;
    }

    private class VideoAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return videoPaths.size();
        }

        @Override
        public Object getItem(int position) {
            return videoPaths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reused views carry the previous item's state; every state below is set each time, so
            // nothing stays from it.
            if (convertView == null) {
                convertView = LayoutInflater.from(ChooseVideos.this).inflate(R.layout.imagegrid, parent, false);
            }
            // asBitmap makes Glide decode a still frame of the video.
            Glide.with(ChooseVideos.this).load(Uri.fromFile(new File(videoPaths.get(position)))).asBitmap()
                    .into((ImageView) convertView.findViewById(R.id.picture));
            boolean isChecked = checked.get(position);
            // 0 clears the check mark of an unchecked cell.
            convertView.findViewById(R.id.rememberMeCheckBox).setBackgroundResource(isChecked ? R.drawable.iv_check_selected : 0);
            convertView.findViewById(R.id.picture1).setBackgroundColor(isChecked ? Color.parseColor("#55000000") : Color.TRANSPARENT);
            return convertView;
        }
    }

    /**
     * Moves each video into the vault folder (copying when a rename cannot), records it, and takes
     * it out of the device's media list.
     */
    @SuppressLint("StaticFieldLeak")
    private class HideVideos extends AsyncTask<ArrayList<String>, Void, Void> {
        @Override
        protected Void doInBackground(ArrayList<String>... params) {
            // The result is ignored: a folder that already exists also gives false.
            new File(folderPath).mkdirs();
            MediaDB mediaDB = new MediaDB(ChooseVideos.this);
            mediaDB.open();
            for (String path : params[0]) {
                File original = new File(path);
                File hidden = new File(folderPath + original.getName());
                try {
                    // A rename only works within one file system; otherwise the file is copied and
                    // the original deleted.
                    if (!original.renameTo(hidden)) {
                        try (InputStream in = new FileInputStream(original); OutputStream out = new FileOutputStream(hidden)) {
                            byte[] buffer = new byte[8192];
                            int n;
                            // read returns -1 at the end, and never 0 with a non-empty buffer, so
                            // > 0 stops exactly at the end.
                            while ((n = in.read(buffer)) > 0) {
                                out.write(buffer, 0, n);
                            }
                        }
                        // Reached only when the copy finished and both streams closed without
                        // error; a failed copy throws first and keeps the original.
                        original.delete();
                    }
                    // The size is in KiB, rounded down; for example, 5000 bytes gives 4. The
                    // original path is stored so the video can be put back.
                    mediaDB.insertVideo(hidden.getName(), hidden.getPath(), original.getPath(), hidden.length() / 1024);
                    // Removes the media store row for the old path, so the gallery no longer lists
                    // the video.
                    getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                            MediaStore.Video.Media.DATA + "=?", new String[]{original.getPath()});
                } catch (Exception e) {
                    // A failure skips only this video; the rest still move.
                    e.printStackTrace();
                }
            }
            mediaDB.close();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Set before finish, so the flag is already in place when the screen below resumes.
            VideoLockFragment.isPefresh = true;
            setResult(RESULT_OK);
            finish();
            Toast.makeText(ChooseVideos.this, "Videos hidden", Toast.LENGTH_LONG).show();
        }
    }
}
