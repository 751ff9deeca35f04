/*
 * Receives GCM callbacks for registration, unregistration, errors and incoming messages. It
 * forwards registration changes to AndroidGCMPlugin, which tells the server, and shows non-empty
 * pushed messages as a notification that opens the Unity activity.
 */
package com.ralrerix.battledarkchess;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;
import com.ralrerix.AndroidGCMPlugin;
import com.unity3d.player.UnityPlayerActivity;

public class GCMIntentService extends GCMBaseIntentService {

    private AndroidGCMPlugin gcmPlugin = null;

    public GCMIntentService() {
        // The sender id passed to the base class must match the one AndroidGCMPlugin.registerGCM
        // registers with.
        super(AndroidGCMPlugin.Sender_ID);

        // This is the shared plugin instance, so its serverPath is set only if init already ran in
        // this process.
        gcmPlugin = AndroidGCMPlugin.getInstance();
    }

    @Override
    protected void onError(Context context, String errorId) {
        Log.w("GCMIntentService-onError", errorId);
        if (gcmPlugin.settingsActivityHandler != null) {
            // A -1 message tells a waiting settings screen that registration failed; if no handler
            // is set, the error is only logged.
            gcmPlugin.settingsActivityHandler.sendEmptyMessage(-1);
        }
    }

    @Override
    protected void onMessage(Context context, Intent intent) {
        Log.w("GCMIntentService", "onMessage");
        Bundle bundle = intent.getExtras();
        if( bundle != null ) {
            String message = intent.getStringExtra("message");

            // Pushes without a "message" extra, or with an empty one, are ignored.
            if (message != null && !message.equals("")) {
                // Show local message notification on notification panel
                NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);

                Notification notification = new Notification(R.drawable.abc_ab_share_pack_mtrl_alpha, message, System.currentTimeMillis());
                notification.flags |= Notification.FLAG_AUTO_CANCEL;

                Intent notificationIntent = new Intent(this, UnityPlayerActivity.class);
                // Request code 0 with no flags means every push notification reuses the same
                // PendingIntent.
                PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

                // Set the info for the views that show in the notification panel.
                // Use application name as caption, use passed in message as description.

                String applicationName = null;
                final PackageManager packageManager = context.getPackageManager();
                ApplicationInfo applicationInfo = null;

                try {
                    applicationInfo = packageManager.getApplicationInfo(AndroidGCMPlugin.Package_Name, 0);
                } catch (final PackageManager.NameNotFoundException e) {
                    applicationInfo = null;
                }

                if (applicationInfo != null)
                    applicationName = (String) packageManager.getApplicationLabel(applicationInfo);
                else
                    applicationName = AndroidGCMPlugin.App_Name;

                notification.setLatestEventInfo(this, applicationName, message, pendingIntent);

                // Shares notification id 0 with LocalNotificationReceiver, so the newest
                // notification of either kind replaces the last.
                notificationManager.notify(0, notification);
            }
        }
    }

    @Override
    protected void onRegistered(Context context, String registrationId) {
        Log.w("GCMIntentService-onRegistered", registrationId);
        // The returned success value is ignored, so a failed server save is not retried here.
        gcmPlugin.saveRegistrationId(context, registrationId);
    }

    @Override
    protected void onUnregistered(Context context, String registrationId) {
        Log.w("GCMIntentService-onUnregistered", "got here!");
        gcmPlugin.deleteRegistrationId(context, registrationId);
        // The local id is cleared after the server call, so registerGCM will request a new
        // registration next time.
        GCMRegistrar.clearRegistrationId(context);
    }
}
