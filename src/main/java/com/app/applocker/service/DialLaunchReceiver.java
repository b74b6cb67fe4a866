package com.app.applocker.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.app.applocker.LaunchActivity;
import com.app.applocker.MagicActivity;
import com.app.applocker.R;
import com.app.applocker.utils.PreferenceUtils;

/**
 * With dial launch on, dialling MagicActivity's code opens the app instead of making a call; it is
 * the way in once the launcher icon is hidden.
 */
public class DialLaunchReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String number = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
        if (MagicActivity.DIAL_CODE.equals(number)
                && new PreferenceUtils(context).getBoolean(R.string.pref_key_dial_launch, false)) {
            // Clearing the result data cancels the outgoing call, so the dial code is never
            // actually dialled.
            setResultData(null);
            Intent launch = new Intent(context, LaunchActivity.class);
            // A receiver has no task of its own, so starting an activity from it needs a new task.
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(launch);
        }
    }
}
