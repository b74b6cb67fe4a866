/*
 * Builds the navigation-drawer rows from a list of Menu items, each showing a name and a drawable.
 * Tapping a row closes the host's start drawer and then switches on the item's numeric id: it
 * starts an activity, swaps a fragment into the host's container, or calls a share, rate or
 * purchase action. The host is cast to BaseActivityNew for its drawer, title view and purchase
 * call, so it must be one. The click handlers share the intent, f and newContent fields, which
 * each click overwrites.
 */
package com.app.applocker.adapter;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.applocker.ApplockSettingsActivity;
import com.app.applocker.BaseActivityNew;
import com.app.applocker.DefaultApplicationLockActivity;
import com.app.applocker.MainActivity;
import com.app.applocker.R;
import com.app.applocker.SecureApplicationActivity;
import com.app.applocker.applock.fragment.ChangeBackgroundFragment;
import com.app.applocker.applock.fragment.PhotoLockFragment;
import com.app.applocker.applock.photovault.FirstActivity;
import com.app.applocker.model.Menu;
import com.app.applocker.screenlocker.ThemeActivity;
import com.app.applocker.utils.PreferenceUtils;
import com.app.applocker.utils.Utility;
import com.app.applocker.videolock.activity.VideoMainActivity;
import com.app.applocker.videolock.activity.fragment.VideoLockFragment;

import java.util.ArrayList;

public class MenuListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The constructor replaces this initial list with the caller's list by reference, so later
     * changes the caller makes to it appear here once the adapter is notified.
     */
    ArrayList<Menu> strings = new ArrayList<>();
    /**
     * Every click handler casts this to BaseActivityNew. The cast runs later, outside the try in
     * onBindViewHolder, so a host of another type fails when a row is tapped.
     */
    private AppCompatActivity context;
    private PreferenceUtils prefs;
    private int imageWidth;
    private int mItemHeight = 0;
    /**
     * Only stored by setNumColumns and read back by getNumColumns; nothing in this adapter uses it
     * for layout.
     */
    private int mNumColumns = 0;
    private Intent intent;
    private Fragment newContent;
    private Fragment f;

    public MenuListAdapter(AppCompatActivity context, ArrayList<Menu> strings) {
        this.strings = strings;
        this.context = context;
        // Read only in case 2, to choose which lock screen to open.
        prefs = new PreferenceUtils(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View mView = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.adapter_menu, parent, false);

        RecyclerView.ViewHolder vh = new MyViewHolder(mView);

        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        try {
            MyViewHolder folderHolder = (MyViewHolder) holder;
            // The listener captures this item and is set again on every bind, so a recycled holder
            // runs the action of the row it now shows.
            Menu menu = strings.get(position);

            folderHolder.tv_name.setText(menu.getName());
            // The value is used as a drawable resource id and set as the background, not as the
            // image source.
            folderHolder.ivMenu.setBackgroundResource(menu.getDrawable());
            folderHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((BaseActivityNew) context).drawer.closeDrawer(GravityCompat.START);
                    // Ids outside 1 to 10 do nothing except close the drawer.
                    switch (menu.getId()) {
                        case 1:
                            //home: leave an open lock fragment, otherwise close the screen
                            f = context.getSupportFragmentManager().findFragmentById(R.id.container);
                            // These three fragment types are the ones Home backs out of: it pops
                            // the back stack, puts back the app-name title and removes the
                            // fragment. In any other state Home closes MainActivity or
                            // ApplockSettingsActivity, and does nothing in other hosts.
                            if (f instanceof ChangeBackgroundFragment || f instanceof VideoLockFragment || f instanceof PhotoLockFragment) {
                                context.getSupportFragmentManager().popBackStack();
                                ((BaseActivityNew) context).tvTitle.setText(context.getString(R.string.app_name));
                                Utility.removeFragment(context, f);
                            } else if (context instanceof MainActivity) {
                                context.finish();
                            } else if (context instanceof ApplockSettingsActivity) {
                                context.finish();
                            }
                            break;
                        case 2:
                            //lock Apps
                            if (context instanceof MainActivity)
                                context.finish();
                            // With no password saved, the first-run SecureApplicationActivity
                            // opens. Otherwise the pref_default_get_apps flag picks MainActivity
                            // when true, or DefaultApplicationLockActivity when false. Calling
                            // finish() above does not stop this launch.
                            if (prefs.isCurrentPasswordEmpty()) {
                                intent = new Intent(context, SecureApplicationActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                                intent.putExtra("ACTION", Utility.ACTION_APP_FIRST);
                                context.startActivity(intent);
                            } else {
                                if (prefs.getBoolean(R.string.pref_default_get_apps, false)) {
                                    // This local variable hides the intent field, so the field
                                    // keeps the value from an earlier click.
                                    Intent intent = new Intent(context, MainActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                                    context.startActivity(intent);
                                } else {
                                    intent = new Intent(context, DefaultApplicationLockActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                                    intent.putExtra("ACTION", Utility.ACTION_APP_FIRST);
                                    context.startActivity(intent);
                                }
                            }
                            break;

                        case 3:
                            //lock photos: through the photo vault's own lock
                            context.startActivity(new Intent(context, FirstActivity.class));
                            break;

                        case 4:
                            //lock video: the video vault's own screen
                            context.startActivity(new Intent(context, VideoMainActivity.class));
                            break;

                        case 5:
                            //lock themes
                            intent = new Intent(context, ThemeActivity.class);
                            context.startActivity(intent);
                            break;

                        case 6:
                            //change background
                            newContent = new ChangeBackgroundFragment();
                            if (newContent != null) {
                                context.getSupportFragmentManager().beginTransaction()
                                        .replace(R.id.container, newContent)
                                        .addToBackStack(null).commit();
                            }
                            break;

                        case 7:
                            //settings
                            intent = new Intent(context, ApplockSettingsActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                            context.startActivity(intent);
                            break;

                        case 8:
                            //share
                            Utility.shareDialog(context);
                            break;

                        case 9:
                            //rate us
                            Utility.rateUsDialog(context);
                            break;

                        case 10:
                            //remove ads
                            ((BaseActivityNew) context).purchaseRemoveAds();
                            break;

                    }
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
     * Stores the caller's column count; the value has no effect inside this adapter.
     */
    public void setNumColumns(int numColumns) {
        mNumColumns = numColumns;
    }

    public int getNumColumns() {
        return mNumColumns;
    }

    /**
     * Looks up the two row views once per inflated row so that binding does not search the view
     * tree again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_name;
        private ImageView ivMenu;

        public MyViewHolder(View view) {
            super(view);
            try {
                tv_name = (TextView) view.findViewById(R.id.textViewName);
                ivMenu = (ImageView) view.findViewById(R.id.iv_menu);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
