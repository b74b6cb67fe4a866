/*
 * Shows a preview of the swipe lock screen: a background picture, a shimmering hint text, the
 * current time and date, a banner ad, and a confirm view. A tap on the confirm view writes the
 * swipe lock choice to preferences, sets the screen-locker type to 6 on the options object, and
 * opens SecureSwipeScreenLockerActivity with the first-run action extra. dismissDialog asks the
 * user to confirm before it pops the fragment back stack.
 */
package com.app.applocker.screenlocker.fragment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.applocker.R;
import com.app.applocker.screenlocker.SecureSwipeScreenLockerActivity;
import com.app.applocker.utils.PreferenceUtils;
import com.app.applocker.utils.SecureApplicationPreferences;
import com.app.applocker.utils.Utility;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdView;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;

@SuppressLint("ValidFragment")
public class SwipeFragment extends Fragment implements View.OnClickListener {
    private SecureApplicationPreferences options;
    String Image1 = "";
    private PreferenceUtils prefs;
    int Image;
    private TextView tv_ok;
    private Intent i;
    private ImageView iv_image, iv_fingerprint;
    private AdView adView;
    private TextView tv_date, digitalClock1;
    private ShimmerTextView shimmer_tv;
    private Shimmer shimmer;

    public SwipeFragment(int image, String image1) {
        Image = image;
        Image1 = image1;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_swipe, container, false);
        prefs=new PreferenceUtils(getActivity());
        options = new SecureApplicationPreferences(getActivity());
        iv_fingerprint = (ImageView)rootView. findViewById(R.id.iv_fingerprint);
        iv_image = (ImageView)rootView. findViewById(R.id.iv_image);

        // An empty Image1 (ignoring case) uses the resource id Image, and any other string is
        // loaded by Glide. A null Image1 throws here.
        if (Image1.equalsIgnoreCase(""))
            iv_image.setImageResource(Image);
        else
            Glide.with(getActivity()).load(Image1).into(iv_image);
        shimmer_tv = (ShimmerTextView)rootView. findViewById(R.id.shimmer_tv);
        shimmer = new Shimmer();
        // The shimmer starts as soon as the view is built and stops when the view is destroyed.
        shimmer.start(shimmer_tv);
        digitalClock1 = (TextView)rootView. findViewById(R.id.digitalClock1);
        tv_date = (TextView)rootView. findViewById(R.id.tv_date);
        // The time and date are set once, when the view is built, and this fragment does not
        // refresh them afterwards.
        digitalClock1.setText(Utility.getTime());
        tv_date.setText(Utility.getDate());
        adView = (AdView)rootView. findViewById(R.id.adView);
        // The banner is handed to Utility.loadAd with the hosting activity as context.
        Utility.loadAd(getActivity(), adView);

        tv_ok = (TextView)rootView. findViewById(R.id.tv_ok);
        tv_ok.setOnClickListener(this);
        return rootView;

    }

    @Override
    public void onDestroyView() {
        // Cancelling before super pairs with the start in onCreateView, so the animation is
        // stopped while the view still exists.
        shimmer.cancel();
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_ok:
                // This local PreferenceUtils hides the field of the same name. It writes the swipe
                // flag as 1 and the swipe lock type, then calls apply, and all three steps finish
                // before the activity is started.
                PreferenceUtils prefs = new PreferenceUtils(getActivity());
                prefs.put(R.string.pref_key_swipe_screenlocker, 1);
                prefs.putString(R.string.pref_key_lock_type_screenlocker, R.string.pref_val_lock_type_swipe_screenlocker);
                prefs.apply();
                // Type 6 denotes the swipe locker on the options object.
                options.screenlocker_type = 6;
                i = new Intent(getActivity(), SecureSwipeScreenLockerActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                i.putExtra("ACTION", Utility.ACTION_APP_FIRST);
                startActivity(i);
                break;
        }

    }

    /**
     * Builds a confirmation dialog. Yes pops the top entry off the activity's fragment back stack,
     * and no only closes the dialog. Because setCancelable(false) is used, back presses and
     * outside touches do not dismiss it, so one of the two buttons must be chosen.
     */
    private void dismissDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setIcon(R.mipmap.ic_launcher);
        dialog.setMessage(R.string.cancel_password_message);
        dialog.setCancelable(false);
        dialog.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, final int which) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
        dialog.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, final int which) {
            }
        });

        dialog.create();
        dialog.show();
    }

}
