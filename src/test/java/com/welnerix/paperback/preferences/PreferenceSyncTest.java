/*
 * Checks under Robolectric that values in the PaperbackPreferences store are sent to the engine
 * when the launcher starts, that a change made later on the settings screen is sent exactly once,
 * and that a rendertext value is written out as a PNG in the app's files dir.
 */
package com.welnerix.paperback.preferences;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.welnerix.paperback.balesianmotion.LauncherActivity;
import com.welnerix.paperback.nativeinterface.NativeInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import standin.NativeEngine;

@RunWith(RobolectricTestRunner.class)
public class PreferenceSyncTest {
	/**
	 * The named private store that these tests seed before building the launcher.
	 */
	static SharedPreferences stored() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("PaperbackPreferences", Context.MODE_PRIVATE);
	}

	// Stored preferences reach the engine at start, a later change once the engine is loaded
	@Test
	public void storedAndChangedPreferencesReachEngine() {
		// commit rather than apply writes synchronously, so the values are in the store before the
		// launcher is built.
		stored().edit().putString("pref_key_performancelevel", "2").putInt("pref_key_waveamp", 40).commit();
		// NativeEngine.calls is static and shared across tests, so it is cleared first; otherwise
		// calls from an earlier test could satisfy the contains checks.
		NativeEngine.calls.clear();
		LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		assertTrue(NativeEngine.calls.contains("nativeOnPrefChanged(pref_key_performancelevel, 2)"));
		assertTrue(NativeEngine.calls.contains("nativeOnPrefChanged(pref_key_waveamp, 40)"));
		assertTrue(NativeInterface.isEngineLoaded());

		// Built from the balesianmotion class but held as the preferences SettingsActivity, so the
		// former must be assignable to the latter.
		SettingsActivity screen = Robolectric.buildActivity(com.welnerix.paperback.balesianmotion.SettingsActivity.class).setup().get();
		android.preference.Preference level = screen.findPreference("pref_key_performancelevel");
		// The listener is called directly with the string value, as a choice from the list would
		// pass it.
		level.getOnPreferenceChangeListener().onPreferenceChange(level, "4");
		// frequency rather than contains: a second send of the same change would fail here.
		assertEquals(1, Collections.frequency(NativeEngine.calls, "nativeOnPrefChanged(pref_key_performancelevel, 4)"));
		assertFalse(launcher.isFinishing());
	}

	// A "rendertext" key becomes a PNG of the text's size in the files dir (Robolectric's
	// default graphics draw no glyphs, so the flip itself can't be seen here)
	@Test
	public void renderTextBecomesPng() throws Exception {
		stored().edit().putString("pref_key_rendertext", "Hello").commit();
		Robolectric.buildActivity(LauncherActivity.class).setup();
		File png = new File(RuntimeEnvironment.getApplication().getFilesDir(), "pref_key_rendertext.png");
		// A missing file throws here, and bytes that are not an image make decodeByteArray return
		// null, so both fail the test before the size checks.
		byte[] data = Files.readAllBytes(png.toPath());
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		assertEquals(512, bitmap.getWidth());
		assertEquals(128, bitmap.getHeight());
	}
}
