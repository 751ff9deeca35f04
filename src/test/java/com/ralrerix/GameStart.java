/*
 * Drives the app's plugins in one Robolectric pass, in the order a player session meets them:
 * launch, push registration, a local notification, a pushed message, the ad and conversion calls,
 * then an immersive reset. Nothing is asserted. Setting ShadowLog.stream to System.out sends every
 * Log line, including the SDK classes' lines, to the console next to the printed results.
 */
package com.ralrerix;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.google.android.gcm.GCMRegistrar;
import com.ralrerix.ads.AndroidAdsPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: plays Android's part and the game scripts' part against the device-registration
 * server that -DserverPath points at, and prints what each call gave back or showed. Left out of
 * the plain test run; README gives the command.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {

	@Test
	public void run()
	{
		ShadowLog.stream = System.out;

		// Android launches the game's activity.
		ImmersiveActivity activity = Robolectric.buildActivity(ImmersiveActivity.class).setup().get();
		System.out.println("activity launched, bars hidden: " + barsHidden(activity.findViewById(android.R.id.content)));

		// The game's scripts register for push; Android starts GCMIntentService with the callback.
		AndroidGCMPlugin gcm = AndroidGCMPlugin.getInstance();
		// serverPath must be given as a system property; the save request goes to that URL, for
		// example DeviceRegistrationServer running on its port.
		gcm.init(activity, System.getProperty("serverPath"));
		gcm.registerGCM();
		// Reuses the unit test's deliver so the registration callback and its save request finish
		// before the id is printed.
		AndroidGCMPluginTest.deliver(shadowOf(activity.getApplication()).getNextStartedService());
		System.out.println("registration id on the device: " + GCMRegistrar.getRegistrationId(activity));

		// A local notification, fired by its alarm, then counted.
		gcm.addLocalNofitication(activity, "Your pieces are waiting", 1, 1);
		ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
		// fireAlarm sends the alarm's pending intent at once, without waiting the scheduled
		// minute; idling the main looper then lets the work it started post the notification.
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		shadowOf(Looper.getMainLooper()).idle();
		// shownNotification reads id 0, and the unit tests show both local and pushed messages use
		// that id, so the later print shows whichever was posted last.
		System.out.println("local notification shown: " + shownNotification(activity));
		System.out.println("local notifications counted: " + gcm.getLocalNotificationCount(activity));

		// GCM delivers a pushed message.
		AndroidGCMPluginTest.deliver(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", "Your opponent moved"));
		System.out.println("pushed notification shown: " + shownNotification(activity));

		AndroidConversionTracking.getInstance().reportWithConversionId(activity, "958", "install", "1.0", false);
		AndroidAdsPlugin.getInstance().mopubInit(activity, "unit-24");

		activity.resetImmersiveMode();
		// ImmersiveActivityTest shows the bars are hidden again after 500 ms, so the main looper
		// is idled exactly that long.
		ShadowLooper.idleMainLooper(500, MILLISECONDS);
		System.out.println("bars hidden again: " + barsHidden(activity.getWindow().getDecorView()));
	}

	private static boolean barsHidden(View view)
	{
		// True only when all three flags in BARS_HIDDEN are set, not just some of them.
		return (view.getSystemUiVisibility() & ImmersiveActivityTest.BARS_HIDDEN) == ImmersiveActivityTest.BARS_HIDDEN;
	}

	private static CharSequence shownNotification(Context context)
	{
		return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0).tickerText;
	}
}
