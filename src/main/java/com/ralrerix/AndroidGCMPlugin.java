/*
 * Registers the device for push messages and saves or removes the resulting registration id on a
 * server over HTTP GET. It also schedules local notifications with the alarm service and reads how
 * many have been received. init must run first: it supplies the server base path and the context
 * that registerGCM uses. The registration id arrives later, asynchronously, in GCMIntentService,
 * which calls back into saveRegistrationId or deleteRegistrationId. The local notification count
 * lives in the same preferences file that LocalNotificationReceiver increments.
 */
package com.ralrerix;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;

import com.google.android.gcm.GCMRegistrar;

import java.util.Calendar;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class AndroidGCMPlugin {
	public static final String PrefLocalNotifCount = "lnoti_count";
	private static AndroidGCMPlugin instance = null;

	public static final String Sender_ID = "468440523105";

	/**
	 * Set by init, then replaced by whichever context saveRegistrationId or deleteRegistrationId
	 * last received; registerGCM reads it.
	 */
	private Context context;
	private String serverPath;

	private AndroidGCMPlugin() {

	}

	public Handler settingsActivityHandler;

	public static AndroidGCMPlugin getInstance()
	{
		if (instance == null)
			instance = new AndroidGCMPlugin();

		return instance;
	}

	/**
	 * serverPath is used as a plain prefix, so it must end where a script name can follow
	 * directly, for example with a slash.
	 */
	public void init(Context context, String serverPath)
	{
		this.context = context;
		this.serverPath = serverPath;
	}

	// register device
	public boolean saveRegistrationId(Context context, String regID)
	{
		this.context = context;
		boolean result = false;

		// An empty or null id means the registrar has no id yet, so nothing is sent.
		if (regID == null || regID.equals(""))
			return false;

		DefaultHttpClient httpClient = new DefaultHttpClient();
		try {

			String urlString = serverPath + "gcm_save_device.php?reg_id=";
			urlString = urlString + regID;

			HttpGet httpGet = new HttpGet(urlString);
			HttpResponse hr = httpClient.execute(httpGet);

			// Success needs all of these: status 200, a non-empty body, and a JSON device_id of 0
			// or more. For example, {"device_id": 12} gives true and {"device_id": -1} gives
			// false. A missing key or invalid JSON throws, and the catch turns that into false.
			if (hr.getStatusLine().getStatusCode() == 200)
			{
				String httpResult = EntityUtils.toString(hr.getEntity());

				if (httpResult != null && !httpResult.equals(""))
				{
					JSONObject jo = new JSONObject(httpResult);
					int deviceID = jo.getInt("device_id");

					if (deviceID > -1 )
						result = true;
				}
			}

		} catch (Exception e) {
			result = false;
		} finally {
			// Runs on every path, including exceptions, so each call's client releases its
			// connections.
			httpClient.getConnectionManager().shutdown();
		}

		return result;
	}

	// unregister device
	public boolean deleteRegistrationId(Context context, String regID)
	{
		this.context = context;
		boolean result = false;

		if (regID.equals(""))
			return false;

		DefaultHttpClient httpClient = new DefaultHttpClient();
		try {

			String urlString = serverPath + "gcm_delete_device.php?reg_id=";
			urlString = urlString + regID;

			HttpGet httpGet = new HttpGet(urlString);
			HttpResponse hr = httpClient.execute(httpGet);

			if (hr.getStatusLine().getStatusCode() == 200)
			{
				String httpResult = EntityUtils.toString(hr.getEntity());

				if (httpResult != null && !httpResult.equals(""))
				{
					JSONObject jo = new JSONObject(httpResult);
					// The result is the server's own success flag; a body without that key throws
					// and ends as false.
					result = jo.getBoolean("success");
				}
			}

		} catch (Exception e) {
			result = false;
		} finally {
			httpClient.getConnectionManager().shutdown();
		}

		return result;
	}

	public void registerGCM()
	{
		// Both checks come from the GCM helper library and throw when the device or the manifest
		// cannot use GCM, so registration stops there.
		GCMRegistrar.checkDevice(context);
		GCMRegistrar.checkManifest(context);

		final String regId = GCMRegistrar.getRegistrationId(context);
		// An empty stored id means this app is not registered yet; the new id is delivered later
		// to GCMIntentService.onRegistered.
		if (regId.equals("")) {
			GCMRegistrar.register(context, Sender_ID);
		} else {
			System.out.println("already registered gcm");
		}
	}

	public void addLocalNofitication(Context context, String message, int delayMinute, int id) {

		Calendar cal = Calendar.getInstance();
		// Fires delayMinute minutes from now; a call at 10:00 with 30 sets the alarm for 10:30.
		cal.add(Calendar.MINUTE, delayMinute);

		Intent intent = new Intent(context, LocalNotificationReceiver.class);
		intent.putExtra("notification_id", id);
		intent.putExtra("notification_message", message);
		// The id serves as both the request code and an extra, so a new call with the same id
		// replaces that id's pending alarm instead of adding a second one.
		PendingIntent sender = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

		if (sender != null) {
			// Both the alarm and the old PendingIntent are cancelled before a fresh one is created
			// below with FLAG_CANCEL_CURRENT.
			am.cancel(sender);
			sender.cancel();
		}

		sender = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        // RTC_WAKEUP uses wall-clock time and wakes the device when the alarm fires.
        am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), sender);
	}

	public int getLocalNotificationCount(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE);
		// Returns 0 until LocalNotificationReceiver has stored a count.
		return prefs.getInt(PrefLocalNotifCount, 0);
	}

	public static final String App_Name = "Dark Chess";
	public static final String Package_Name = "com.ralrerix.battledarkchess";
	public static final String GSF_PACKAGE = "com.google.android.gsf";
	public static final String REQUEST_REGISTRATION_INTENT = "com.google.android.c2dm.intent.REGISTER";
}
