/*
 * Inflates the navigation layout into itself, fills its RecyclerView with a fixed list of menu
 * entries through MenuListAdapter, and shows the installed app version beneath them. Both
 * constructors store the hosting activity before calling setup, because the list layout, the
 * adapter and the version lookup all read it. A click on this view closes the drawer owned by the
 * hosting BaseActivityNew.
 */
package com.app.applocker.widget;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.applocker.BaseActivityNew;
import com.app.applocker.R;
import com.app.applocker.adapter.MenuListAdapter;
import com.app.applocker.model.Menu;

import java.util.ArrayList;

public class NavDrawerView extends LinearLayout implements View.OnClickListener {
    private TextView tv_version;
    private RecyclerView mLinearListView;
    private LinearLayout mNav_currency;
    ImageView iv_g_plus, iv_youtube, iv_insta, iv_linkedin, iv_fb, iv_twitter, iv_pinterest, mIv_logo_nav;
    ArrayList<Menu> menuArrayList=new ArrayList<>();
    FragmentTransaction transaction;
    Fragment newFragment;

    public NavDrawerView(Context context) {
        super(context);
        // The context must be an AppCompatActivity; any other context fails this cast before setup
        // runs, outside its try block.
        activity = (AppCompatActivity) context;
        setup();
    }

    public NavDrawerView(Context context, AttributeSet attrs) {

        super(context, attrs);
        activity = (AppCompatActivity) context;
        setup();
    }

    LinearLayout mNav_my_profile, mNav_my_orders, mNav_about_us, mNav_contact_us, mNav_our_policy;
    TextView mTv_username, mTv_logout;
    AppCompatActivity activity;

    private void setup() {
        try {
            // Attaches the layout as children of this view; an exception anywhere in setup is only
            // printed, leaving later fields unset.
            inflate(getContext(), R.layout.view_navigation, this);
            tv_version = (TextView) findViewById(R.id.tv_version);
            mLinearListView = (RecyclerView) findViewById(R.id.rv_menus);
            mLinearListView.setLayoutManager(new LinearLayoutManager(activity));
            setMenuData();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {
        try {
            // Any failure here, such as a host that is not a BaseActivityNew, is printed rather
            // than thrown.
            closeDrawer(activity);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void closeDrawer(AppCompatActivity activity) {
        ((BaseActivityNew) activity).drawer.closeDrawer(Gravity.START);
    }

    private void setMenuData() {
        try{
            // A fresh list on each call means repeated calls replace the entries instead of
            // appending duplicates; display order follows insertion order, not the numeric ids.
            menuArrayList = new ArrayList<>();
            menuArrayList.add(new Menu(1, R.drawable.ic_home, "Home"));
            menuArrayList.add(new Menu(8, R.drawable.icon_share, "Share"));
            menuArrayList.add(new Menu(9, R.drawable.icon_rate, "Rate Us"));
            menuArrayList.add(new Menu(10, R.drawable.icon_removeads, "Go Premium"));
            menuArrayList.add(new Menu(7, R.drawable.icon_setting, "Settings"));
            mLinearListView.setAdapter(new MenuListAdapter(activity, menuArrayList));
            try {
                String versionName = activity.getPackageManager()
                        .getPackageInfo(activity.getPackageName(), 0).versionName;
                // For a versionName of 2.1 this shows VERSION 2.1; if the package lookup fails,
                // the label keeps its layout text.
                tv_version.setText("VERSION " + versionName);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }

    }

}
