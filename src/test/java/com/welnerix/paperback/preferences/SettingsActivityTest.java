/*
 * Drives the settings screen under Robolectric. Each test seeds the default shared preferences the
 * screen reads and, in some tests, the PaperbackPreferences store. It then starts the activity and
 * changes values through listeners, seek bars or list clicks. It checks summaries, which
 * dependants are shown or enabled, what is copied into the store, and the analytics hits kept by
 * EasyTracker.
 */
package com.welnerix.paperback.preferences;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.SeekBar;

import com.google.analytics.tracking.android.EasyTracker;
import com.welnerix.paperback.NativeBridge;
import com.welnerix.paperback.PerformanceLevel;
import com.welnerix.paperback.resources.IdRes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import standin.HostDevice;
import standin.NativeEngine;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
	/**
	 * The in-app product id; the screen also uses it as a key, as "pref_key_" + PREMIUM.
	 */
	static final String PREMIUM = "com.welnerix.paperback.balesianmotion.iap.premiumunlock";
	/**
	 * Set by start(); shown, seekBar and click read it, so each test calls start() before them.
	 */
	SettingsActivity screen;

	@Before
	public void clearChanges() {
		// Flushes changes left over from an earlier test under a category that no test looks for,
		// so only this test's changes are diffed.
		SettingsActivity.reportChanges("cleared");
	}

	SettingsActivity start() {
		return screen = Robolectric.buildActivity(com.welnerix.paperback.balesianmotion.SettingsActivity.class).setup().get();
	}

	static SharedPreferences screenValues() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	Preference shown(String key) {
		// findPreference gives null for a key that is not currently on the screen, so the tests
		// use assertNull to mean removed.
		return screen.getPreferenceScreen().findPreference("pref_key_" + key);
	}

	void change(Preference pref, Object value) {
		// Skips Preference.callChangeListener and the preference's own persisting, so any stored
		// value the test sees was written by the screen's listener.
		pref.getOnPreferenceChangeListener().onPreferenceChange(pref, value);
	}

	SharedPreferences stored() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("PaperbackPreferences", Context.MODE_PRIVATE);
	}

	boolean logged(String event, String action, String label) {
		// Works on an array copy of the synchronized list, so it does not iterate the live list
		// while hits are added; &ec, &ea and &el are GA's event category, action and label.
		for(Map<String, String> hit : EasyTracker.instance.hits.toArray(new Map[0]))
			if(event.equals(hit.get("&ec")) && action.equals(hit.get("&ea")) && label.equals(hit.get("&el")))
				return true;
		return false;
	}

	@Test
	public void showsPreferencesWithListSummaries() {
		screenValues().edit().putString("pref_key_performancelevel", "4").commit();
		start();
		ListView list = screen.getListView();
		// Only a lower bound on the rows, so adding preferences keeps this passing.
		assertTrue(list.getAdapter().getCount() >= 9);
		assertEquals("Unrestricted", shown("performancelevel").getSummary());
		assertEquals("Preset 1", shown("freepresets").getSummary());
	}

	@Test
	public void premiumUnlockAndCustomPresetDriveDependants() {
		start();
		Preference unlock = shown(PREMIUM);
		// Before purchase the preset list is absent and the free list is shown; the custom-only
		// preferences are absent too.
		assertNull(shown("presetenum"));
		assertTrue(unlock.isEnabled());
		assertEquals("Unlocks all presets", unlock.getSummary());
		assertNotNull(shown("freepresets"));
		assertNull(shown("basecolour"));

		// Calls the purchase callback directly, with no billing flow.
		screen.onPurchaseComplete(PREMIUM);
		assertFalse(unlock.isEnabled());
		assertEquals("Unlocked", unlock.getSummary());
		assertNull(shown("freepresets"));
		Preference preset = shown("presetenum");
		assertTrue(preset.isEnabled());
		assertTrue(stored().getBoolean("pref_key_" + PREMIUM, false));

		// "27" is the custom preset, whose summary is "Custom"; it adds custom-only rows such as
		// basecolour and fresnel, and "3" removes them again.
		change(preset, "27");
		assertEquals("Custom", preset.getSummary());
		assertTrue(shown("basecolour").isEnabled());
		assertNotNull(shown("fresnel"));
		change(preset, "3");
		assertNull(shown("basecolour"));
		assertNull(shown("geomtype"));
	}

	@Test
	public void changeIsStoredLoggedAndDiffed() {
		// Free preset 7 has no entry, so that list shows no summary; changes are still diffed.
		screenValues().edit().putString("pref_key_presetenum", "27").putString("pref_key_freepresets", "7").commit();
		start();
		change(shown("performancelevel"), "3");
		assertEquals("3", stored().getString("pref_key_performancelevel", null));
		// The label is the list entry's text ("High performance"), not the raw value "3".
		assertTrue(logged("prefchange", "performancelevel", "High performance"));
		// waveamp's bar starts at 0, so progress 70 is stored as 0 + 70 = 70 and logged as "70%".
		seekBar("waveamp").setProgress(70);
		assertEquals(70, stored().getInt("pref_key_waveamp", 0));
		assertTrue(logged("prefchange", "waveamp", "70%"));

		// Changes made since the last report are logged again under the given category; both
		// changed keys appear.
		SettingsActivity.reportChanges("AppliedPrefs");
		assertTrue(logged("AppliedPrefs", "waveamp", "70%"));
		assertTrue(logged("AppliedPrefs", "performancelevel", "High performance"));
	}

	@Test
	public void linkOpensAndImageResets() {
		screenValues().edit().putString("pref_key_performancelevel", "4").commit();
		start();
		change(shown("performancelevel"), "4");
		change(shown("rendertext"), "Hi");
		// A running engine (not a preview, 480 by 800) is needed to see reset's values sent to it.
		HostDevice.startEngine(false, 480, 800);
		NativeEngine.calls.clear();
		click(shown("link"));
		Intent view = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("https://www.example.com", view.getDataString());

		// Reset clears the default preferences, writes defaults to the store (presetenum "0",
		// rendertext "", performancelevel "2"), then finishes the screen and starts it anew.
		click(shown("reset"));
		assertTrue(screen.isFinishing());
		Intent restart = shadowOf(screen).getNextStartedActivity();
		assertEquals(com.welnerix.paperback.balesianmotion.SettingsActivity.class.getName(), restart.getComponent().getClassName());
		assertFalse(PreferenceManager.getDefaultSharedPreferences(screen).contains("pref_key_performancelevel"));
		assertEquals("0", stored().getString("pref_key_presetenum", null));
		assertEquals("", stored().getString("pref_key_rendertext", null));
		assertEquals("2", stored().getString("pref_key_performancelevel", null));
		// The engine call is checked only after the main looper's queued tasks have run.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(NativeEngine.calls.contains("nativeOnPrefChanged(pref_key_performancelevel, 2)"));
		// Level "2" maps to PerformanceLevel.Performance.
		assertEquals(PerformanceLevel.Performance, NativeBridge.renderQuality);
		// Rebuilt from the restart intent, the screen shows level 2's summary.
		screen = Robolectric.buildActivity(com.welnerix.paperback.balesianmotion.SettingsActivity.class, restart).setup().get();
		assertEquals("Performance", shown("performancelevel").getSummary());
		// Closes the engine opened above, so it does not stay open into later tests.
		HostDevice.stopAll();
	}

	SeekBar seekBar(String key) {
		// With a null convertView the row is inflated fresh; the SeekBar is the first child of its
		// bar container.
		View view = shown(key).getView(null, new FrameLayout(screen));
		return (SeekBar) ((ViewGroup) view.findViewById(IdRes.seekBarPrefBarContainer)).getChildAt(0);
	}

	void click(Preference pref) {
		ListView list = screen.getListView();
		// Clicks by identity; a preference not in the adapter gets no click, and the test goes on
		// without error.
		for(int i = 0; i < list.getAdapter().getCount(); i++)
			if(list.getAdapter().getItem(i) == pref)
				list.performItemClick(null, i, 0);
	}

	// A seek bar stores min + progress; a stored value with no preference on the screen is skipped when values are collected.
	@Test
	public void seekBarOffsetsByMinAndForeignKeysAreSkipped() {
		// This key has no preference on the screen, so collecting values must skip it.
		stored().edit().putInt("lastPromptVersion", 1).commit();
		// Custom preset, so the custom-only scrollspeedx row is shown.
		screenValues().edit().putString("pref_key_presetenum", "27").commit();
		start();
		seekBar("scrollspeedx").setProgress(0);
		// Progress 0 with a min of -10 is stored as -10 + 0 = -10.
		assertEquals(-10, stored().getInt("pref_key_scrollspeedx", 0));
		assertTrue(logged("prefchange", "scrollspeedx", "-10"));
	}
}
