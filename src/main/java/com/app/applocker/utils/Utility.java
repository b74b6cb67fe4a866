package com.app.applocker.utils;

import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.PowerManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.app.applocker.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Helpers shared by the screens and services: the "ACTION" extra values, the ad flags, the banner,
 * clock texts, and the small dialogs of the menu.
 */
public class Utility {

    /** "ACTION" extra of a first-time setup. */
    public static final String ACTION_APP_FIRST = "action_app_first";
    /** "ACTION" extra of a change of an existing secret. */
    public static final String ACTION_UPDATE_PASSWORD = "action_update_password";

    /** Set while the app itself sends the user out, such as to the dialer. */
    public static boolean ISFROMAPP = false;
    /** Set while an interstitial is on screen, so the app lock does not lock the ad. */
    public static boolean IsOpenAd = false;
    /**
     * The app lock monitor checks this together with IsOpenAd; while either is set, no app is
     * locked.
     */
    public static boolean IsOpenAdAfterCompare = false;

    /**
     * Loads the banner for a user who has not purchased and shows it once an ad arrives; a user who
     * has purchased sees no banner.
     */
    public static void loadAd(Context context, final AdView adView) {
        // A null view does nothing.
        if (adView == null) {
            return;
        }
        if (new MySessionManager(context).isUserPurchased()) {
            adView.setVisibility(View.GONE);
            return;
        }
        // The banner turns visible only in onAdLoaded; a failed load leaves it as it was.
        adView.loadAd(new AdRequest.Builder().build());
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Hex MD5 digest of the text, in lower case.
     */
    public static String md5(String text) {
        try {
            // String.valueOf turns null into "null", so md5(null) hashes that text instead of
            // throwing.
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(text).getBytes("UTF-8"));
            // %032x keeps leading zeros that BigInteger drops; a digest starting with 0x0f would
            // otherwise print 31 digits. Signum 1 keeps the value positive.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            // Any failure gives an empty string, not an exception.
            return "";
        }
    }

    /**
     * True when the screen is off, so the open screens can close as the phone locks.
     */
    public static boolean screenOnOff(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // A missing PowerManager counts as screen on.
        return powerManager != null && !powerManager.isInteractive();
    }

    /** The clock now, e.g. "09:41". */
    public static String getTime() {
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date());
    }

    /** Today, e.g. "Saturday, 12 December". */
    public static String getDate() {
        return new SimpleDateFormat("EEEE, dd MMMM", Locale.getDefault()).format(new Date());
    }

    /** The time of day of an epoch-millisecond time, e.g. "09:41 AM". */
    public static String getTime(long time) {
        // hh with a is 12-hour time; for example, 21:41 gives "09:41 PM".
        return new SimpleDateFormat("hh:mm a", Locale.getDefault()).format(new Date(time));
    }

    /** The date of an epoch-millisecond time, e.g. "12 Dec 2026". */
    public static String getDateTime(long time) {
        return new SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(new Date(time));
    }

    /**
     * Tells a user who has not purchased that the feature needs the premium version.
     */
    public static void showDialog(AppCompatActivity activity, String featureName) {
        new AlertDialog.Builder(activity)
                .setTitle(featureName)
                .setMessage(featureName + " can be opened in the premium version. Choose Go Premium in the menu to get it.")
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public static void copyText(AppCompatActivity activity, String text) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The app name is the clip's label and the text is its content.
        clipboard.setPrimaryClip(ClipData.newPlainText(activity.getString(R.string.app_name), text));
        Toast.makeText(activity, "Copied", Toast.LENGTH_SHORT).show();
    }

    /**
     * Shares the app's store page.
     */
    public static void shareDialog(AppCompatActivity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.app_name) + ": " + storeUrl(activity));
        // A chooser always asks, even when the user has set a default share target.
        activity.startActivity(Intent.createChooser(intent, "Share via"));
    }

    /**
     * Asks for a rating and opens the app's store page on yes.
     */
    public static void rateUsDialog(final AppCompatActivity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("Rate us")
                .setMessage("Do you enjoy " + activity.getString(R.string.app_name) + "? Please rate it.")
                .setPositiveButton("Rate", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(storeUrl(activity))));
                    }
                })
                .setNegativeButton("Later", null)
                .show();
    }

    private static String storeUrl(Context context) {
        // Built from the running package's id.
        return "https://play.google.com/store/apps/details?id=" + context.getPackageName();
    }

    public static void removeFragment(AppCompatActivity activity, Fragment fragment) {
        // Call this before the activity saves its state; after that, commit throws
        // IllegalStateException.
        activity.getSupportFragmentManager().beginTransaction().remove(fragment).commit();
    }

    /**
     * True unless a process of this app is in the foreground.
     */
    public static boolean isAppIsInBackground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        // A null list counts as being in the background.
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // Only foreground importance counts; a visible or service process does not.
                if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && process.pkgList != null) {
                    for (String packageName : process.pkgList) {
                        if (packageName.equals(context.getPackageName())) {
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * 0 when there is no connection, otherwise the connected network's type plus one.
     */
    public static int isInternetConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // For example, TYPE_MOBILE (0) gives 1 and TYPE_WIFI (1) gives 2, which leaves 0 free to
        // mean offline.
        return info != null && info.isConnected() ? info.getType() + 1 : 0;
    }

    /**
     * The installed app's info, or null when it is not installed.
     */
    public static ApplicationInfo getInstalledApplicationInfo(String packageName, Context context) {
        try {
            // Flags 0 asks for the basic info only.
            return context.getPackageManager().getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static void setBackgroundDrawable(View view, Drawable drawable) {
        // setBackground needs API 16 or later.
        view.setBackground(drawable);
    }
}
