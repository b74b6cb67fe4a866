/*
 * Lists storage locations as rows of a name and its path with a radio button, and lets the user
 * pick the default one. Names and paths arrive as two lists matched by index. Each bind checks the
 * row whose name matches the stored default storage name, so the selection follows the preference
 * rather than the field. A tap writes the chosen name and path to preferences and to shared static
 * fields of Constant, which other code reads as the current storage.
 */
package com.app.applocker.applock.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.app.applocker.R;
import com.app.applocker.applock.utils.Constant;
import com.app.applocker.utils.PreferenceUtils;
import com.app.applocker.videolock.activity.VideoMainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class StorageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final AppCompatActivity activity;
    /**
     * Needs one path in listPath for each name here, at the same index, because rows read both
     * lists by position.
     */
    private final ArrayList<String> list;
    private final ArrayList<String> listPath;
    /**
     * Items Per page
     */
    static int ITEMS_PER_PAGE = 6;
    private Bitmap bitmap;
    public String strSort = "";
    /**
     * Overwritten on every bind from the stored preference, so a value set by a tap holds only
     * until the next bind.
     */
    int selectedPosition = 0 ;
    private PreferenceUtils prefs;

    public StorageListAdapter(AppCompatActivity activity, ArrayList<String> stringArrayList, ArrayList<String> stringPathArrayList) {
        this.activity = activity;
        this.list = stringArrayList;
        this.listPath = stringPathArrayList;
    }

    @Override
    public int getItemViewType(int position) {
        if (position % 2 == 0)
            return 0;
        else
            return 1;
    }

    /**
     * Returns the first case-insensitive name match, or 0 when nothing matches or the list is
     * empty, so with no stored default the first row is checked.
     */
    public int getSelectedPosition(String toString) {
        int position = 0 ;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).toString().equalsIgnoreCase(toString)) {
                position = i;
                break;
            }
        }
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_storage, parent, false);
        RecyclerView.ViewHolder viewHolder = new MyViewHolder(itemView);
        // Created with each holder; onBindViewHolder reads it, which relies on a holder being
        // created before it is bound.
        prefs = new PreferenceUtils(activity);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        try {
            MyViewHolder myViewHolder = (MyViewHolder) viewHolder;
            // Reads the stored name on each bind, so the radio reflects the saved default; for
            // example, names ["Internal", "SD card"] with "sd card" stored check row 1.
            selectedPosition = getSelectedPosition(prefs.getString(R.string.pref_def_storage));
            myViewHolder.rbSelect.setChecked(position == selectedPosition);
            List<String> sdcards = new ArrayList<>();

            // The SD card paths are fetched only for the log line below and do not affect the row.
            sdcards = PreferenceUtils.getSdCardPaths(activity, true);
            // Logs the list as found, which is null when no SD card paths are found.
            Log.d("TAG", "storage" + sdcards);
            if(activity instanceof VideoMainActivity){
                // Shows the name above its path on two lines.
                myViewHolder.tvName.setText(list.get(position).toString()+"\n"+listPath.get(position));
            }else{
                myViewHolder.tvName.setText(list.get(position).toString()+"\n"+listPath.get(position));
            }
            myViewHolder.itemView.setClickable(true);
            myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The rebind requested here runs on a later RecyclerView layout pass and reads
                    // the stored name again, so the preference written below decides which radio
                    // ends up checked.
                    selectedPosition = position;
                    notifyItemRangeChanged(0, list.size());
                    Constant.strStorage = list.get(position).toString();
                    prefs.put(R.string.pref_def_storage,list.get(position).toString());
                    prefs.put(R.string.pref_def_storage_path,listPath.get(position).toString());
                    prefs.apply();
                    // Inside VideoMainActivity the path goes to the video storage field; elsewhere
                    // it goes to the general storage path.
                    if(activity instanceof VideoMainActivity){
                        Constant.strVideoStoragePath = listPath.get(position).toString();
                    }else{
                        Constant.strStoragePath = listPath.get(position).toString();
                    }

                }
            });
        } catch (Exception e) {
            // Bind failures, such as a path list shorter than the name list, are printed and leave
            // the row as it was.
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements Observer {

        private TextView tvName;
        private ImageView iv_mark, iv_icon;
        private Intent i;
        private RadioButton rbSelect;

        public MyViewHolder(View itemView) {
            super(itemView);
            try {
                tvName = (TextView) itemView.findViewById(R.id.tv_value);
                rbSelect = (RadioButton)itemView.findViewById(R.id.rb_value);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void update(Observable observable, Object data) {
        }

    }

}
