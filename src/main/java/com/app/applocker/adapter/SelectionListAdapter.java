/*
 * Shows a list of plain strings, one per row. A tap on any row sends that string and the adapter's
 * single type tag to the onAdapterClick callback. The caller decides what the selection means, and
 * the type tag lets one callback serve several lists.
 */
package com.app.applocker.adapter;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.applocker.R;
import com.app.applocker.utils.PreferenceUtils;

import java.util.ArrayList;

public class SelectionListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    ArrayList<String> strings = new ArrayList<>();
    private String type;
    private AppCompatActivity context;
    private PreferenceUtils prefs;
    private int imageWidth;
    private int mItemHeight = 0;
    private int mNumColumns = 0;
    private Intent intent;
    private Fragment newContent;
    private Fragment f;
    /**
     * Called on every row tap with no null check, so the caller must supply it.
     */
    private SelectionListAdapter.onAdapterClick onAdapterClick;

    public SelectionListAdapter(AppCompatActivity context, ArrayList<String> strings, String type, onAdapterClick onAdapterClick) {
        this.strings = strings;
        this.context = context;
        // One tag is shared by every row of this adapter and passed back with each tap.
        this.type = type;
        this.onAdapterClick = onAdapterClick;
        prefs = new PreferenceUtils(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View mView = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.list_item_selection, parent, false);

        RecyclerView.ViewHolder vh = new MyViewHolder(mView);

        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        try {
            MyViewHolder folderHolder = (MyViewHolder) holder;
            String s = strings.get(position);

            // The string is both what the row shows and the value sent back on a tap.
            folderHolder.tv_title.setText(s);
            folderHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the row's own string, captured at bind time, together with the
                    // adapter-wide type.
                    onAdapterClick.onItemClick(s, type);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return strings.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_title;

        public MyViewHolder(View view) {
            super(view);
            try {
                tv_title = (TextView) view.findViewById(R.id.tv_title);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Implemented by the caller to receive the tapped string and the tag given to the constructor.
     */
    public interface onAdapterClick{
        void onItemClick(String value, String type);
    }
}
