package com.welnerix.paperback;

/**
 * Callbacks a renderer receives for a new GL context, drawing, pausing and resizing.
 */
public interface FrameRenderer {
	void onSurfaceCreated();
	void onDrawFrame();
	void onPause();
	void onSizeChanged(int width, int height);
}
