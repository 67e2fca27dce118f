/*
 * Asks EGL for RGB 565, no alpha, the given depth and no stencil. selectConfig returns the first
 * config that has at least the requested depth and stencil and exactly these color sizes, or null.
 */
package com.welnerix.paperback;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

class SimpleConfigChooser extends BaseConfigChooser {

	public SimpleConfigChooser(GLWallpaperSurface view, int depth)
	{
		super(view, new int[] {
				EGL10.EGL_RED_SIZE, 5,
				EGL10.EGL_GREEN_SIZE, 6,
				EGL10.EGL_BLUE_SIZE, 5,
				EGL10.EGL_ALPHA_SIZE, 0,
				EGL10.EGL_DEPTH_SIZE, depth,
				EGL10.EGL_STENCIL_SIZE, 0,
				EGL10.EGL_NONE });
		
		depthSize = depth;
		stencilSize = 0;
	}

	/**
	 * One-slot scratch buffer reused by every attribute query of this instance.
	 */
	private int[] attribValue = new int[1];

	protected int redSize = 5, greenSize = 6, blueSize = 5, alphaSize = 0, depthSize, stencilSize;

	private int getConfigAttrib(EGL10 egl, EGLDisplay display, EGLConfig config,
			int attribute) {
		// Returns 0 when the query fails, so a failed depth query passes only when depthSize is 0.
		return egl.eglGetConfigAttrib(display, config, attribute, attribValue) ?
				attribValue[0] : 0;
	}

	@Override
	public final EGLConfig selectConfig(EGL10 egl, EGLDisplay display,
			EGLConfig[] configs) {
		for (EGLConfig config : configs) {
			int d = getConfigAttrib(egl, display, config, EGL10.EGL_DEPTH_SIZE);
			int s = getConfigAttrib(egl, display, config, EGL10.EGL_STENCIL_SIZE);

			// With depth 16 requested, configs with depth 16 or 24 pass this check.
			if ((d >= depthSize) && (s >= stencilSize)) {
				int r = getConfigAttrib(egl, display, config, EGL10.EGL_RED_SIZE);
				int g = getConfigAttrib(egl, display, config, EGL10.EGL_GREEN_SIZE);
				int b = getConfigAttrib(egl, display, config, EGL10.EGL_BLUE_SIZE);
				int a = getConfigAttrib(egl, display, config, EGL10.EGL_ALPHA_SIZE);

				// Color sizes must match exactly, so an 8888 config is rejected even though it
				// passes the depth check.
				if ((r == redSize) && (g == greenSize) && (b == blueSize) && (a == alphaSize)) {
					return config;
				}
			}
		}

		return null;
	}
}
