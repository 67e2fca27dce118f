/*
 * Pair of calls that create an EGL window surface for a native window object, and later destroy
 * it.
 */
package com.welnerix.paperback;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public interface EGLWindowSurfaceFactory
{
	EGLSurface createSurface(EGL10 egl, EGLDisplay display, EGLConfig config, Object surface);
	
	void destroySurface(EGL10 egl, EGLDisplay display, EGLSurface surface);
}
