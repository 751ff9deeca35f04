/*
 * Checks that ImmersiveActivity hides the status and navigation bars on launch, and that after
 * resetImmersiveMode it hides them again once 500 ms have passed on the main looper.
 */
package com.ralrerix;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ImmersiveActivityTest {

	/**
	 * The three flags that together mean the bars are hidden; masking with them ignores other
	 * visibility bits, and GameStart reuses this constant.
	 */
	static final int BARS_HIDDEN = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;

	@Test
	public void launchHidesTheSystemBars()
	{
		ImmersiveActivity activity = Robolectric.buildActivity(ImmersiveActivity.class).setup().get();

		assertSame(activity, ImmersiveActivity.mContext);
		assertEquals(BARS_HIDDEN, activity.findViewById(android.R.id.content).getSystemUiVisibility() & BARS_HIDDEN);
	}

	@Test
	public void resetHidesTheBarsAgainHalfASecondLater()
	{
		ImmersiveActivity activity = Robolectric.buildActivity(ImmersiveActivity.class).setup().get();
		View decorView = activity.getWindow().getDecorView();

		activity.resetImmersiveMode();
		ShadowLooper.idleMainLooper(499, MILLISECONDS);
		// At 499 ms the decor view must still have none of the flags.
		assertEquals(0, decorView.getSystemUiVisibility() & BARS_HIDDEN);

		ShadowLooper.idleMainLooper(1, MILLISECONDS);
		assertEquals(BARS_HIDDEN, decorView.getSystemUiVisibility() & BARS_HIDDEN);
	}
}
