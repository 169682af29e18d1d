/*
 * Checks that MainActivity's ad slots log their turns under the AdRotateManager tag at their own
 * intervals, and that destroying the activity stops every slot.
 */
package com.evvovio.adssdk.test;

import static org.junit.Assert.assertEquals;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private static List<String> turns() {
		return ShadowLog.getLogsForTag("AdRotateManager").stream().map(log -> log.msg).toList();
	}

	@Test
	public void slotsTurnAtTheirIntervalsUntilDestroyed() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
		assertEquals(List.of("bottom ad turn 1"), turns());
		ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
		// After 20 s, bottom has turned twice and full once, in firing order. So bottom's interval
		// lies in (6.7 s, 10 s] and full's in (10 s, 20 s].
		assertEquals(List.of("bottom ad turn 1", "full ad turn 1", "bottom ad turn 2"), turns());

		controller.destroy();
		// Clearing the log first limits the last check to turns that come after destroy.
		ShadowLog.clear();
		ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
		assertEquals(List.of(), turns());
	}
}
