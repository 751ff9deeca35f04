package com.google.ads.conversiontracking;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Google's conversion tracking SDK: it logs the conversion it is given and reports
 * it nowhere.
 */
public class AdWordsConversionReporter {

	public static void reportWithConversionId(Context context, String conversionId, String label, String value, boolean isRepeatable)
	{
		Log.i("AdWordsConversionReporter", "conversion " + conversionId + " label " + label + " value " + value + " repeatable " + isRepeatable);
	}
}
