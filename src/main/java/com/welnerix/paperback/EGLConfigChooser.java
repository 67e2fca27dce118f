/*
 * Strategy that returns the EGLConfig to use for a display.
 */
package com.welnerix.paperback;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

public interface EGLConfigChooser
{
	public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display);
}
