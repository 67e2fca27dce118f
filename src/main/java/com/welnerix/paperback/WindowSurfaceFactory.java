/*
 * Default window surface factory. It creates surfaces with eglCreateWindowSurface and no attribute
 * list, and destroys them with eglDestroySurface, whose result it ignores.
 */
package com.welnerix.paperback;

import android.util.Log;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

final class WindowSurfaceFactory implements EGLWindowSurfaceFactory {
	WindowSurfaceFactory() {
	}

	@Override
	public final EGLSurface createSurface(EGL10 egl, EGLDisplay display, EGLConfig config, Object window) {

		// Stays null when EGL throws IllegalArgumentException; the error is logged and the caller
		// receives null.
		EGLSurface result = null;

		try {
			result = egl.eglCreateWindowSurface(display, config, window, null);
		} catch (IllegalArgumentException e) {
			Log.e("GLSurfaceView", "eglCreateWindowSurface", e);
		}

		return result;
	}

	@Override
	public final void destroySurface(EGL10 egl, EGLDisplay display, EGLSurface surface) {
		egl.eglDestroySurface(display, surface);
	}
}
