/*
 * Lists saved website credentials, one row per entry showing the website and when the entry was
 * saved. The stored time goes through Utility twice, once formatted as a date and once as a time,
 * and the two are joined with " at ". Tapping any row opens that credential's edit screen with its
 * id; there is no purchase check here. The adapter works directly on the caller's list, and
 * removeItem and restoreItem change it and notify the view.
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
import com.app.applocker.activity.CredentialDetailActivity;
import com.app.applocker.model.Credential;
import com.app.applocker.utils.PreferenceUtils;
import com.app.applocker.utils.Utility;

import java.util.ArrayList;

public class CredentialListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Fragment f;
    private Fragment newContent;
    private AppCompatActivity context;
    private Intent intent;
    private int mItemHeight = 0;
    private int mNumColumns = 0;
    private int imageWidth;
    /**
     * Holds the caller's list itself, since the constructor stores the reference; getData returns
     * this same list.
     */
    ArrayList<Credential> strings = new ArrayList<>();
    private PreferenceUtils prefs;

    public CredentialListAdapter(AppCompatActivity context, ArrayList<Credential> strings) {
        this.strings = strings;
        this.context = context;
        prefs = new PreferenceUtils(context);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_credential, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // A failure while binding one row is printed and skipped, and that row keeps its previous
        // contents.
        try {
            MyViewHolder myViewHolder = (MyViewHolder) holder;

            final Credential credential = strings.get(position);

            myViewHolder.tv_website.setText(credential.getWebsite());
            // The same time value is formatted twice, as a date and then as a time of day, giving
            // text of the form "<date> at <time>".
            myViewHolder.tv_time.setText(Utility.getDateTime(credential.getTime()) + " at " + Utility.getTime(credential.getTime()));

            myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, CredentialDetailActivity.class);
                    // The detail screen is opened in "edit" mode and given this credential's id.
                    intent.putExtra("type", "edit");
                    intent.putExtra("id", credential.getC_id());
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
     * The position must be a valid index; only that one removal is announced to the list.
     */
    public void removeItem(int position) {
        strings.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Reinserting at the index an item was removed from restores its old place; the position may
     * be anywhere from 0 to the current size.
     */
    public void restoreItem(Credential item, int position) {
        strings.add(position, item);
        notifyItemInserted(position);
    }

    public ArrayList<Credential> getData() {
        return strings;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_website;
        private TextView tv_time;

        public MyViewHolder(View itemView) {
            super(itemView);
            try {

                tv_website = (TextView) itemView.findViewById(R.id.tv_website);
                tv_time = (TextView) itemView.findViewById(R.id.tv_time);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
