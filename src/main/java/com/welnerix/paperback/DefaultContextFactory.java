/*
 * Creates and destroys EGL contexts for a GLWallpaperSurface, asking for the client version stored
 * in the view. No context is shared with another, because EGL_NO_CONTEXT is passed as the share
 * context. If destroying a context fails, it logs the display and context and passes EGL's error
 * code to EglUtil.reportEglError.
 */
package com.welnerix.paperback;

import android.opengl.EGL14;
import android.util.Log;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

final class DefaultContextFactory implements EGLContextFactory {

	final GLWallpaperSurface glView;
	
	private int contextClientVersion;
	
	DefaultContextFactory(GLWallpaperSurface view) {

		glView = view;
		
		// Attribute key under which the view's client version is requested.
		contextClientVersion = EGL14.EGL_CONTEXT_CLIENT_VERSION;
	}

	@Override
	public final EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config) {
		
		int[] attrib_list = { contextClientVersion, glView.eglContextVersion, EGL10.EGL_NONE };

		// A version of 0 sends a null attribute list, so EGL picks its default client version.
		return egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, glView.eglContextVersion != 0 ? attrib_list : null);
	}

	@Override
	public final void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
		if (!egl.eglDestroyContext(display, context)) {
			Log.e("DefaultContextFactory", "display:" + display + " context: " + context);

			EglUtil.reportEglError("eglDestroyContex", egl.eglGetError());
		}
	}

}
