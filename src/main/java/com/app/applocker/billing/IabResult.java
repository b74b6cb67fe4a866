package com.app.applocker.billing;

/**
 * The store's answer to a billing request: its response code and a message for the user.
 */
public class IabResult {
    private final String mMessage;

    public IabResult(int response, String message) {
        // For example, response 7 with message "Owned" gives "Owned (response: 7)".
        mMessage = message + " (response: " + response + ")";
    }

    public String getMessage() {
        return mMessage;
    }
}
