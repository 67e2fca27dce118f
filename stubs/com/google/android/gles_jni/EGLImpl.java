// Host stand-in for the device's GPU (see the class comment); not the platform's native EGL.
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * Host stand-in for the device's GPU: the EGL10 that EGLContext.getEGL() gives. One display, a few
 * configs (RGB565 with and without depth, RGBA8888) that eglChooseConfig matches against a spec,
 * contexts (EGLContextImpl), window surfaces and counted buffer swaps; nothing is drawn. Replaces
 * the platform class, which is native; javax.* cannot be shadowed under Robolectric.
 */
public class EGLImpl implements EGL10 {
	/**
	 * Answers EGL10 from a fixed list of three configs and counts handles and buffer swaps. A
	 * failure records an error code, which eglGetError returns once and then resets.
	 */
	private static final int ES_BITS = 1 | 4;
	private final EGLDisplay display = new EGLDisplayImpl(1);
	private final HostConfig[] configs = {
			new HostConfig(EGL_RED_SIZE, 5, EGL_GREEN_SIZE, 6, EGL_BLUE_SIZE, 5, EGL_DEPTH_SIZE, 16, EGL_RENDERABLE_TYPE, ES_BITS),
			new HostConfig(EGL_RED_SIZE, 5, EGL_GREEN_SIZE, 6, EGL_BLUE_SIZE, 5, EGL_RENDERABLE_TYPE, ES_BITS),
			new HostConfig(EGL_RED_SIZE, 8, EGL_GREEN_SIZE, 8, EGL_BLUE_SIZE, 8, EGL_ALPHA_SIZE, 8, EGL_DEPTH_SIZE, 24,
					EGL_STENCIL_SIZE, 8, EGL_RENDERABLE_TYPE, ES_BITS) };
	private long handles;
	private int error = EGL_SUCCESS;
	private EGLContext current;
	private EGLSurface currentSurface;
	/** Buffer swaps made so far. */
	public static volatile int swaps;

	static final class HostConfig extends EGLConfig {
		final int[] attribs;

		HostConfig(int... attribs) {
			this.attribs = attribs;
		}

		int get(int attribute) {
			for (int i = 0; i < attribs.length; i += 2)
				if (attribs[i] == attribute)
					return attribs[i + 1];
			return 0;
		}
	}

	/**
	 * A Surface, SurfaceView or SurfaceHolder, as the platform takes. Checked by name: this class
	 * is loaded outside the Robolectric sandbox, so android.view types differ from the app's.
	 */
	private static boolean isWindow(Object window) {
		for (Class<?> c = window == null ? null : window.getClass(); c != null; c = c.getSuperclass()) {
			if (c.getName().equals("android.view.Surface") || c.getName().equals("android.view.SurfaceView"))
				return true;
			for (Class<?> i : c.getInterfaces())
				if (i.getName().equals("android.view.SurfaceHolder"))
					return true;
		}
		return false;
	}

	private synchronized boolean fail(int code) {
		error = code;
		return false;
	}

	private static boolean matches(HostConfig c, int[] spec) {
		for (int i = 0; spec != null && spec[i] != EGL_NONE; i += 2) {
			int have = c.get(spec[i]);
			if (spec[i] == EGL_RENDERABLE_TYPE ? (have & spec[i + 1]) != spec[i + 1] : have < spec[i + 1])
				return false;
		}
		return true;
	}

	@Override
	public boolean eglChooseConfig(EGLDisplay d, int[] spec, EGLConfig[] out, int size, int[] num) {
		if (d != display)
			return fail(EGL_BAD_DISPLAY);
		int n = 0;
		for (HostConfig c : configs)
			if (matches(c, spec)) {
				if (out != null && n < size)
					out[n] = c;
				n++;
			}
		num[0] = out != null ? Math.min(n, size) : n;
		return true;
	}

	@Override
	public boolean eglGetConfigAttrib(EGLDisplay d, EGLConfig config, int attribute, int[] value) {
		if (!(config instanceof HostConfig))
			return fail(EGL_BAD_CONFIG);
		value[0] = ((HostConfig) config).get(attribute);
		return true;
	}

	@Override
	public boolean eglGetConfigs(EGLDisplay d, EGLConfig[] out, int size, int[] num) {
		return eglChooseConfig(d, null, out, size, num);
	}

	@Override
	public EGLDisplay eglGetDisplay(Object nativeDisplay) {
		return display;
	}

	@Override
	public boolean eglInitialize(EGLDisplay d, int[] version) {
		if (d != display)
			return fail(EGL_BAD_DISPLAY);
		if (version != null) {
			version[0] = 1;
			version[1] = 4;
		}
		return true;
	}

	@Override
	public synchronized EGLContext eglCreateContext(EGLDisplay d, EGLConfig config, EGLContext share, int[] attribs) {
		if (!(config instanceof HostConfig)) {
			fail(EGL_BAD_CONFIG);
			return EGL_NO_CONTEXT;
		}
		return new EGLContextImpl(++handles);
	}

	@Override
	public synchronized EGLSurface eglCreateWindowSurface(EGLDisplay d, EGLConfig config, Object window, int[] attribs) {
		if (!isWindow(window))
			throw new IllegalArgumentException("eglCreateWindowSurface: unsupported native window " + window);
		if (!(config instanceof HostConfig)) {
			fail(EGL_BAD_CONFIG);
			return EGL_NO_SURFACE;
		}
		return new EGLSurfaceImpl(++handles);
	}

	@Override
	public synchronized EGLSurface eglCreatePbufferSurface(EGLDisplay d, EGLConfig config, int[] attribs) {
		return new EGLSurfaceImpl(++handles);
	}

	@Override
	public EGLSurface eglCreatePixmapSurface(EGLDisplay d, EGLConfig config, Object pixmap, int[] attribs) {
		fail(EGL_BAD_NATIVE_PIXMAP);
		return EGL_NO_SURFACE;
	}

	/**
	 * Never fails and checks neither the display nor the surfaces, unlike real EGL, which rejects
	 * bad arguments.
	 */
	@Override
	public synchronized boolean eglMakeCurrent(EGLDisplay d, EGLSurface draw, EGLSurface read, EGLContext context) {
		current = context;
		currentSurface = draw;
		return true;
	}

	@Override
	public boolean eglSwapBuffers(EGLDisplay d, EGLSurface surface) {
		if (!(surface instanceof EGLSurfaceImpl) || ((EGLSurfaceImpl) surface).mEGLSurface == 0)
			return fail(EGL_BAD_SURFACE);
		swaps++;
		return true;
	}

	@Override
	public synchronized int eglGetError() {
		int e = error;
		error = EGL_SUCCESS;
		return e;
	}

	@Override
	public boolean eglDestroyContext(EGLDisplay d, EGLContext context) {
		return context instanceof EGLContextImpl || fail(EGL_BAD_CONTEXT);
	}

	@Override
	public boolean eglDestroySurface(EGLDisplay d, EGLSurface surface) {
		return surface instanceof EGLSurfaceImpl || fail(EGL_BAD_SURFACE);
	}

	@Override
	public boolean eglTerminate(EGLDisplay d) {
		return true;
	}

	@Override
	public synchronized EGLContext eglGetCurrentContext() {
		return current;
	}

	@Override
	public EGLDisplay eglGetCurrentDisplay() {
		return display;
	}

	@Override
	public synchronized EGLSurface eglGetCurrentSurface(int readdraw) {
		return currentSurface;
	}

	@Override
	public boolean eglCopyBuffers(EGLDisplay d, EGLSurface surface, Object pixmap) {
		return fail(EGL_BAD_NATIVE_PIXMAP);
	}

	@Override
	public boolean eglQueryContext(EGLDisplay d, EGLContext context, int attribute, int[] value) {
		return fail(EGL_BAD_ATTRIBUTE);
	}

	@Override
	public String eglQueryString(EGLDisplay d, int name) {
		return name == EGL_VENDOR ? "Host stand-in" : name == EGL_VERSION ? "1.4" : "";
	}

	/**
	 * Always fails, unlike real EGL, which answers surface attributes such as EGL_WIDTH and
	 * EGL_HEIGHT.
	 */
	@Override
	public boolean eglQuerySurface(EGLDisplay d, EGLSurface surface, int attribute, int[] value) {
		return fail(EGL_BAD_ATTRIBUTE);
	}

	@Override
	public boolean eglReleaseThread() {
		return true;
	}

	@Override
	public boolean eglWaitGL() {
		return true;
	}

	@Override
	public boolean eglWaitNative(int engine, Object bindTarget) {
		return true;
	}
}
