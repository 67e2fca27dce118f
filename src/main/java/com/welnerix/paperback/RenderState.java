/*
 * State shared by one wallpaper's view, its renderer, its event tasks and its FrameLoop. startLoop
 * and stopLoop start and stop the pacing thread, with threadAlive recording whether it runs.
 * frameReady is handed back and forth between the loop and its starter.
 */
package com.welnerix.paperback;

import android.view.SurfaceHolder;

import java.util.concurrent.atomic.AtomicBoolean;

final class RenderState {

	AtomicBoolean threadAlive;

	GLWallpaperSurface view;

	Object surfaceOwner;

	SurfaceHolder holder;

	public WallpaperRenderer renderer;

	boolean wasVisible;
	boolean visible;
	AtomicBoolean frameReady;
	FrameLoop loop;
	Thread thread;
	boolean surfaceDestroyed;
	boolean destroyed;

	RenderState() {
		threadAlive = new AtomicBoolean(false);
		frameReady = new AtomicBoolean(false);

		loop = new FrameLoop(this);
		thread = null;
	}

	// Stops the frame loop if it is running and waits for its thread to end.
	static void stopLoop(RenderState state) {
		// compareAndSet means only one caller stops the loop. join then waits until the loop
		// finishes its current sleep and sees the exit state.
		if (state.threadAlive.compareAndSet(true, false)) {
			state.loop.requestExit();
			try {
				state.thread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	static void startLoop(RenderState state) {
		// A new FrameLoop is made on each start, since an exited loop keeps its exit state.
		state.loop = new FrameLoop(state);
		state.thread = new Thread(state.loop);
		state.thread.start();
		state.threadAlive.set(true);
		// Set last, so the loop idles until this point.
		state.frameReady.set(true);
	}
}
