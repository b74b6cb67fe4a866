package com.app.applocker.applock.fivestar;

/**
 * Told of a rating at or below the dialog's upper bound.
 */
public interface NegativeReviewListener {
    /**
     * stars is the rating the user gave.
     */
    void onNegativeReview(int stars);
}
