/*
 * Abstract base for a scene that a host drives through lifecycle, surface, frame, touch, offset
 * and preference callbacks, with subclasses filling in the abstract hooks. It also keeps width,
 * height, rotation and frame-timing fields that other code in the package writes directly.
 * onCreate looks up the default display so that computeRotation can read the real rotation.
 */
package com.welnerix.paperback;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.Display;
import android.view.MotionEvent;
import android.view.WindowManager;

public abstract class EngineView {
	protected Context context;
	/**
	 * Milliseconds added up frame by frame in WallpaperRenderer.onDrawFrame, and set back to 0
	 * once they pass 500, so the rotation is rechecked about twice a second.
	 */
	long accumulatedTime;
	int height;
	long lastFrameTime;
	int rotation;
	private final long rotationCheckInterval;
	private Display display;
	private WindowManager windowManager;
	int width;

	public EngineView() {
		rotationCheckInterval = 500L;

		// Zero means no frame has been drawn yet, so the first frame measures an elapsed time of
		// 0.
		lastFrameTime = 0L;
	}

	/**
	 * Returns 0 until onCreate has set the display.
	 */
	final int computeRotation() {
		if (display != null)
			return display.getRotation();
		else
			return 0;
	}

	public abstract void onOffsetsChanged(float xOffset, float yOffset, float xStep, float yStep,
			int pXOffset, int pYOffset);
	public abstract void setResumed(boolean resumed);
	public abstract void onResize(int width, int height, int rotation);

	/**
	 * Must run before computeRotation can return a real rotation.
	 */
	public void onCreate(Context ctx) {
		context = ctx;
		windowManager = ((WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE));
		display = windowManager.getDefaultDisplay();
	}

	public void onVisibilityChanged(boolean visible) {
	}

	public abstract void onSurfaceCreated();
	public abstract void onDrawFrame();
	public abstract boolean onTouchEvent(MotionEvent motionevent);

	public void onSharedPreferenceChanged(SharedPreferences sharedpreferences,
			String key) {
	}

	public abstract void onDestroy();
}
