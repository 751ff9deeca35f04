package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for Google's GCM client library on the device. The push service is not rebuilt:
 * register makes a new registration id itself and hands it to the app's GCMIntentService as the
 * service's registration callback would. The id is kept in the "com.google.android.gcm"
 * preferences, as the library keeps it.
 */
public final class GCMRegistrar {

	static final String INTENT_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	private static final String PROPERTY_REG_ID = "regId";

	/** The stand-in device always has the push service. */
	public static void checkDevice(Context context) {
	}

	/** The manifest is the app's own here, with nothing for the stand-in to check. */
	public static void checkManifest(Context context) {
	}

	public static void register(Context context, String senderId)
	{
		Intent intent = new Intent(INTENT_REGISTRATION);
		intent.setClassName(context, context.getPackageName() + ".GCMIntentService");
		intent.putExtra("registration_id", senderId + ":" + UUID.randomUUID());
		context.startService(intent);
	}

	/** The stored registration id, or "" when there is none. */
	public static String getRegistrationId(Context context)
	{
		// The real library also returns "" once the app's version code changes; this class never
		// checks the version.
		return preferences(context).getString(PROPERTY_REG_ID, "");
	}

	static void setRegistrationId(Context context, String regId)
	{
		preferences(context).edit().putString(PROPERTY_REG_ID, regId).commit();
	}

	public static void clearRegistrationId(Context context)
	{
		setRegistrationId(context, "");
	}

	private static SharedPreferences preferences(Context context)
	{
		return context.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE);
	}
}
