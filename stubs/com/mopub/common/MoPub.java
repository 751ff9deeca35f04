package com.mopub.common;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the MoPub ad SDK: it logs the ad unit id it is started with, loads no ads and
 * reports nothing anywhere.
 */
public class MoPub {

	public static void initializeSdk(Context context, SdkConfiguration sdkConfiguration, Object initializationListener)
	{
		// The listener is never called, unlike in MoPub's SDK.
		Log.i("MoPub", "initializeSdk with ad unit " + sdkConfiguration.adUnitId);
	}
}
