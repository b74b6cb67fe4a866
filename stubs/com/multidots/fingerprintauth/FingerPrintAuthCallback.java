package com.multidots.fingerprintauth;

import android.hardware.fingerprint.FingerprintManager;

/**
 * Replacement for the fingerprint library's callback (the library is not served): the outcomes
 * FingerPrintAuthHelper reports.
 */
public interface FingerPrintAuthCallback {

    void onNoFingerPrintHardwareFound();

    void onNoFingerPrintRegistered();

    void onBelowMarshmallow();

    void onAuthSuccess(FingerprintManager.CryptoObject cryptoObject);

    /**
     * 456: the finger was not recognised; 566: the sensor gave up (locked out or cancelled); 843: a
     * hint for the user, in errorMessage.
     */
    void onAuthFailed(int errorCode, String errorMessage);
}
