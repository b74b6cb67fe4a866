/*
 * Keeps a foreground service running with an ongoing notification that reports the locked state
 * and opens MainActivity when tapped. Every start command rebuilds the notification and calls
 * startForeground with the same id, so repeated starts update one notification and do not add new
 * ones.
 */
package com.app.applocker.service;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.app.applocker.MainActivity;
import com.app.applocker.R;

public class ApplicationLockNotificationService extends Service {

    @Override
    public IBinder onBind(Intent arg0) {
        // Returning null means clients cannot bind; the service is only started.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Intent i = new Intent(this, MainActivity.class);
        // Request code 0 and flags 0 are used, so a tap launches MainActivity.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, i, 0);

        String title = getString(R.string.notification_title);
        String text = getString(R.string.notification_state_locked);

        NotificationCompat.Builder mNotifyBuilder = new NotificationCompat.Builder(this);
        mNotifyBuilder.setSmallIcon(R.mipmap.ic_launcher);
        mNotifyBuilder.setContentTitle(title);
        mNotifyBuilder.setContentText(text);
        mNotifyBuilder.setWhen(System.currentTimeMillis());
        mNotifyBuilder.setContentIntent(contentIntent);
        mNotifyBuilder.setOngoing(true);

        // A fixed id is used so that every start replaces the same notification.
        final int notify = 11259186;
        Log.d("", "Starting fg");
        this.startForeground(notify, mNotifyBuilder.build());

        // With START_NOT_STICKY, the system does not recreate the service after killing it unless
        // new start requests are pending.
        return START_NOT_STICKY;
    }

    /**
     * Starts this service. On Android O and later it uses startForegroundService, which requires a
     * prompt startForeground call; onStartCommand makes that call.
     */
    public static void removeAppLockNotification(Context context) {
        Intent intent = new Intent(context, ApplicationLockNotificationService.class);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }
}
