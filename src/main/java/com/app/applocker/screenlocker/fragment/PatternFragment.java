/*
 * Shows a preview of the pattern lock screen: a background picture, a pattern grid set up from the
 * stored lock options, and a confirm view. The grid's listener has empty callbacks, so drawing on
 * the grid changes nothing here. Only a tap on the confirm view acts: it sets the screen-locker
 * type to 5 on the options object and opens SecureScreenLockerActivity with the first-run action
 * extra. The picture comes from the constructor arguments, which must be set before onCreateView
 * runs.
 */
package com.app.applocker.screenlocker.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.applocker.R;
import com.app.applocker.screenlocker.SecureScreenLockerActivity;
import com.app.applocker.utils.SecureApplicationPreferences;
import com.app.applocker.utils.Utility;
import com.app.applocker.widget.PatternView;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * The lint annotation permits the non-default constructor. Image is a drawable resource id, and
 * Image1 is a source string that, when not empty, replaces that resource.
 */
@SuppressLint("ValidFragment")
public class PatternFragment extends Fragment implements View.OnClickListener {
    private SecureApplicationPreferences options;
    String Image1="";
    int Image;
    private TextView tv_ok;
    private ImageView iv_image;
    private Intent i;
    private PatternView mLockPatternView;
    private PatternView.OnPatternListener mPatternListener;

    public PatternFragment(int image, String image1) {
        Image=image;
        Image1=image1;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_pattern, container, false);
        options = new SecureApplicationPreferences(getActivity());
        iv_image =(ImageView) rootView.findViewById(R.id.iv_image);
        // An empty Image1 (compared ignoring case) selects the resource id Image; any other string
        // is handed to Glide, which loads it into the same view asynchronously. A null Image1
        // throws here, because equalsIgnoreCase is called on it.
        if (Image1.equalsIgnoreCase(""))
        iv_image.setImageResource(Image);
        else
            Glide.with(getActivity()).load(Image1).into(iv_image);
        tv_ok= (TextView) rootView.findViewById(R.id.tv_ok);
        tv_ok.setOnClickListener(this);

        mPatternListener = new MyOnPatternListener();

        mLockPatternView = (PatternView)rootView. findViewById(R.id.patternView);
        mLockPatternView.setOnPatternListener(mPatternListener);
        // Grid size, vibration on touch and both stealth modes are read from the options object
        // created a few lines above, so that object must exist before these calls.
        mLockPatternView.setSize(options.patternSize);
        mLockPatternView.setTactileFeedbackEnabled(options.vibration);
        mLockPatternView.setInStealthMode(options.patternStealth);
        mLockPatternView.setInErrorStealthMode(options.patternErrorStealth);

        // onShow is called on the grid before it is made visible, so the grid is prepared by the
        // time it appears.
        mLockPatternView.onShow();
        mLockPatternView.setVisibility(View.VISIBLE);
        return rootView;

    }

    /**
     * Each callback is empty, so starting, extending, clearing or finishing a pattern produces no
     * result in this fragment.
     */
    private class MyOnPatternListener implements PatternView.OnPatternListener {

        @Override
        public void onPatternStart() {
        }

        @Override
        public void onPatternCleared() {

        }

        @Override
        public void onPatternCellAdded(List<PatternView.Cell> pattern) {

        }

        @Override
        public void onPatternDetected(List<PatternView.Cell> pattern) {
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_ok:
                // Type 5 denotes the pattern locker, and it is set on the options object before
                // the activity is started.
                options.screenlocker_type = 5;
                i = new Intent(getActivity(), SecureScreenLockerActivity.class);
                // FLAG_ACTIVITY_NO_USER_ACTION stops the current activity from receiving
                // onUserLeaveHint when this launch pauses it.
                i.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                i.putExtra("ACTION", Utility.ACTION_APP_FIRST);
                startActivity(i);
                break;
        }

    }
}
