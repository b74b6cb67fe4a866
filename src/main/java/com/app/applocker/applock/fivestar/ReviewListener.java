package com.app.applocker.applock.fivestar;

/**
 * Told of a rating above the dialog's upper bound.
 */
public interface ReviewListener {
    /**
     * stars is the rating the user gave, above the bound.
     */
    void onReview(int stars);
}
