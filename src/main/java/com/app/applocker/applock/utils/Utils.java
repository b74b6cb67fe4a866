/*
 * Static helpers shared across the app: email format checking, string and int values kept in the
 * private "ApplockPreferences" file, a one-shot click sound, and repeating wake-up alarms. Two
 * alarms broadcast to separate receivers at fixed intervals, and the banner alarm can be cancelled
 * by rebuilding the same PendingIntent.
 */
package com.app.applocker.applock.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.util.Log;
import android.util.Patterns;

import com.app.applocker.R;
import com.app.applocker.applock.receiver.AddBackgroundData;
import com.app.applocker.applock.receiver.onNotificationReceiver;

import java.util.Calendar;

public class Utils {

    public static boolean isValidEmailAddress(String email) {
        // Matches the whole string against the platform email pattern, so a valid address with
        // extra text around it fails.
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static void saveToUserDefaults(Context context, String key, String value) {

        SharedPreferences settings = context.getSharedPreferences("ApplockPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        // commit() writes synchronously before returning; its success flag is ignored.
        editor.commit();
    }

    public static String getFromUserDefaults(Context context, String key) {

        SharedPreferences settings = context.getSharedPreferences("ApplockPreferences", Context.MODE_PRIVATE);
        // Returns "" when the key was never saved.
        return settings.getString(key, "");
    }

    public static void saveToUserDefaults1(Context context, String key, int value) {

        SharedPreferences settings = context.getSharedPreferences("ApplockPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(key, value);
        // Writes the same int slot as saveIntegerToUserDefaults, so the two setters and both int
        // getters share keys.
        editor.commit();
    }

    public static int getFromUserDefaults1(Context context, String key) {
        Log.d("Utils", "Get:" + key);

        SharedPreferences settings = context.getSharedPreferences("ApplockPreferences", Context.MODE_PRIVATE);
        // Missing keys read as 0, so a stored 0 and an absent key look the same.
        return settings.getInt(key, 0);
    }

    /**
     * Plays the keypad click; the player is released once the click has played.
     */
    public static void playClick(Context context) {
        MediaPlayer mp = MediaPlayer.create(context, R.raw.click);
        mp.setOnCompletionListener(MediaPlayer::release);
        mp.start();
    }

    public static void saveIntegerToUserDefaults(Context context, String key, int value) {

        SharedPreferences settings = context.getSharedPreferences("ApplockPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static int getIntegerFromUserDefaults(Context context, String key) {
        Log.d("Utils", "Get:" + key);

        SharedPreferences settings = context.getSharedPreferences("ApplockPreferences", Context.MODE_PRIVATE);
        // Identical to getFromUserDefaults1, including the debug log of the key.
        return settings.getInt(key, 0);
    }

    public static void startNotificationService(Context context) {

        Intent alarmIntent = new Intent(context, onNotificationReceiver.class);
        // Request code 0 with no flags; a later identical Intent for this receiver resolves to the
        // same PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, 0);

        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());

        // 104400000 ms is 29 hours; int holds it without overflow.
        int interval = 104400000;

        // First fire is now, then every interval; RTC_WAKEUP wakes the device to deliver the
        // broadcast.
        manager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), interval, pendingIntent);

    }

    public static void startBannerService(Context context) {

        Intent alarmIntent = new Intent(context, AddBackgroundData.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, 0);

        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());

        // 186400000 ms is 51 hours 46 minutes 40 seconds.
        int interval = 186400000;

        manager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), interval, pendingIntent);


    }


    public static void cancelBannerService(Context context) {

        Intent alarmIntent = new Intent(context, AddBackgroundData.class);
        // Built exactly as in startBannerService, so the PendingIntent matches and cancel()
        // removes that repeating alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, 0);

        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        manager.cancel(pendingIntent);
    }
}
