package com.app.applocker.applock.fivestar;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

/**
 * Asks the user to rate the app with one to five stars. A rating above the upper bound opens the
 * app's store page; one at or below it writes to the support address instead. "Never", or any
 * rating, stops the dialog for good; "Not Now" starts the count of openings again.
 */
public class FiveStarsDialog implements DialogInterface.OnClickListener {

    /** Told when the user answers the dialog, whichever way. */
    public interface OnEventListener {
        void click();
    }

    private static final String PREFS = "five_stars";
    private static final String SP_DISABLED = "disabled";
    private static final String SP_NUM_OF_ACCESS = "numOfAccess";

    private final Context context;
    private final String supportEmail;
    private final OnEventListener onEventListener;
    private final SharedPreferences prefs;
    private String title = "Rate this app";
    private String rateText = "How much do you love our app?";
    private boolean isForceMode = false;
    /**
     * With the default of 4, only five stars reach the store page; one to four stars go to mail.
     */
    private int upperBound = 4;
    private ReviewListener reviewListener;
    private NegativeReviewListener negativeReviewListener;
    private RatingBar ratingBar;

    public FiveStarsDialog(Context context, String supportEmail, OnEventListener onEventListener) {
        this.context = context;
        this.supportEmail = supportEmail;
        this.onEventListener = onEventListener;
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public FiveStarsDialog setRateText(String rateText) {
        this.rateText = rateText;
        return this;
    }

    public FiveStarsDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    /** In force mode every rating, however low, goes to the store page. */
    public FiveStarsDialog setForceMode(boolean forceMode) {
        isForceMode = forceMode;
        return this;
    }

    public FiveStarsDialog setUpperBound(int upperBound) {
        this.upperBound = upperBound;
        return this;
    }

    public FiveStarsDialog setNegativeReviewListener(NegativeReviewListener listener) {
        negativeReviewListener = listener;
        return this;
    }

    public FiveStarsDialog setReviewListener(ReviewListener listener) {
        reviewListener = listener;
        return this;
    }

    /**
     * Counts this opening and shows the dialog once the count reaches numberOfAccess, unless the
     * user has already rated or chose "Never".
     */
    public FiveStarsDialog showAfter(int numberOfAccess) {
        if (prefs.getBoolean(SP_DISABLED, false)) {
            return this;
        }
        // Counted on every call, even past the threshold, so once it is reached the dialog shows
        // on each call until answered. With showAfter(3), the third call shows it, and after "Not
        // Now" the third call after that shows it again. Closing it with Back changes nothing
        // stored, so it shows again on the next call.
        int count = prefs.getInt(SP_NUM_OF_ACCESS, 0) + 1;
        prefs.edit().putInt(SP_NUM_OF_ACCESS, count).apply();
        if (count >= numberOfAccess) {
            show();
        }
        return this;
    }

    private void show() {
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        // 16 dp in pixels, so 32 px at density 2.0. The bottom is left unpadded.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, 0);
        TextView text = new TextView(context);
        text.setText(rateText);
        content.addView(text);
        ratingBar = new RatingBar(context);
        ratingBar.setNumStars(5);
        ratingBar.setStepSize(1);
        content.addView(ratingBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(content)
                .setPositiveButton("Ok", this)
                .setNegativeButton("Not Now", this)
                .setNeutralButton("Never", this)
                .show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // Step size 1 keeps the rating whole. Pressing Ok with no star set gives 0, which
            // takes the mail path unless force mode is on.
            int stars = (int) ratingBar.getRating();
            // Written before anything is launched, so the dialog stays off even if starting the
            // store page or mail throws.
            prefs.edit().putBoolean(SP_DISABLED, true).apply();
            if (stars > upperBound || isForceMode) {
                if (reviewListener != null) {
                    reviewListener.onReview(stars);
                }
                context.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())));
            } else {
                if (negativeReviewListener != null) {
                    negativeReviewListener.onNegativeReview(stars);
                }
                Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + supportEmail));
                mail.putExtra(Intent.EXTRA_SUBJECT, title + ": " + stars + " stars");
                context.startActivity(Intent.createChooser(mail, "Send feedback"));
            }
        } else if (which == DialogInterface.BUTTON_NEUTRAL) {
            prefs.edit().putBoolean(SP_DISABLED, true).apply();
        } else {
            // "Not Now", or any other button value, sets the count back to zero.
            prefs.edit().putInt(SP_NUM_OF_ACCESS, 0).apply();
        }
        // Called after every button, whichever way the user answered.
        if (onEventListener != null) {
            onEventListener.click();
        }
    }
}
