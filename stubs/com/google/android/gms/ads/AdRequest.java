package com.google.android.gms.ads;

/**
 * Stand-in for the mobile ads SDK's request (an ad service, not rebuilt here): it only carries the
 * test devices the caller names; no ad is ever fetched with it.
 */
public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        /**
         * The id is dropped, unlike the SDK's builder.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
