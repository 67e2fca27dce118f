package com.welnerix.paperback;

import android.opengl.GLDebugHelper;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGL11;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL;
import javax.microedition.khronos.opengles.GL10;

/**
 * Render thread of one GLWallpaperSurface: owns its EGL context and surface and drives the
 * view's FrameRenderer. Its state is guarded by the monitor of GLWallpaperSurface.sDefaultHelper.
 * Queued events run first, even while paused or without a surface.
 */
final class GLThread extends Thread {
	private static final GLThreadManager manager = GLWallpaperSurface.sDefaultHelper;
	private final WeakReference<RenderHost> hostRef;
	private final ArrayList<Runnable> eventQueue = new ArrayList<Runnable>();
	private boolean shouldExit, exited, requestPaused, paused, hasSurface, surfaceIsBad, waitingForSurface;
	private boolean haveEglContext, haveEglSurface, shouldReleaseEglContext, renderComplete;
	private boolean requestRender = true, sizeChanged = true;
	private int width, height, renderMode = 1;
	private EGL10 egl;
	private EGLDisplay eglDisplay;
	private EGLConfig eglConfig;
	private EGLContext eglContext;
	private EGLSurface eglSurface;

	GLThread(WeakReference hostRef) {
		super("GLThread");
		this.hostRef = hostRef;
	}

	/**
	 * Marks the thread as gone; GLThreadManager.releaseEglContext calls it as run() ends.
	 */
	static void releaseResources(GLThread thread) {
		thread.exited = true;
	}

	@Override
	public void run() {
		setName("GLThread " + getId());
		try {
			guardedRun();
		} catch (InterruptedException e) {
		} finally {
			manager.releaseEglContext(this);
		}
	}

	private void startEgl() {
		egl = (EGL10) EGLContext.getEGL();
		eglDisplay = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
		if (eglDisplay == EGL10.EGL_NO_DISPLAY)
			EglUtil.reportEglError("eglGetDisplay", egl.eglGetError());
		if (!egl.eglInitialize(eglDisplay, new int[2]))
			EglUtil.reportEglError("eglInitialize", egl.eglGetError());
		RenderHost host = hostRef.get();
		if (host == null) {
			eglConfig = null;
			eglContext = null;
		} else {
			eglConfig = host.getEGLConfigChooser().chooseConfig(egl, eglDisplay);
			eglContext = host.getEGLContextFactory().createContext(egl, eglDisplay, eglConfig);
		}
		if (eglContext == null || eglContext == EGL10.EGL_NO_CONTEXT) {
			eglContext = null;
			EglUtil.reportEglError("createContext", egl.eglGetError());
		}
		eglSurface = null;
	}

	private boolean createEglSurface() {
		destroyEglSurface();
		RenderHost host = hostRef.get();
		if (host != null)
			eglSurface = host.getEGLWindowSurfaceFactory().createSurface(egl, eglDisplay, eglConfig, host.getHolder());
		if (eglSurface == null || eglSurface == EGL10.EGL_NO_SURFACE) {
			eglSurface = null;
			Log.e("GLThread", "createWindowSurface failed: " + egl.eglGetError());
			return false;
		}
		if (!egl.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext)) {
			Log.w("GLThread", "eglMakeCurrent failed: " + egl.eglGetError());
			return false;
		}
		return true;
	}

	private GL createGL() {
		GL gl = eglContext.getGL();
		RenderHost host = hostRef.get();
		if (host != null) {
			if (host.getGLWrapper() != null)
				gl = host.getGLWrapper().getGL();
			// Debug flags as GLSurfaceView's: 1 checks GL errors, 2 logs GL calls.
			int flags = host.getDebugFlags();
			if ((flags & 3) != 0)
				gl = GLDebugHelper.wrap(gl, (flags & 1) != 0 ? GLDebugHelper.CONFIG_CHECK_GL_ERROR : 0,
						(flags & 2) != 0 ? new LogWriter() : null);
		}
		return gl;
	}

	private void destroyEglSurface() {
		if (eglSurface != null) {
			egl.eglMakeCurrent(eglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
			RenderHost host = hostRef.get();
			if (host != null)
				host.getEGLWindowSurfaceFactory().destroySurface(egl, eglDisplay, eglSurface);
			eglSurface = null;
		}
	}

	private void finishEgl() {
		if (eglContext != null) {
			RenderHost host = hostRef.get();
			if (host != null)
				host.getEGLContextFactory().destroyContext(egl, eglDisplay, eglContext);
			eglContext = null;
		}
		if (eglDisplay != null) {
			egl.eglTerminate(eglDisplay);
			eglDisplay = null;
		}
	}

	private void stopEglSurfaceLocked() {
		if (haveEglSurface) {
			haveEglSurface = false;
			destroyEglSurface();
		}
	}

	private void stopEglContextLocked() {
		if (haveEglContext) {
			finishEgl();
			haveEglContext = false;
			manager.clearOwner(this);
		}
	}

	private void guardedRun() throws InterruptedException {
		GL10 gl = null;
		boolean createEglContext = false, createEglSurface = false, createGlInterface = false;
		boolean lostEglContext = false, resized = false, wantRenderNotification = false;
		boolean doRenderNotification = false, askedToReleaseEglContext = false;
		int w = 0, h = 0;
		Runnable event = null;
		try {
			while (true) {
				synchronized (manager) {
					while (true) {
						if (shouldExit)
							return;
						if (!eventQueue.isEmpty()) {
							event = eventQueue.remove(0);
							break;
						}
						boolean pausing = false;
						if (paused != requestPaused) {
							pausing = requestPaused;
							paused = requestPaused;
							manager.notifyAll();
						}
						if (shouldReleaseEglContext) {
							stopEglSurfaceLocked();
							stopEglContextLocked();
							shouldReleaseEglContext = false;
							askedToReleaseEglContext = true;
						}
						if (lostEglContext) {
							stopEglSurfaceLocked();
							stopEglContextLocked();
							lostEglContext = false;
						}
						if (pausing) {
							RenderHost host = hostRef.get();
							if (host != null)
								host.getRenderer().onPause();
							stopEglSurfaceLocked();
							if (haveEglContext && (host == null || !host.isPreserveEGLContextOnPause()
									|| manager.getReleaseOnSwitch()))
								stopEglContextLocked();
							if (manager.isMultiThreadSafe())
								finishEgl();
						}
						if (!hasSurface && !waitingForSurface) {
							stopEglSurfaceLocked();
							waitingForSurface = true;
							surfaceIsBad = false;
							manager.notifyAll();
						}
						if (hasSurface && waitingForSurface) {
							waitingForSurface = false;
							manager.notifyAll();
						}
						if (doRenderNotification) {
							wantRenderNotification = false;
							doRenderNotification = false;
							renderComplete = true;
							manager.notifyAll();
						}
						if (readyToDraw()) {
							if (!haveEglContext) {
								if (askedToReleaseEglContext) {
									askedToReleaseEglContext = false;
								} else if (manager.tryAcquire(this)) {
									try {
										startEgl();
									} catch (RuntimeException e) {
										manager.clearOwner(this);
										throw e;
									}
									haveEglContext = true;
									createEglContext = true;
									manager.notifyAll();
								}
							}
							if (haveEglContext && !haveEglSurface) {
								haveEglSurface = true;
								createEglSurface = true;
								createGlInterface = true;
								resized = true;
							}
							if (haveEglSurface) {
								if (sizeChanged) {
									resized = true;
									w = width;
									h = height;
									wantRenderNotification = true;
									createEglSurface = true;
									sizeChanged = false;
								}
								requestRender = false;
								manager.notifyAll();
								break;
							}
						}
						manager.wait();
					}
				}

				if (event != null) {
					event.run();
					event = null;
					continue;
				}
				if (createEglSurface) {
					if (!createEglSurface()) {
						synchronized (manager) {
							surfaceIsBad = true;
							manager.notifyAll();
						}
						continue;
					}
					createEglSurface = false;
				}
				if (createGlInterface) {
					gl = (GL10) createGL();
					manager.recordGlInfo(gl);
					createGlInterface = false;
				}
				RenderHost host = hostRef.get();
				if (host != null) {
					// The renderer hears of each new context once, before its first size and frame.
					if (createEglContext)
						host.getRenderer().onSurfaceCreated();
					if (resized)
						host.getRenderer().onSizeChanged(w, h);
					host.getRenderer().onDrawFrame();
				}
				createEglContext = false;
				resized = false;
				int swapError = egl.eglSwapBuffers(eglDisplay, eglSurface) ? EGL10.EGL_SUCCESS : egl.eglGetError();
				if (swapError == EGL11.EGL_CONTEXT_LOST) {
					lostEglContext = true;
				} else if (swapError != EGL10.EGL_SUCCESS) {
					Log.w("GLThread", "eglSwapBuffers failed: " + swapError);
					synchronized (manager) {
						surfaceIsBad = true;
						manager.notifyAll();
					}
				}
				if (wantRenderNotification)
					doRenderNotification = true;
			}
		} finally {
			synchronized (manager) {
				stopEglSurfaceLocked();
				stopEglContextLocked();
			}
		}
	}

	private boolean readyToDraw() {
		return !paused && hasSurface && !surfaceIsBad && width > 0 && height > 0
				&& (requestRender || renderMode == 1);
	}

	private boolean ableToDraw() {
		return haveEglContext && haveEglSurface && readyToDraw();
	}

	private void waitForManager() {
		try {
			manager.wait();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * 0 draws only when asked by requestRender, 1 draws continuously.
	 */
	public void setRenderMode(int mode) {
		synchronized (manager) {
			renderMode = mode;
			manager.notifyAll();
		}
	}

	public int getRenderMode() {
		synchronized (manager) {
			return renderMode;
		}
	}

	public void requestRender() {
		synchronized (manager) {
			requestRender = true;
			manager.notifyAll();
		}
	}

	public void surfaceCreated() {
		synchronized (manager) {
			hasSurface = true;
			manager.notifyAll();
			while (waitingForSurface && !exited)
				waitForManager();
		}
	}

	public void surfaceDestroyed() {
		synchronized (manager) {
			hasSurface = false;
			manager.notifyAll();
			while (!waitingForSurface && !exited)
				waitForManager();
		}
	}

	public void onPause() {
		synchronized (manager) {
			requestPaused = true;
			manager.notifyAll();
			while (!exited && !paused)
				waitForManager();
		}
	}

	public void onResume() {
		synchronized (manager) {
			requestPaused = false;
			requestRender = true;
			renderComplete = false;
			manager.notifyAll();
			while (!exited && paused && !renderComplete)
				waitForManager();
		}
	}

	/**
	 * Waits until a frame of the new size has been drawn, if one can be.
	 */
	public void onWindowResize(int w, int h) {
		synchronized (manager) {
			width = w;
			height = h;
			sizeChanged = true;
			requestRender = true;
			renderComplete = false;
			manager.notifyAll();
			while (!exited && !paused && !renderComplete && ableToDraw())
				waitForManager();
		}
	}

	/**
	 * Waits for the thread to end.
	 */
	public void requestExit() {
		synchronized (manager) {
			shouldExit = true;
			manager.notifyAll();
			while (!exited)
				waitForManager();
		}
	}

	/**
	 * Called by GLThreadManager, which holds the monitor, when another thread wants the context.
	 */
	public void requestRelease() {
		shouldReleaseEglContext = true;
		manager.notifyAll();
	}

	public void queueEvent(Runnable r) {
		synchronized (manager) {
			eventQueue.add(r);
			manager.notifyAll();
		}
	}
}
