package com.app.applocker.applock.receiver;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.app.applocker.LaunchActivity;
import com.app.applocker.R;
import com.app.applocker.applock.utils.Constant;
import com.app.applocker.applock.utils.Utils;

import java.util.List;

/**
 * Decides whether to post the "new theme" notification, based on the service flag and the current
 * foreground app.
 */
public class onNotificationReceiver extends
		BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Nothing happens while the stored service flag equals 1.
		if (Utils.getIntegerFromUserDefaults(context,
				Constant.IS_SERVICE_RUNNING) != 1) {
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			// Only the single top task is requested, so index 0 is the foreground task; the list is
			// empty when this app has no task.
			List< ActivityManager.RunningTaskInfo > task = am.getRunningTasks(1);
			// When this app is on top, isapp is "" and generateNotification posts nothing;
			// any other top package gets a notification.
			if(!task.isEmpty() && task.get(0).topActivity.getPackageName().equalsIgnoreCase(context.getPackageName())){
				Log.e("notification", "i got notifcation");
				 generateNotification(context, "Secret Applock",
						"Try With New Theme", "","");
			}else{
				generateNotification(context, "Secret Applock",
						"Try With New Theme", "","1");
				Log.e("notification", "i got notifcation");
			}
		}
	}

	// Posts the notification only when isapp is "1"
	private static void generateNotification(Context context, String title,
			String message, String image_url, String isapp) {
		
		// Any value other than "1" returns without posting.
		if (isapp.equals("1")) {
		
			Log.e("notification", "true");
			NotificationManager notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			Intent notificationIntent = new Intent(context, LaunchActivity.class);
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
			// extras on each post.
			PendingIntent intent = PendingIntent.getActivity(context, 0,
					notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			Notification notification;
	
				notification = new NotificationCompat.Builder(context)
						.setSmallIcon(R.drawable.icon_notification)
						.setContentTitle(context.getResources().getString(R.string.app_name))
						.setContentText(message).setContentIntent(intent)
						.build();

			// Auto-cancel removes the notification once the user taps it.
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			// The fixed id 3584 makes each new post replace the previous one instead of stacking.
			notificationManager.notify(3584, notification);
		}
	}

}
