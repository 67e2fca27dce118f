/*
 * Checks LauncherActivity under Robolectric: the preview and ad on opening, when the
 * latest-changes dialog appears, every options menu item, how the ad follows pause, resume and a
 * purchase, and AdManager's ad-id rule. launch builds and fully sets up a new activity each time,
 * so repeated calls act as separate app starts that share the same preferences. Native rendering
 * is observed through NativeEngine.calls, and dialogs and started activities through Robolectric's
 * shadow records.
 */
package com.welnerix.paperback.launcheractivity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.text.format.DateUtils;
import android.view.SurfaceHolder;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;
import com.google.analytics.tracking.android.EasyTracker;
import com.welnerix.paperback.ads.AdManager;
import com.welnerix.paperback.balesianmotion.LauncherActivity;
import com.welnerix.paperback.balesianmotion.SettingsActivity;
import com.welnerix.paperback.preferences.PreferenceSync;
import com.welnerix.paperback.resources.IdRes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;

import standin.HostDevice;
import standin.NativeEngine;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {
	static ActivityController<LauncherActivity> launch() {
		return Robolectric.buildActivity(LauncherActivity.class).setup();
	}

	static CharSequence lastDialogTitle() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle();
	}

	/** The layout opens with the ad shown and the live preview rendering through NativeBridge while started. */
	@Test
	public void opensWithPreviewAndAd() throws InterruptedException {
		HostDevice.setUpGpu();
		ActivityController<LauncherActivity> c = launch();
		LauncherActivity a = c.get();
		AdView ad = a.findViewById(IdRes.launcherad);
		assertEquals(View.VISIBLE, ad.getVisibility());
		// loaded and listener are fields of the AdView used here; they show the activity loaded an
		// ad and attached its listener.
		assertTrue(ad.loaded && ad.isEnabled() && ad.listener != null);

		// The host delivers the preview's surface, as a window would.
		StandaloneView view = a.findViewById(IdRes.mainStandaloneView);
		SurfaceHolder holder = view.getHolder();
		for(SurfaceHolder.Callback callback : ((ShadowSurfaceView.FakeSurfaceHolder) holder).getCallbacks()) {
			callback.surfaceCreated(holder);
			// A 320x480 surface is expected to arrive natively as nativeResize(320, 480, 0).
			callback.surfaceChanged(holder, PixelFormat.RGB_565, 320, 480);
		}
		// Rendering runs on another thread, so this polls up to 5 s for the first frame.
		for(int i = 0; i < 50 && !NativeEngine.calls.contains("nativeRender()"); i++) {
			Thread.sleep(100);
		}
		assertTrue(NativeEngine.calls.contains("nativeResize(320, 480, 0)"));
		assertTrue(NativeEngine.calls.contains("nativeRender()"));

		// Stopping pauses the native side; after clearing, 300 ms without a render shows the loop
		// has stopped.
		c.pause().stop();
		assertTrue(NativeEngine.calls.contains("nativePause()"));
		NativeEngine.calls.clear();
		Thread.sleep(300);
		assertFalse(NativeEngine.calls.contains("nativeRender()"));
	}

	/** The latest-changes dialog on first start, not on an immediate second, again for a new version or after a week. */
	@Test
	public void latestChangesOnNewVersionOrAfterAWeek() {
		launch();
		assertEquals("Latest changes", lastDialogTitle());
		// Counted after the first launch so later launches are measured as additions.
		int shown = ShadowDialog.getShownDialogs().size();
		launch();
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
		// Every launch shares these preferences, so backdating lastPromptTime by eight days, more
		// than a week, makes the next launch show the dialog again.
		android.content.SharedPreferences prefs = launch().get().getSharedPreferences(PreferenceSync.getPreferencesName(), Context.MODE_PRIVATE);
		prefs.edit().putLong("lastPromptTime", System.currentTimeMillis() - 8 * DateUtils.DAY_IN_MILLIS).commit();
		launch();
		assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
		// A stored version of 0 differs from the app's, so the dialog shows once more without the
		// time being changed.
		prefs.edit().putInt("lastPromptVersion", 0).commit();
		launch();
		assertEquals(shown + 2, ShadowDialog.getShownDialogs().size());
	}

	/** Each options menu item. */
	@Test
	public void optionsMenu() {
		LauncherActivity a = launch().get();
		ShadowActivity s = shadowOf(a);
		android.view.Menu menu = new org.robolectric.fakes.RoboMenu(a);
		a.onCreateOptionsMenu(menu);
		// Six items, matching the six ids clicked below.
		assertEquals(6, menu.size());

		s.clickMenuItem(IdRes.options_id_setwallpaper);
		// The picker is started for a result and points at this app's wallpaper service component.
		Intent chooser = s.getNextStartedActivityForResult().intent;
		assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.getAction());
		assertEquals(new ComponentName("com.welnerix.paperback.balesianmotion", "com.welnerix.paperback.MyWallpaperService"),
				chooser.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));

		// Settings open once until they return.
		s.clickMenuItem(IdRes.options_id_wallpapersettings);
		Intent settings = s.getNextStartedActivityForResult().intent;
		assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
		// A second click while settings are open starts nothing; once the result comes back, a
		// click opens them again.
		s.clickMenuItem(IdRes.options_id_wallpapersettings);
		assertNull(s.getNextStartedActivityForResult());
		s.receiveResult(settings, Activity.RESULT_OK, null);
		s.clickMenuItem(IdRes.options_id_wallpapersettings);
		assertNotNull(s.getNextStartedActivityForResult());
		s.clearNextStartedActivities();

		s.clickMenuItem(IdRes.options_id_about);
		assertEquals("About", lastDialogTitle());

		// Rate opens the market only when something resolves it.
		s.clickMenuItem(IdRes.options_id_rate);
		// Nothing resolves the market Intent yet, so no activity is started.
		assertNull(s.getNextStartedActivity());
		Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.welnerix.paperback.balesianmotion"));
		shadowOf(a.getPackageManager()).addResolveInfoForIntent(market, new ResolveInfo());
		s.clickMenuItem(IdRes.options_id_rate);
		assertEquals(market.getData(), s.getNextStartedActivity().getData());

		// More stuff, too, opens the market only when something resolves it.
		s.clickMenuItem(IdRes.options_id_morestuff);
		assertNull(s.getNextStartedActivity());
		Intent search = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Example+Publisher"));
		shadowOf(a.getPackageManager()).addResolveInfoForIntent(search, new ResolveInfo());
		s.clickMenuItem(IdRes.options_id_morestuff);
		assertEquals(search.getData(), s.getNextStartedActivity().getData());
		// The web page item starts its Intent without any resolve info being added first.
		s.clickMenuItem(IdRes.options_id_facebook);
		assertEquals("https://www.facebook.com/examplestudio", s.getNextStartedActivity().getDataString());
	}

	/**
	 * Counts pauseTimers and resumeTimers calls instead of running them, so the test can see pause
	 * and resume reach a web view nested inside the ad.
	 */
	static class TimerWebView extends WebView {
		int paused, resumed;
		TimerWebView(Context context) { super(context); }
		@Override public void pauseTimers() { paused++; }
		@Override public void resumeTimers() { resumed++; }
	}

	/** An opened ad is tracked; pause/resume reach the ad and the web views nested in it; a purchase turns ads off for good. */
	@Test
	public void adFollowsPauseResumeAndPurchase() {
		ActivityController<LauncherActivity> c = launch();
		LauncherActivity a = c.get();
		AdView ad = a.findViewById(IdRes.launcherad);
		TimerWebView web = new TimerWebView(a);
		FrameLayout inner = new FrameLayout(a);
		inner.addView(web);
		// The web view sits one FrameLayout deep, so passing pause and resume down must go through
		// nested children.
		ad.addView(inner);
		// Fires the ad listener's opened event directly, and the newest analytics hit should
		// record it.
		ad.listener.onAdOpened();
		java.util.Map<String, String> hit = EasyTracker.instance.hits.get(EasyTracker.instance.hits.size() - 1);
		assertEquals("Ad Opened LauncherAd", hit.get("&ec") + " " + hit.get("&ea") + " " + hit.get("&el"));
		c.pause();
		assertTrue(ad.paused);
		assertEquals(1, web.paused);
		c.resume();
		assertFalse(ad.paused);
		assertEquals(1, web.resumed);

		// restartAds hides the ad and turns ads off globally, and a later pause and resume must
		// not bring it back.
		a.restartAds();
		assertEquals(View.GONE, ad.getVisibility());
		assertFalse(ad.isEnabled() || AdManager.isEnabled());
		c.pause().resume();
		assertEquals(View.GONE, ad.getVisibility());
	}

	/** Ads are on only for a non-empty ad id. */
	@Test
	public void adsNeedAnAdId() {
		// An empty id and a null id both leave ads off, while the first argument stays the same in
		// all three calls.
		AdManager.setEnabled(1, "");
		assertFalse(AdManager.isEnabled());
		AdManager.setEnabled(1, null);
		assertFalse(AdManager.isEnabled());
		AdManager.setEnabled(1, "ca-app-pub-1");
		assertTrue(AdManager.isEnabled());
	}
}
