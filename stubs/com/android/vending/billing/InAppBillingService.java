package com.android.vending.billing;

import android.os.Bundle;

/**
 * Stand-in for the app store's in-app billing service (a billing service, not rebuilt here): it
 * sells nothing, so every purchase request is answered with billing unavailable.
 */
public class InAppBillingService {

    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle answer = new Bundle();
        // Always code 3 and no buy intent, even where the real service could sell.
        answer.putInt(RESPONSE_CODE, BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE);
        return answer;
    }
}
