/*
 * A wallpaper engine that forwards each lifecycle, surface, offset, touch and visibility callback
 * to NativeBridge, passing itself as the key for its render record. onCreate registers the window
 * before any surface callback can look it up. onDestroy lets NativeBridge drop the record once the
 * surface is gone too. It also logs a screen view for analytics and runs a PreferenceSync from
 * create until destroy.
 */
package com.welnerix.paperback;

import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.welnerix.paperback.analytics.Analytics;
import com.welnerix.paperback.preferences.PreferenceSync;
import com.welnerix.paperback.preferences.SettingsActivity;

final class WallpaperEngine extends WallpaperService.Engine {
	final MyWallpaperService service;
	PreferenceSync preferenceSync;
	private int engineId;

	public WallpaperEngine(MyWallpaperService service) {
		service.super();
		engineId = -1;
		this.service = service;
		// The shared application context is set before anything else, because
		// NativeBridge.addWindow and GLThreadManager.checkGlVersion read AppContext.context.
		AppContext.context = service.getApplicationContext();
		// Each engine takes the next value of the service-wide counter; the ID is used only in
		// toString.
		engineId = MyWallpaperService.instanceCount++;
	}

	@Override
	public final void onCreate(SurfaceHolder surfaceholder) {
		super.onCreate(surfaceholder);
		setTouchEventsEnabled(true);
		if (isPreview())
			Analytics.trackScreen("Wallpaper Preview!");
		else
			Analytics.trackScreen("Wallpaper!");
		// Must come before any surface callback, since findRecord throws for an engine that is not
		// registered.
		NativeBridge.addWindow(this, surfaceholder);
		preferenceSync = new PreferenceSync(
				service.getApplicationContext());
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		NativeBridge.onDestroy(this);
		preferenceSync.stopListening();
	}

	@Override
	public final void onOffsetsChanged(float xOffset, float yOffset, float xStep, float yStep, int xPixels, int yPixels) {
		float effectiveXOffset = xOffset;
		// In preview the horizontal offset is fixed at 0.5, the middle of the 0 to 1 range,
		// whatever the launcher reports.
		if (isPreview())
			effectiveXOffset = 0.5F;
		NativeBridge.onOffsetsChanged(this, effectiveXOffset, yOffset, xStep, yStep, xPixels, yPixels);
	}

	@Override
	public final void onSurfaceChanged(SurfaceHolder surfaceholder, int format, int width, int height) {
		super.onSurfaceChanged(surfaceholder, format, width, height);
		NativeBridge.onSurfaceChanged(this, surfaceholder, format, width, height);
	}

	@Override
	public final void onSurfaceCreated(SurfaceHolder surfaceholder) {
		super.onSurfaceCreated(surfaceholder);
		NativeBridge.onSurfaceCreated(this);
	}

	@Override
	public final void onSurfaceDestroyed(SurfaceHolder surfaceholder) {
		super.onSurfaceDestroyed(surfaceholder);
		NativeBridge.onSurfaceDestroyed(this, surfaceholder);
	}

	@Override
	public final void onTouchEvent(MotionEvent motionevent) {
		NativeBridge.onTouchEvent(this, motionevent);
		super.onTouchEvent(motionevent);
	}

	@Override
	public final void onVisibilityChanged(boolean visible) {
		// Changes are reported only when the real, non-preview wallpaper becomes visible.
		if (visible && !isPreview())
			SettingsActivity.reportChanges("AppliedPrefs");
		NativeBridge.onVisibilityChanged(this, visible);
	}

	@Override
	public final String toString() {
		String s = "WallpaperEngine";
		// Any exception from isPreview is caught, and the label says the mode is not known.
		try {
			if (isPreview())
				s = s + " [p]";
			
		} catch (Exception e) {
			s = s + " [not known]";
		}
		return s + " - ID(" + engineId + ")";
	}
}
