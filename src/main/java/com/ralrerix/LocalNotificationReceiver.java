/*
 * Turns a scheduled alarm broadcast into a status-bar notification showing the message that
 * AndroidGCMPlugin.addLocalNofitication stored in the intent. Tapping the notification opens the
 * Unity activity. Each delivery also increments a counter in shared preferences, which
 * AndroidGCMPlugin.getLocalNotificationCount reads. Any failure is logged, and nothing is shown or
 * counted.
 */
package com.ralrerix;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.unity3d.player.UnityPlayerNativeActivity;

public class LocalNotificationReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String message = null;
		// Used as the PendingIntent request code when the intent carries no id.
		int id = 1;

		try {
			Bundle b = intent.getExtras();
			message = b.getString("notification_message");

			if (b.containsKey("notification_id"))
				id = b.getInt("notification_id");

			NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

			// Fallback icon; on Lollipop and later it is replaced by a drawable named
			// notification_icon, or by 0 if no such resource exists.
			int iconID = com.facebook.login.R.drawable.abc_ab_share_pack_mtrl_alpha;

			if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
				iconID = context.getResources().getIdentifier("notification_icon", "drawable", "com.ralrerix.battledarkchess");
			}

			Notification notification = new Notification(iconID, message, System.currentTimeMillis());
			// Auto-cancel removes the notification when tapped; insistent repeats its sound until
			// it is cancelled or opened.
			notification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_INSISTENT;

			Intent theIntent = new Intent(context, UnityPlayerNativeActivity.class);
			PendingIntent pendingIntent = PendingIntent.getActivity(context, id, theIntent, 0);

			// Set the info for the views that show in the notification panel.
			// Use application name as caption, use passed in message as description.

			String applicationName = null;
			PackageManager packageManager = context.getPackageManager();
			ApplicationInfo applicationInfo = null;

			try {
				// When the label cannot be looked up, the fixed application name is used as the
				// title instead.
				applicationInfo = packageManager.getApplicationInfo(AndroidGCMPlugin.Package_Name, 0);
			} catch (final PackageManager.NameNotFoundException e) {
				applicationInfo = null;
			}

			if (applicationInfo != null)
				applicationName = (String) packageManager.getApplicationLabel(applicationInfo);
			else
				applicationName = AndroidGCMPlugin.App_Name;

			notification.setLatestEventInfo(context, applicationName, message, pendingIntent);

			// Notification id 0 is fixed, so each new notification, including those posted by
			// GCMIntentService, replaces the previous one on screen.
			notificationManager.notify(0, notification);

			SharedPreferences preferences = context.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE);

			int receivedLocalNotificationCount = preferences.getInt(AndroidGCMPlugin.PrefLocalNotifCount, 0);
			// Read-increment-write: a missing value starts at 0, so the first delivery stores 1.
			// commit writes synchronously before onReceive returns.
			receivedLocalNotificationCount++;

			SharedPreferences.Editor editor = preferences.edit();
			editor.putInt(AndroidGCMPlugin.PrefLocalNotifCount, receivedLocalNotificationCount);
			editor.commit();

		} catch (final Exception e) {
			Log.e("LocalNotificationReceiver", "local notification not shown", e);
		}
	}
}
