/*
 * Checks Analytics against EasyTracker.instance, whose hits list holds each sent hit as a map of
 * parameter keys; lastHit reads the newest one. One test follows the launcher's start, an event,
 * an exception and the stop that ends the foreground state. The other checks how values are
 * bucketed into ranges.
 */
package com.welnerix.paperback.analytics;

import static org.junit.Assert.*;

import com.google.analytics.tracking.android.EasyTracker;
import com.welnerix.paperback.balesianmotion.LauncherActivity;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
	static Map<String, String> lastHit(EasyTracker tracker) {
		// Fails with an index error if no hit has been sent yet.
		return tracker.hits.get(tracker.hits.size() - 1);
	}

	/** The launcher's start turns tracking on and is tracked, then events, exceptions and its stop. */
	@Test
	public void tracksTheLauncher() throws InterruptedException {
		ActivityController<LauncherActivity> c = Robolectric.buildActivity(LauncherActivity.class).setup();
		EasyTracker tracker = EasyTracker.instance;
		assertTrue(tracker.inForeground);
		assertEquals("appview", lastHit(tracker).get("&t"));
		assertEquals("Launcher!", lastHit(tracker).get("&cd"));

		Analytics.trackEventWithValue("Settings", "quality", "High", 3L);
		Map<String, String> event = lastHit(tracker);
		// Hit type, &ec, &ea, &el and &ev are joined into one string so a single comparison checks
		// all five.
		assertEquals("event Settings quality High 3", event.get("&t") + " " + event.get("&ec") + " " + event.get("&ea") + " " + event.get("&el") + " " + event.get("&ev"));
		Analytics.trackException(c.get(), new IllegalStateException("x"));
		assertEquals("exception", lastHit(tracker).get("&t"));
		assertEquals("1", lastHit(tracker).get("&exf"));
		// The description starts with the exception's simple class name, followed by the class and
		// method where it was created.
		assertTrue(lastHit(tracker).get("&exd").startsWith("IllegalStateException (@AnalyticsTest:tracksTheLauncher:"));

		tracker.activitiesActive = 1; // only this activity counts as started (others in the run were never stopped)
		c.pause().stop();
		assertEquals(0, tracker.activitiesActive);
		// The foreground state ends some time after the last activity stops, so this polls for up
		// to 5 s.
		for(int i = 0; i < 50 && tracker.inForeground; i++) {
			Thread.sleep(100);
		}
		assertFalse(tracker.inForeground);
	}

	@Test
	public void formatRangeBucketsWideRanges() {
		// In 0-99, 37 lands in [30]-[39] and 99 in [90]-[99]; in 0-10 the value 7 is kept alone.
		assertEquals("[30]-[39]", Analytics.formatRange(0, 99, 37));
		assertEquals("[90]-[99]", Analytics.formatRange(0, 99, 99));
		assertEquals("[19]-[20]", Analytics.formatRange(1, 20, 20));
		assertEquals("[7]", Analytics.formatRange(0, 10, 7));
	}
}
