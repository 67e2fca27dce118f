/*
 * Drives wallpaper engines from HostDevice and checks, through the strings in NativeEngine.calls,
 * that rendering, offsets, touches, size, rotation, lifecycle and performance level reach the
 * native side. Each test starts with an empty call list, and closeEngines stops every engine
 * afterwards, so counts belong to one test. The helpers count calls by prefix under the list's
 * lock, measure renders over real sleeps, poll for a given call, and write the performance level
 * into the shared preferences.
 */
package com.welnerix.paperback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.WindowManager;

import android.preference.Preference;

import com.google.analytics.tracking.android.EasyTracker;
import com.welnerix.paperback.balesianmotion.SettingsActivity;

import java.time.Duration;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.HostDevice;
import standin.NativeEngine;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
	/**
	 * Matches by prefix, so count("nativePause") counts nativePause() whatever its arguments; the
	 * lock keeps other threads from changing the list during the loop.
	 */
	private static int count(String call) {
		synchronized (NativeEngine.calls) {
			int n = 0;
			for (String c : NativeEngine.calls)
				n += c.startsWith(call) ? 1 : 0;
			return n;
		}
	}

	/** Renders seen during ms of real time. */
	private static int rendersIn(long ms) throws InterruptedException {
		int n = count("nativeRender");
		Thread.sleep(ms);
		return count("nativeRender") - n;
	}

	/**
	 * Polls every 10 ms for up to 300 tries, about 3 s, and the call must match exactly; the
	 * failure message includes the whole list so a miss shows what did arrive.
	 */
	private static void waitFor(String call) throws InterruptedException {
		for (int i = 0; i < 300 && !NativeEngine.calls.contains(call); i++)
			Thread.sleep(10);
		assertTrue(call + " in " + NativeEngine.calls, NativeEngine.calls.contains(call));
	}

	/**
	 * The level is stored as a string, and commit writes it at once so the running engine can pick
	 * it up.
	 */
	private static void setLevel(int level) {
		RuntimeEnvironment.getApplication().getSharedPreferences("PaperbackPreferences", 0).edit()
				.putString("pref_key_performancelevel", "" + level).commit();
	}

	/**
	 * Each event keeps the gesture's down time and stamps the current uptime; the main looper is
	 * then advanced by idleMs so delayed messages, such as tap confirmation or long press, can
	 * run.
	 */
	private static void touch(WallpaperService.Engine e, int action, float y, long down, long idleMs) {
		MotionEvent ev = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, 100, y, 0);
		e.onTouchEvent(ev);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(idleMs));
	}

	@Before
	public void clearCalls() {
		NativeEngine.calls.clear();
	}

	@After
	public void closeEngines() {
		HostDevice.stopAll();
	}

	@Test
	public void rendersAtLevelIntervalAndStopsWhenHidden() throws Exception {
		setLevel(0); // LowPower: 100 ms
		WallpaperService.Engine engine = HostDevice.startEngine(false, 480, 800);
		engine.onVisibilityChanged(true);
		// At 100 ms per frame, 600 ms would give 6 renders; the 3-9 range allows for start-up and
		// scheduling jitter.
		int n = rendersIn(600);
		assertTrue("renders " + n, n >= 3 && n <= 9);
		assertEquals(1, count("nativeCreateGL"));
		engine.onVisibilityChanged(false);
		// The pause must come after the last render, so no frame is drawn once the engine is
		// hidden.
		assertTrue(NativeEngine.calls.indexOf("nativePause()") > NativeEngine.calls.lastIndexOf("nativeRender()"));
		assertEquals(0, rendersIn(250));
	}

	@Test
	public void offsetsReachEnginePreviewPinsX() throws Exception {
		WallpaperService.Engine home = HostDevice.startEngine(false, 480, 800);
		// true makes this a preview engine, and its x offset arrives as 0.5 instead of 0.25; this
		// is the pinning the test name means.
		WallpaperService.Engine preview = HostDevice.startEngine(true, 480, 800);
		home.onOffsetsChanged(0.25f, 0f, 0.5f, 0f, -120, 0);
		preview.onOffsetsChanged(0.25f, 0f, 0.5f, 0f, -120, 0);
		assertTrue(NativeEngine.calls.contains("nativeOnOffsetsChanged(0.25, 0.0, 0.5, 0.0, -120, 0)"));
		assertTrue(NativeEngine.calls.contains("nativeOnOffsetsChanged(0.5, 0.0, 0.5, 0.0, -120, 0)"));
		// Queued events still run on a hidden engine's paused GL thread.
		home.onVisibilityChanged(true);
		home.onVisibilityChanged(false);
		// This offset is sent after the engine is hidden, and the assertion shows it is still
		// delivered.
		home.onOffsetsChanged(1f, 0f, 0.5f, 0f, -240, 0);
		assertTrue(NativeEngine.calls.contains("nativeOnOffsetsChanged(1.0, 0.0, 0.5, 0.0, -240, 0)"));
	}

	@Test
	public void touchesReachGestureListener() throws Exception {
		WallpaperService.Engine e = HostDevice.startEngine(false, 480, 800);
		long t = SystemClock.uptimeMillis();
		// The 400 ms idle after the up gives the tap time to be confirmed as a single tap.
		touch(e, MotionEvent.ACTION_DOWN, 200, t, 50);
		touch(e, MotionEvent.ACTION_UP, 200, t, 400);
		assertTrue(NativeEngine.calls.contains("nativeOnGestureDown(100.0, 200.0)"));
		assertTrue(NativeEngine.calls.contains("nativeOnGestureSingleTapUp(100.0, 200.0)"));
		assertTrue(NativeEngine.calls.contains("nativeOnGestureSingleTapConfirmed(100.0, 200.0)"));
		t = SystemClock.uptimeMillis();
		// Two taps at the same place, 60 ms apart, form a double tap.
		touch(e, MotionEvent.ACTION_DOWN, 210, t, 50);
		touch(e, MotionEvent.ACTION_UP, 210, t, 60);
		t = SystemClock.uptimeMillis();
		touch(e, MotionEvent.ACTION_DOWN, 210, t, 0);
		touch(e, MotionEvent.ACTION_UP, 210, t, 400);
		assertTrue(NativeEngine.calls.contains("nativeOnGestureDoubleTap(100.0, 210.0)"));
		t = SystemClock.uptimeMillis();
		// Holding down for 1000 ms before the up yields a long press.
		touch(e, MotionEvent.ACTION_DOWN, 220, t, 1000);
		touch(e, MotionEvent.ACTION_UP, 220, t, 400);
		assertTrue(NativeEngine.calls.contains("nativeOnGestureLongPress(100.0, 220.0)"));
		t = SystemClock.uptimeMillis();
		touch(e, MotionEvent.ACTION_DOWN, 200, t, 10);
		// Moving from y 200 to 300 is reported as a scroll of (0, -100): previous position minus
		// current.
		touch(e, MotionEvent.ACTION_MOVE, 300, t, 10);
		touch(e, MotionEvent.ACTION_UP, 300, t, 400);
		assertTrue(NativeEngine.calls.contains("nativeOnGestureScroll(0.0, -100.0)"));
	}

	@Test
	public void sizeAndRotationReachEngine() throws Exception {
		WallpaperService.Engine e = HostDevice.startEngine(false, 480, 800);
		// The first resize carries the surface size and rotation 0.
		waitFor("nativeResize(480, 800, 0)");
		e.onVisibilityChanged(true);
		// The display rotation is picked up only later: the assertions show it is unseen after
		// about 500 ms but arrives within the following wait.
		shadowOf(((WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay()).setRotation(Surface.ROTATION_90);
		SystemClock.sleep(300);
		rendersIn(200);
		assertFalse("noticed before 500 ms", NativeEngine.calls.contains("nativeResize(480, 800, 1)"));
		SystemClock.sleep(300);
		waitFor("nativeResize(480, 800, 1)");
		// The new 800x480 surface size is sent together with the rotation already known, 1.
		e.onSurfaceChanged(e.getSurfaceHolder(), 0, 800, 480);
		waitFor("nativeResize(800, 480, 1)");
	}

	@Test
	public void surfaceAndEngineLifecycle() throws Exception {
		WallpaperService.Engine a = HostDevice.startEngine(false, 480, 800);
		a.onVisibilityChanged(true);
		// Losing the surface pauses even a visible engine, and no renders follow.
		a.onSurfaceDestroyed(a.getSurfaceHolder());
		assertTrue(count("nativePause") > 0);
		assertEquals(0, rendersIn(150));
		a.onSurfaceCreated(a.getSurfaceHolder());
		// Two resumes: one when the engine became visible and one for the new surface.
		assertEquals(2, count("nativeResume"));
		assertTrue(rendersIn(300) > 0);
		// Engine destroyed first: the client lives until its surface goes too.
		a.onDestroy();
		assertEquals(0, count("nativeDestroyClient"));
		a.onSurfaceDestroyed(a.getSurfaceHolder());
		assertEquals(1, count("nativeDestroyClient"));
		// Once engine and surface are both gone the engine's record is dropped, so a later offset
		// change throws IllegalStateException.
		try {
			a.onOffsetsChanged(0f, 0f, 0f, 0f, 0, 0);
			fail("record kept");
		} catch (IllegalStateException expected) {
		}
		// Surface destroyed first.
		WallpaperService.Engine b = HostDevice.startEngine(false, 480, 800);
		b.onSurfaceDestroyed(b.getSurfaceHolder());
		assertEquals(1, count("nativeDestroyClient"));
		b.onDestroy();
		// Whichever of surface and engine goes last destroys the client, once per engine.
		assertEquals(2, count("nativeDestroyClient"));
	}

	@Test
	public void performanceLevelRestartsLoops() throws Exception {
		setLevel(2);
		WallpaperService.Engine e = HostDevice.startEngine(false, 480, 800);
		e.onVisibilityChanged(true);
		setLevel(4); // Unrestricted: 10 ms
		// A level change while running must restart the loop at the new interval: 400 ms at 10 ms
		// allows 40 frames, so at least 15 are required, while at 100 ms it allows 4, so at most
		// 6.
		int fast = rendersIn(400);
		setLevel(0); // LowPower: 100 ms
		int slow = rendersIn(400);
		assertTrue(fast + " vs " + slow, fast >= 15 && slow <= 6);
	}

	/**
	 * Counts hits whose &ec is AppliedPrefs and whose &ea is performancelevel, reading from an
	 * array copy of the hits list.
	 */
	private static int applied() {
		int n = 0;
		for (Map<String, String> hit : EasyTracker.instance.hits.toArray(new Map[0]))
			n += "AppliedPrefs".equals(hit.get("&ec")) && "performancelevel".equals(hit.get("&ea")) ? 1 : 0;
		return n;
	}

	@Test
	public void visibleWallpaperReportsAppliedPrefs() throws Exception {
		SettingsActivity.reportChanges("cleared");
		SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		Preference level = screen.getPreferenceScreen().findPreference("pref_key_performancelevel");
		// Calls the level's change listener directly, as picking 3 would, so there is a change
		// waiting to be reported.
		level.getOnPreferenceChangeListener().onPreferenceChange(level, "3");
		int before = applied();
		// A visible preview engine must report nothing; the non-preview engine reports the applied
		// level exactly once.
		HostDevice.startEngine(true, 480, 800).onVisibilityChanged(true);
		assertEquals("preview reports nothing", before, applied());
		HostDevice.startEngine(false, 480, 800).onVisibilityChanged(true);
		assertEquals(before + 1, applied());
	}
}
