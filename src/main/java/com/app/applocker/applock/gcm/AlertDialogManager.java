package com.app.applocker.applock.gcm;

/**
 * Helper of the push registration screens; the vault's screens keep one but call nothing on it.
 */
public class AlertDialogManager {
}
