/*
 * Lists the stored Hack records from MediaDB, each row showing a front and a back photo, a
 * formatted time and the label of the app the record names. onCreateView inflates the layout and
 * calls init, which sets up the shared image loader and display options, wires the delete button,
 * loads a banner ad and fills the list through setAdapter. The delete button removes the image
 * folder on external storage and the database rows, then calls setAdapter again so the list and
 * empty-state text match the emptied data. The adapter reads the imageLoader and options fields,
 * so init must run before any row is drawn.
 */
package com.app.applocker.applock.fragment;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.applocker.R;
import com.app.applocker.applock.utils.Hack;
import com.app.applocker.applock.utils.MediaDB;
import com.app.applocker.utils.Utility;
import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class HackAttemptFragment extends Fragment {
    ListView listview;
    TextView textview;
    ImageButton delete1;
    /**
     * Shared by every row: the launcher icon stands in while loading and for empty URIs, and
     * RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888, halving thumbnail memory.
     */
    private DisplayImageOptions options;
    ImageLoader imageLoader;
    RelativeLayout lay_header;
    ImageView ivCancel;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Without this flag onCreateOptionsMenu below would not be called for this fragment.
        setHasOptionsMenu(true);
        View view = inflater.inflate(R.layout.activity_hack, container, false);
        init(view);
        return view;
    }

    public void init(View v) {
        // ImageLoader is a process-wide singleton and must be configured before displayImage is
        // called in getView.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
        options = new DisplayImageOptions.Builder()
                .showStubImage(
                        R.drawable.ic_launcher)
                .showImageForEmptyUri(R.drawable.ic_launcher)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory()
                .cacheOnDisc()
                .build();

        listview = (ListView) v.findViewById(R.id.list);
        textview = (TextView) v.findViewById(R.id.textview);
        delete1 = (ImageButton) v.findViewById(R.id.delete1);
        ivCancel = (ImageView) v.findViewById(R.id.ivCancel);
        lay_header = (RelativeLayout) v.findViewById(R.id.lay_header);
        lay_header.setVisibility(View.GONE);

        // Shown here, but the setAdapter call at the end of init hides it again when there are no
        // records.
        delete1.setVisibility(View.VISIBLE);
        delete1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String hacksFolder = Environment
                        .getExternalStorageDirectory()
                        + "/.PixnArt12/"
                        + ".hackImages/";
                // Files are removed before the database rows; setAdapter then re-queries, finds
                // nothing and swaps the list for the empty-state text.
                File f=new File(hacksFolder);
                DeleteRecursive(f);
                MediaDB db=new MediaDB(getActivity());
                db.open();
                db.deleteHack();
                db.close();
                setAdapter();
            }
        });
        AdView mainAdView_banner = (AdView) v
                .findViewById(R.id.adView);
        Utility.loadAd(getActivity(), mainAdView_banner);
        setAdapter();
    }

    /**
     * Opens the database, reads all records and closes it before touching any view, then picks
     * list or empty text by count and builds a fresh adapter on each call instead of updating the
     * old one.
     */
    public void setAdapter() {
        MediaDB db = new MediaDB(getActivity());
        db.open();
        List<Hack> hacks=db.getHacks();
        db.close();

        if (hacks.size() > 0) {
            listview.setVisibility(View.VISIBLE);
            delete1.setVisibility(View.VISIBLE);
            textview.setVisibility(View.GONE);
        } else {
            listview.setVisibility(View.GONE);
            delete1.setVisibility(View.GONE);
            textview.setVisibility(View.VISIBLE);
        }

        customAdapter adap = new customAdapter(getActivity(), hacks);
        listview.setAdapter(adap);

    }

    /**
     * Depth-first: children are deleted before their directory, because deleting a non-empty
     * directory fails; a plain file goes straight to delete.
     */
    void DeleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles()) {
                DeleteRecursive(child);
            }
        }
        fileOrDirectory.delete();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Removes every item already placed in the menu, so this screen shows no options.
        menu.clear();
    }

    /**
     * No list is handed to the superclass; getCount and getView read mList directly, so row count
     * and content come only from that list.
     */
    public class customAdapter extends ArrayAdapter<Hack> {
        List<Hack> mList = new ArrayList<>();
        Context mContext;
        LayoutInflater mInflater;

        public customAdapter(final Context ctx, List<Hack> values) {
            super(ctx, R.layout.list_hack);
            mContext = ctx;
            mInflater = LayoutInflater.from(mContext);
            mList = values;
        }

        public int getCount() {
            return mList.size();
        }

        public long getItemId(int position) {
            // Rows have no stable key, so the position doubles as the id.
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            ViewHolder holder;
            // A recycled row already carries its holder in its tag; only a new row is inflated and
            // has its four views looked up once.
            if (v == null) {
                v = mInflater.inflate(R.layout.list_hack, null);
                holder = new ViewHolder();
                holder.front = (ImageView) v.findViewById(R.id.front);
                holder.back = (ImageView) v.findViewById(R.id.back);
                holder.app = (TextView) v.findViewById(R.id.app);
                holder.time = (TextView) v.findViewById(R.id.time);
                v.setTag(holder);
            } else {
                holder = (ViewHolder) v.getTag();
            }
            Hack hack=mList.get(position);
            String path=hack.getPath();
            String pkg=hack.getApp();
            // The back-camera shot is stored beside the front one under a matching name
            String backPath=path.replace("frontPic", "backPic");

            imageLoader.displayImage("file://" + path, holder.front, options);
            imageLoader.displayImage("file://" + backPath, holder.back, options);

            Calendar cal=Calendar.getInstance();
            // The timestamp is kept as a string of epoch milliseconds; hh is the 12-hour clock and
            // aa the marker, so 14:07 shows as "02:07 PM", and Locale.US keeps that marker in
            // English.
            cal.setTimeInMillis(Long.parseLong(hack.getTimestamp()));
            SimpleDateFormat formatter = new
                    SimpleDateFormat("dd/MM/yy hh:mm aa", Locale.US);
            String t= formatter.format(cal.getTime());
            holder.time.setText(t);

            try{
                // If the recorded package is no longer installed, the lookup throws
                // NameNotFoundException and the row shows a blank app name instead of failing.
                PackageManager pm = getActivity().getPackageManager();
                ApplicationInfo ai = pm.getApplicationInfo(
                        pkg,
                        PackageManager.GET_META_DATA);

                String a=(String) pm.getApplicationLabel(ai);
                holder.app.setText(a);
            }
            catch(PackageManager.NameNotFoundException e){
                e.printStackTrace();
                holder.app.setText("");
            }


            return v;
        }
    }

    /**
     * Caches a row's four child views so getView skips findViewById on recycled rows.
     */
    private class ViewHolder {
        ImageView front;
        ImageView back;
        TextView time;
        TextView app;
    }
}
