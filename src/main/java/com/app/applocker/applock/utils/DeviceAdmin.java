package com.app.applocker.applock.utils;

import android.app.admin.DeviceAdminReceiver;

/**
 * The device administrator the vault's settings turn on to prevent uninstalling the app; it asks
 * for no policy.
 */
public class DeviceAdmin extends DeviceAdminReceiver {
}
