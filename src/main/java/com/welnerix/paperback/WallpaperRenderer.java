package com.welnerix.paperback;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;

public final class WallpaperRenderer implements FrameRenderer {
	/**
	 * Static, so every instance serializes on one lock and no two engines run renderer code at
	 * once.
	 */
	private static Object lock = new Object();

	public Context context;

	public EngineView engineView = DefaultEngineView.create();

	public WallpaperRenderer(Context context) {
		this.context = context;
		engineView.onCreate(this.context);
	}

	@Override
	public final void onPause() {
		synchronized (lock) {
			engineView.setResumed(false);
		}
	}

	public final void onOffsetsChanged(float xOffset, float yOffset, float xStep, float yStep, int pXOffset, int pYOffset) {
		synchronized (lock) {
			engineView.onOffsetsChanged(xOffset, yOffset, xStep, yStep, pXOffset,
					pYOffset);
		}
	}

	@Override
	public final void onSizeChanged(int width, int height) {
		synchronized (lock) {
			EngineView engineview = engineView;
			engineview.width = width;
			engineview.height = height;
			// Rotation is refreshed here so the periodic check in onDrawFrame compares against the
			// current value.
			engineview.rotation = engineview.computeRotation();
			engineview.onResize(engineview.width, engineview.height,
					engineview.rotation);
		}
	}

	@Override
	public final void onSurfaceCreated() {
		synchronized (lock) {
			engineView.onSurfaceCreated();
		}
	}

	public final boolean handleTouch(MotionEvent event) {
		synchronized (lock) {
			return engineView.onTouchEvent(event);
		}
	}

	@Override
	public final void onDrawFrame() {
		synchronized (lock) {
			EngineView engineview = engineView;
			long frameTime = SystemClock.elapsedRealtime();
			// Zero marks "no frame yet", so the first frame's elapsed time is 0.
			if (engineview.lastFrameTime == 0L)
				engineview.lastFrameTime = frameTime;
			long elapsed = frameTime - engineview.lastFrameTime;
			engineview.lastFrameTime = frameTime;
			// re-check the display rotation every 500 ms
			if (engineview.accumulatedTime > 500L) {
				int i = engineview.computeRotation();
				if (i != engineview.rotation) {
					engineview
							.onResize(engineview.width, engineview.height, i);
					engineview.rotation = i;
				}
				// The check runs before this frame's time is added; at 16 ms per frame it fires
				// about every 32 frames.
				engineview.accumulatedTime = 0L;
			}
			engineview.accumulatedTime += elapsed;
			engineview.onDrawFrame();
		}
	}

	/**
	 * Runs outside the lock; engineView is null afterwards, so this must be the last call.
	 */
	public final void release() {
		engineView.onDestroy();
		engineView = null;
	}
}
