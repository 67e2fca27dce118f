/*
 * A renderer that passes GL-thread callbacks to one EngineView made at construction. Every
 * callback except release runs under one class-wide lock, so those calls never overlap, even
 * across engines. onDrawFrame measures the time since the last frame. After each 500 ms of
 * accumulated time it rechecks the display rotation and calls onResize when the rotation has
 * changed. release destroys the view, and nothing may follow it.
 */
package com.welnerix.paperback;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;

public final class WallpaperRenderer implements FrameRenderer {
	/**
	 * The lock is static, so every renderer instance, across all engines, waits on the same
	 * monitor.
	 */
	private static Object lock = new Object();

	public Context context;

	public EngineView engineView = DefaultEngineView.create();

	public WallpaperRenderer(Context context) {
		this.context = context;
		// onCreate runs here, so computeRotation already sees the display when the first size
		// change arrives.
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
			engineView.width = width;
			engineView.height = height;
			// The rotation is read fresh here too, so onResize always receives the width, height
			// and current rotation together.
			engineView.rotation = engineView.computeRotation();
			engineView.onResize(engineView.width, engineView.height,
					engineView.rotation);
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
			long frameTime = SystemClock.elapsedRealtime();
			// On the first frame lastFrameTime is 0, so elapsed becomes 0 rather than the whole
			// time since boot.
			if (engineView.lastFrameTime == 0L)
				engineView.lastFrameTime = frameTime;
			long elapsed = frameTime - engineView.lastFrameTime;
			engineView.lastFrameTime = frameTime;
			// re-check the display rotation every 500 ms
			if (engineView.accumulatedTime > 500L) {
				int i = engineView.computeRotation();
				if (i != engineView.rotation) {
					engineView
							.onResize(engineView.width, engineView.height, i);
					engineView.rotation = i;
				}
				engineView.accumulatedTime = 0L;
			}
			// Time is added after the check. With 16 ms frames, the sum reaches 512 after 32
			// frames, and the rotation is tested on the 33rd.
			engineView.accumulatedTime += elapsed;
			engineView.onDrawFrame();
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
