/*
 * Checks, under Robolectric, that the conversion-tracking and MoPub wrappers pass their arguments
 * on to the SDK classes, by reading the Log lines those classes write.
 */
package com.ralrerix;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.ralrerix.ads.AndroidAdsPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

	@Test
	public void aConversionIsReportedOnTheUiThread()
	{
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AndroidConversionTracking.getInstance().reportWithConversionId(activity, "958", "install", "1.0", false);

		assertEquals("conversion 958 label install value 1.0 repeatable false", ShadowLog.getLogsForTag("AdWordsConversionReporter").get(0).msg);
	}

	@Test
	public void mopubStartsWithTheAdUnitId()
	{
		AndroidAdsPlugin.getInstance().mopubInit(RuntimeEnvironment.getApplication(), "unit-24");

		// The expected text is the line MoPub.initializeSdk logs, built from the ad unit id handed
		// to mopubInit.
		assertEquals("initializeSdk with ad unit unit-24", ShadowLog.getLogsForTag("MoPub").get(0).msg);
	}
}
