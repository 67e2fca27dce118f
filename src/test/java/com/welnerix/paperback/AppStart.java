/*
 * Runs the app's start once under Robolectric and prints what each screen shows, as a single test
 * that main can also run outside a build tool. start() prepares the host through HostDevice and
 * HostPlayStore, drives the launcher and its preview surface, opens settings from the menu and
 * starts a purchase. It then takes one wallpaper engine through visibility, offsets, a tap and
 * shutdown, and prints NativeEngine.calls folded into runs. That list is shared with the code
 * under test, so count locks on it, and it is cleared before the engine part so the final dump
 * holds only that engine's calls.
 */
package com.welnerix.paperback;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.TextView;

import com.welnerix.paperback.balesianmotion.LauncherActivity;
import com.welnerix.paperback.balesianmotion.SettingsActivity;
import com.welnerix.paperback.launcheractivity.StandaloneView;
import com.welnerix.paperback.resources.IdRes;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSurfaceView;

import standin.HostDevice;
import standin.HostPlayStore;
import standin.NativeEngine;

/**
 * The app's start under Robolectric. It does the Android system's part and no more: registers the
 * host stand-ins, opens the launcher and, from its menu, the settings screen, then takes one
 * wallpaper engine through its life, printing what each screen shows and what the engine received.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	/**
	 * Exits with 0 only when every test passed, after printing each failure's stack trace.
	 */
	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(AppStart.class);
		for (Failure failure : result.getFailures())
			System.out.println(failure.getTrace());
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		HostDevice.setUpGpu();
		HostPlayStore.register(app);

		ActivityController<LauncherActivity> controller = Robolectric.buildActivity(LauncherActivity.class).setup();
		LauncherActivity launcher = controller.get();
		StandaloneView preview = launcher.findViewById(IdRes.mainStandaloneView);
		SurfaceHolder holder = preview.getHolder();
		// The shadow holder never fires surface callbacks itself, so each registered callback gets
		// a created surface and a 480x320 size by hand, as a window would give them.
		for (SurfaceHolder.Callback callback : ((ShadowSurfaceView.FakeSurfaceHolder) holder).getCallbacks()) {
			callback.surfaceCreated(holder);
			callback.surfaceChanged(holder, 0, 480, 320);
		}
		// Gives the preview's render thread real time to draw, then runs whatever was posted to
		// the main looper before frames are counted.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("== Launcher: " + launcher.getTitle());
		// A dialog may have been shown on launch; when none was, this is null and nothing is
		// printed.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null)
			System.out.println("  dialog: " + shadowOf(dialog).getTitle() + " / "
					+ ((TextView) shadowOf(dialog).getView()).getText() + " [" + dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText() + "]");
		System.out.println("  preview: " + preview + ", frames drawn: " + count("nativeRender()"));
		System.out.println("  ad: " + (launcher.findViewById(IdRes.launcherad).getVisibility() == View.VISIBLE ? "shown" : "hidden"));
		// A RoboMenu is filled through onCreateOptionsMenu so the item titles can be read.
		android.view.Menu menu = new org.robolectric.fakes.RoboMenu(launcher);
		launcher.onCreateOptionsMenu(menu);
		StringBuilder items = new StringBuilder();
		for (int i = 0; i < menu.size(); i++)
			items.append(i > 0 ? ", " : "").append(menu.getItem(i).getTitle());
		System.out.println("  menu: " + items);

		// The click only records an Intent; the settings activity is built from that same Intent
		// so it starts the way the launcher asked.
		shadowOf(launcher).clickMenuItem(IdRes.options_id_wallpapersettings);
		Intent intent = shadowOf(launcher).getNextStartedActivity();
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
		// The launcher is paused and stopped as it would be when settings cover it.
		controller.pause().stop();
		System.out.println("== Settings: " + settings.getTitle());
		print(settings.getPreferenceScreen(), "  ");
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle(); // inventory restores come back on the main thread
		// HostPlayStore.finishBuy completes the buy flow started by the click and returns its
		// Intent, whose sku extra names what was requested.
		settings.getListView().performItemClick(null, 1, 0); // the premium unlock
		Intent buy = HostPlayStore.finishBuy(settings);
		System.out.println("  store asked to sell " + buy.getStringExtra("sku"));
		// Only log lines under the billing tags are printed, which traces the inventory restore
		// and the purchase.
		for (ShadowLog.LogItem item : ShadowLog.getLogs())
			if (item.tag.startsWith("PaperbackIA") || item.tag.equals("IabHelper"))
				System.out.println("  billing: " + item.msg);
		settings.finish();
		// Clearing here keeps the launcher's and the settings screen's calls out of the engine
		// dump below.
		NativeEngine.calls.clear();

		System.out.println("== Wallpaper engine");
		// false selects a non-preview engine of 720x1280; the calls that follow show it, swipe a
		// quarter page, tap once and hide it.
		WallpaperService.Engine engine = HostDevice.startEngine(false, 720, 1280);
		engine.onVisibilityChanged(true);
		Thread.sleep(300);
		engine.onOffsetsChanged(0.25f, 0f, 0.25f, 0f, -180, 0);
		long now = SystemClock.uptimeMillis();
		engine.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100f, 200f, 0));
		engine.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 100f, 200f, 0));
		engine.onVisibilityChanged(false);
		HostDevice.stopEngine(engine);
		// Consecutive equal calls fold into one line with a count, so three nativeRender() in a
		// row print as "nativeRender() x3"; the loop reads a copy rather than the shared list.
		String last = null;
		int repeats = 0;
		for (String call : new java.util.ArrayList<String>(NativeEngine.calls)) {
			if (call.equals(last)) {
				repeats++;
				continue;
			}
			if (last != null)
				System.out.println("  " + last + (repeats > 1 ? " x" + repeats : ""));
			last = call;
			repeats = 1;
		}
		// The loop prints a run only when the next run begins, so the last one is printed here;
		// with no calls recorded this prints "null".
		System.out.println("  " + last + (repeats > 1 ? " x" + repeats : ""));
	}

	/**
	 * Counts exact matches, so the argument must include the parentheses; the lock keeps the list
	 * from changing while it is streamed.
	 */
	private static long count(String call) {
		synchronized (NativeEngine.calls) {
			return NativeEngine.calls.stream().filter(call::equals).count();
		}
	}

	/**
	 * Prints the preference tree depth-first, indenting each nested level by two more spaces; only
	 * leaf preferences are ever marked disabled.
	 */
	private static void print(PreferenceGroup group, String indent) {
		for (int i = 0; i < group.getPreferenceCount(); i++) {
			Preference p = group.getPreference(i);
			System.out.println(indent + p.getTitle() + (p.getSummary() != null ? ": " + p.getSummary() : "")
					+ (p.isEnabled() || p instanceof PreferenceGroup ? "" : " (disabled)"));
			if (p instanceof PreferenceGroup)
				print((PreferenceGroup) p, indent + "  ");
		}
	}
}
