/*
 * Base for choosing an EGL config. The constructor fixes the attribute list, and for client
 * version 2 it adds the ES2 renderable-type requirement. chooseConfig asks EGL twice, first for
 * the match count and then for the matching configs. It passes the matches to the subclass's
 * selectConfig and throws IllegalArgumentException if a call fails, nothing matches, or no config
 * is selected.
 */
package com.welnerix.paperback;

import android.opengl.EGL14;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

abstract class BaseConfigChooser implements EGLConfigChooser
{
	final GLWallpaperSurface glView;

	protected int[] configSpec;
	
	public BaseConfigChooser(GLWallpaperSurface view, int[] configSpec)
	{
		glView = view;
		
		// configSpec must end with EGL_NONE. A 13-entry list keeps its first 12 entries, then puts
		// the renderable-type key at 12, the ES2 bit at 13 and EGL_NONE at 14, making 15 entries.
		if (glView.eglContextVersion == 2) {
			final int s = configSpec.length;
			final int[] v2Spec = new int[s + 2];

			System.arraycopy(configSpec, 0, v2Spec, 0, s - 1);
			
			v2Spec[s - 1] = EGL10.EGL_RENDERABLE_TYPE;
			v2Spec[s] = EGL14.EGL_OPENGL_ES2_BIT;

			v2Spec[s + 1] = EGL10.EGL_NONE;
			
			configSpec = v2Spec;
		}
		
		this.configSpec = configSpec;
	}

	@Override
	public final EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
		int[] num_config = new int[1];

		// Passing a null array with size 0 only fills num_config with the match count.
		if (!egl.eglChooseConfig(display, configSpec, null, 0, num_config))
			throw new IllegalArgumentException("eglChooseConfig failed");

		int numConfigs = num_config[0];

		if (numConfigs <= 0)
			throw new IllegalArgumentException("No configs match configSpec");

		EGLConfig[] configs = new EGLConfig[numConfigs];

		if (!egl.eglChooseConfig(display, configSpec, configs, numConfigs, num_config))
			throw new IllegalArgumentException("eglChooseConfig#2 failed");

		EGLConfig config = selectConfig(egl, display, configs);

		if (config == null)
			throw new IllegalArgumentException("No config chosen");

		return config;
	}

	/**
	 * Returns one of configs, or null when none fits, which chooseConfig turns into an exception.
	 */
	abstract EGLConfig selectConfig(EGL10 egl, EGLDisplay display, EGLConfig[] configs);
}
