/*
 * Lists arbitrary items by their toString text, each row with a radio button, and keeps one
 * selection in selectedPosition. onBindViewHolder checks the radio of the selected row. A tap
 * records the new position, rebinds every row so only that radio stays checked, and passes the
 * item's text to the OnItemClickListener given at construction.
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

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class FolderListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final AppCompatActivity activity;
        private final ArrayList<?> list;
        private OnItemClickListener listener;
    /**
     * Index of the checked row; it starts at 0, so the first row is checked before any tap.
     */
    int selectedPosition = 0 ;
        /**
         * Items Per page
         */
        static int ITEMS_PER_PAGE = 6;
        private Bitmap bitmap;
        public String strSort = "";


    public FolderListAdapter(AppCompatActivity activity, ArrayList<?> list, OnItemClickListener listener) {
            this.activity = activity;
            this.list = list;
            this.listener = listener;
        }

        /**
         * Alternates 0 and 1 by row parity, but onCreateViewHolder ignores viewType and inflates
         * the same layout for both.
         */
        @Override
        public int getItemViewType(int position) {
            if(position % 2 == 0)
                return 0;
            else
                return 1;
        }

    /**
     * Finds the first item whose text matches case-insensitively; with items ["DCIM", "Music"],
     * "music" gives 1, while no match or an empty list gives 0, the same result as a match at row
     * 0.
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
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        // Any exception while binding is printed, and the row keeps what it showed before.
        try {
            MyViewHolder myViewHolder = (MyViewHolder)viewHolder;
            myViewHolder.tvName.setText(list.get(position).toString());
            myViewHolder.rbSelect.setChecked(position == selectedPosition);
            Log.d("TAG", Constant.strStoragePath);
            myViewHolder.itemView.setClickable(true);
            myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the one captured at bind time; rebinding the whole range
                    // afterwards clears the old row's radio and checks this one.
                    selectedPosition = position;
                    FolderListAdapter.this.notifyItemRangeChanged(0,list.size());
                    Log.d("Folder",list.get(position).toString());
                    // The listener is called without a null check, so the constructor must receive
                    // a non-null one.
                    listener.onItemClick(list.get(position).toString());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public interface OnItemClickListener {
        public void onItemClick(String item);
    }

    /**
     * Holds a row's name text and radio button; its Observer update does nothing.
     */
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
