/*
 * Checks AndroidGCMPlugin's local notifications. addLocalNofitication schedules one RTC_WAKEUP
 * alarm per id, a fired alarm posts the message with the app's notification icon, and
 * getLocalNotificationCount counts the notifications shown. Alarms are fired by hand through
 * Robolectric's alarm shadow instead of waiting for them.
 */
package com.ralrerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.ralrerix.battledarkchess.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class LocalNotificationTest {

	private final AndroidGCMPlugin plugin = AndroidGCMPlugin.getInstance();
	private final Application app = RuntimeEnvironment.getApplication();
	private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

	private void fireNextAlarm()
	{
		// Fires the earliest scheduled alarm at once, then idles the main looper so the work it
		// triggers runs before the checks.
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void addSchedulesOneAlarmPerIdMinutesAhead()
	{
		long before = System.currentTimeMillis();
		plugin.addLocalNofitication(app, "Come back", 90, 7);
		// The same id 7 again is expected to replace the first alarm, so ids 7 and 8 leave two
		// alarms.
		plugin.addLocalNofitication(app, "Come back soon", 90, 7);
		plugin.addLocalNofitication(app, "Daily reward", 90, 8);

		assertEquals(2, alarms.getScheduledAlarms().size());
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getScheduledAlarms().get(0);
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
		// The third argument is in minutes: 90 gives 90 * 60000 = 5,400,000 ms after the call,
		// bounded by clock readings taken before and after.
		assertTrue(alarm.triggerAtTime >= before + 90 * 60000 && alarm.triggerAtTime <= System.currentTimeMillis() + 90 * 60000);
	}

	@Test
	public void theFiredAlarmShowsTheMessage()
	{
		plugin.addLocalNofitication(app, "Come back", 1, 7);
		fireNextAlarm();

		Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
		assertEquals("Come back", notification.tickerText.toString());
		assertEquals(R.drawable.notification_icon, notification.icon);
	}

	@Test
	public void eachShownNotificationIsCounted()
	{
		assertEquals(0, plugin.getLocalNotificationCount(app));
		plugin.addLocalNofitication(app, "Come back", 1, 7);
		plugin.addLocalNofitication(app, "Daily reward", 2, 8);
		// Alarms fire in time order, 1 minute then 2, and each notification shown raises the count
		// by one.
		fireNextAlarm();
		fireNextAlarm();

		assertEquals(2, plugin.getLocalNotificationCount(app));
	}
}
