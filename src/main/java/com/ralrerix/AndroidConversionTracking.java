/*
 * Reports an AdWords conversion on the UI thread of the activity passed in. Callers reach it
 * through one lazily created shared instance.
 */
package com.ralrerix;

import android.app.Activity;
import android.content.Context;

import com.google.ads.conversiontracking.AdWordsConversionReporter;

public class AndroidConversionTracking {

	private static AndroidConversionTracking instance = null;

	public static AndroidConversionTracking getInstance()
	{
		if (instance == null)
			instance = new AndroidConversionTracking();

		return instance;
	}

	/**
	 * The context must be an Activity because the cast is what gives access to runOnUiThread; any
	 * other Context type throws ClassCastException before anything is reported.
	 */
	public void reportWithConversionId(final Context context, final String id, final String label, final String value, final boolean isRepeatableConversion)
	{
		((Activity)context).runOnUiThread(new Runnable()
		{
			@Override
			public void run () {
				AdWordsConversionReporter.reportWithConversionId(context, id, label, value, isRepeatableConversion);
			}
		});
	}

}
