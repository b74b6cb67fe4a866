/*
 * Shows notes as rows with a title and a formatted timestamp. Tapping a row opens
 * NotesDetailActivity in edit mode for that note's id. removeItem and restoreItem change the list
 * in place and notify the RecyclerView by position, so a removed note can be put back where it
 * was. getData returns the live list.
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
import com.app.applocker.activity.NotesDetailActivity;
import com.app.applocker.model.Notes;
import com.app.applocker.utils.PreferenceUtils;
import com.app.applocker.utils.Utility;

import java.util.ArrayList;

public class NotesListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Replaced in the constructor by the caller's list, which is held by reference and not copied.
     */
    ArrayList<Notes> strings = new ArrayList<>();
    private AppCompatActivity context;
    private PreferenceUtils prefs;
    private int imageWidth;
    private int mItemHeight = 0;
    private int mNumColumns = 0;
    private Intent intent;
    private Fragment newContent;
    private Fragment f;

    public NotesListAdapter(AppCompatActivity context, ArrayList<Notes> strings) {
        this.strings = strings;
        this.context = context;
        prefs = new PreferenceUtils(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View mView = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.list_item_notes, parent, false);

        RecyclerView.ViewHolder vh = new MyViewHolder(mView);

        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        try {
            MyViewHolder folderHolder = (MyViewHolder) holder;
            Notes model = strings.get(position);

            folderHolder.tv_title.setText(model.getTitle());
            // The same time value is formatted twice, as a date and then as a time of day, and the
            // two parts are joined with " at ".
            folderHolder.tv_time.setText(Utility.getDateTime(model.getTime()) + " at " + Utility.getTime(model.getTime()));
            folderHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The model captured here is the one bound at this position, and the listener
                    // is replaced on each rebind.
                    Intent intent = new Intent(context, NotesDetailActivity.class);
                    // The detail screen receives "type" set to "edit" and the note's id under
                    // "id".
                    intent.putExtra("type", "edit");
                    intent.putExtra("id", model.getNote_id());
                    context.startActivity(intent);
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

    /**
     * Position must be from 0 to size-1, or ArrayList throws. For example, with 3 notes,
     * removeItem(1) leaves 2 and animates row 1 out.
     */
    public void removeItem(int position) {
        strings.remove(position);
        // notify the item removed by position
        // to perform recycler view delete animations
        notifyItemRemoved(position);
    }

    /**
     * Position may be from 0 to size. Calling restoreItem(item, 1) right after removeItem(1)
     * returns the note to its old row.
     */
    public void restoreItem(Notes item, int position) {
        strings.add(position, item);
        // notify item added by position
        notifyItemInserted(position);
    }

    /**
     * Returns the list itself, so changes made through it skip the notify calls above.
     */
    public ArrayList<Notes> getData() {
        return strings;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_time;
        private TextView tv_title;

        public MyViewHolder(View view) {
            super(view);
            try {
                tv_title = (TextView) view.findViewById(R.id.tv_title);
                tv_time = (TextView) view.findViewById(R.id.tv_time);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
