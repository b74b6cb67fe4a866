/*
 * Shows a preview of the PIN lock screen: a background picture, a confirm view, and a password
 * text view plus a number pad that are inflated and added to the lock container at run time. The
 * pad takes its button backgrounds, vibration and button switching from the stored options. Its
 * listener does one thing: it records the moment of the first touch in mTimeFirstFingerDown. A tap
 * on the confirm view sets the screen-locker type to 4 and opens SecurePinScreenLockerActivity
 * with the first-run action extra.
 */
package com.app.applocker.screenlocker.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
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
import com.app.applocker.screenlocker.SecurePinScreenLockerActivity;
import com.app.applocker.utils.SecureApplicationPreferences;
import com.app.applocker.utils.Utility;
import com.app.applocker.widget.PasswordView;
import com.bumptech.glide.Glide;

@SuppressLint("ValidFragment")
public class PinFragment extends Fragment implements View.OnClickListener {
    private SecureApplicationPreferences options;
    String Image1="";
    int Image;
    private TextView mTextViewPassword;
    private TextView tv_ok;
    private ImageView iv_image;
    private ViewGroup mLockView;
    private PasswordView mLockPasswordView;
    private PasswordView.OnNumberListener mPasswordListener;
    private Intent i;

    public PinFragment(int image, String image1) {
        Image=image;
        Image1=image1;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_pin, container, false);
        options = new SecureApplicationPreferences(getActivity());
        iv_image =(ImageView) rootView.findViewById(R.id.iv_image);
        // An empty Image1 (ignoring case) uses the resource id Image; any other string is loaded
        // by Glide. A null Image1 throws here.
        if (Image1.equalsIgnoreCase(""))
            iv_image.setImageResource(Image);
        else
            Glide.with(getActivity()).load(Image1).into(iv_image);
        mLockView = (ViewGroup) rootView.findViewById(R.id.lock_lockview);
        tv_ok= (TextView) rootView.findViewById(R.id.tv_ok);
        tv_ok.setOnClickListener(this);

        mPasswordListener = new MyOnNumberListener();

        // The container is emptied first, so afterwards it holds exactly the two views added
        // below, with the text view first and the pad second in add order.
        mLockView.removeAllViews();

        LayoutInflater inflater1 = LayoutInflater.from(getActivity());
        // Both views are inflated without a parent, so they come back unattached and are attached
        // only by addView. Layout attributes on their XML roots are not applied at inflation.
        mTextViewPassword = (TextView) inflater1.inflate(R.layout.view_lock_number_textview, null);
        mLockView.addView(mTextViewPassword);

        mLockPasswordView = (PasswordView)inflater1.inflate(R.layout.view_lock_number, null);
        mLockView.addView(mLockPasswordView);

        // Casting the drawable and setting the button backgrounds share one try block. If the cast
        // fails or a resource is missing, only a stack trace is printed, and the pad is still
        // configured and shown below.
        try {
            GradientDrawable shape = (GradientDrawable)getResources().getDrawable(R.drawable.lock_password_num_norm);
            shape.invalidateSelf();
            mLockPasswordView.setButtonBackgrounds(R.drawable.lock_password_num_button);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The listener and the options-based settings are applied after the pad has been added to
        // the container.
        mLockPasswordView.setListener(mPasswordListener);
        mLockPasswordView.setTactileFeedbackEnabled(options.vibration);
        mLockPasswordView.setSwitchButtons(options.passwordSwitchButtons);

        mLockPasswordView.setVisibility(View.VISIBLE);
        return rootView;

    }

    /**
     * Every callback except onStart is empty, so number, OK and back presses, short or long,
     * produce no result here.
     */
    private class MyOnNumberListener implements PasswordView.OnNumberListener {
        @Override
        public void onStart() {
            // System.nanoTime is monotonic, so it suits measuring elapsed time rather than telling
            // the time of day.
            mTimeFirstFingerDown = System.nanoTime();
        }

        @Override
        public void onNumberButton(String password) {

        }

        @Override
        public void onOkButton() {

        }

        @Override
        public void onOkButtonLong() {

        }

        @Override
        public void onBackButton() {

        }

        @Override
        public void onBackButtonLong() {

        }

    }

    private long mTimeFirstFingerDown;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_ok:
                // Type 4 denotes the PIN locker, and it is set on the options object before the
                // activity is started.
                options.screenlocker_type = 4;
                i = new Intent(getActivity(), SecurePinScreenLockerActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                i.putExtra("ACTION", Utility.ACTION_APP_FIRST);
                startActivity(i);
                break;
        }
    }
}
