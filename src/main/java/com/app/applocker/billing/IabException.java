package com.app.applocker.billing;

/**
 * Exception thrown when something went wrong with in-app billing.
 * An IabException has an associated IabResult (an error).
 * To determine what went wrong, call getResult() to get the IabResult.
 */
public class IabException extends Exception {
    /**
     * Holds the result passed at construction; getResult returns it unchanged.
     */
    IabResult mResult;

    public IabException(IabResult r) {
        this(r, null);
    }

    public IabException(int response, String message) {
        this(new IabResult(response, message));
    }

    public IabException(IabResult r, Exception cause) {
        // The message comes from the result, so r must be non-null or construction throws.
        super(r.getMessage(), cause);
        mResult = r;
    }

    public IabException(int response, String message, Exception cause) {
        this(new IabResult(response, message), cause);
    }

    /**
     * Returns the associated IabResult - an error.
     */
    public IabResult getResult() {
        return mResult;
    }
}
