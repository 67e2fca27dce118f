package com.welnerix.paperback;

/**
 * Callbacks a renderer receives for drawing, pausing and resizing.
 */
public interface FrameRenderer {
	void onDrawFrame();
	void onPause();
	void onSizeChanged(int width, int height);
}
