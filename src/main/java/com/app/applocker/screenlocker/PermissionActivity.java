package com.app.applocker.screenlocker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

/**
 * Asks the user to allow drawing over other apps, then reports the answer through
 * LockscreenUtil's permission subject and closes.
 */
public class PermissionActivity extends Activity {

    private static final int REQUEST_OVERLAY = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Before Android M, overlays need no runtime grant, so the answer is reported at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getPackageName())), REQUEST_OVERLAY);
        } else {
            report();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not consulted. report re-checks canDrawOverlays for the real answer.
        if (requestCode == REQUEST_OVERLAY) {
            report();
        }
    }

    private void report() {
        // Always true before M. From M on, true only if the user granted the permission.
        LockscreenUtil.getInstance(this).getPermissionCheckSubject()
                .onNext(Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(this));
        // The activity has no UI of its own, so it closes once the answer is sent.
        finish();
    }
}
