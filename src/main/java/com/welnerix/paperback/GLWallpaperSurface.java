/*
 * SurfaceView that owns a GLThread and supplies it, through RenderHost, with the renderer, holder,
 * EGL factories and flags. The setters guarded by checkNotStarted must run before setRenderer.
 * setRenderer fills in a default config chooser, context factory and surface factory, then starts
 * the thread. Surface callbacks, pause, resume, render requests and queued events go straight to
 * the thread, which is null until setRenderer runs. Detaching asks the thread to exit and sets
 * pendingAttach. Reattaching then starts a fresh thread that keeps the old render mode.
 */
package com.welnerix.paperback;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.lang.ref.WeakReference;

public class GLWallpaperSurface extends SurfaceView implements SurfaceHolder.Callback, RenderHost {

	/**
	 * Handed to each GLThread so the thread reaches this view only through a weak reference.
	 */
	private final WeakReference weakSelf;

	private EGLContextFactory contextFactory;
	private EGLWindowSurfaceFactory surfaceFactory;
	private GLProvider glWrapper;
	private boolean preserveEGLContextOnPause;
	/**
	 * EGL client version, read by the config chooser and the context factory.
	 */
	int eglContextVersion;
	private boolean pendingAttach;
	private GLThread thread;
	private FrameRenderer renderer;
	private Object owner;
	private SurfaceHolder surfaceHolder;
	private int debugFlags;
	private EGLConfigChooser configChooser;

	public GLWallpaperSurface(Context context) {
		super(context);

		weakSelf = new WeakReference(this);

		// getIdentifier returns 0 when the paperback_gl_version integer resource is absent, and
		// the version then defaults to 2.
		final int x = context.getResources().getIdentifier("paperback_gl_version", "integer",
				context.getPackageName());

		setEGLContextClientVersion(x != 0 ? context.getResources().getInteger(x) : 2);
	}

	private void checkNotStarted() {
		if (this.thread != null)
			throw new IllegalStateException("setRenderer has already been called for this instance.");
	}

	/**
	 * A null holder falls back to the SurfaceView's own holder, since getHolder here returns only
	 * the stored one.
	 */
	public final void setSurfaceHolderOrDefault(SurfaceHolder holder) {
		if (holder != null)
			surfaceHolder = holder;
		else
			surfaceHolder = super.getHolder();
	}

	public final void setOwner(Object o) {
		owner = o;
	}

	public final void queueEvent(Runnable r) {
		thread.queueEvent(r);
	}

	@Override
	public final boolean isPreserveEGLContextOnPause() {
		return preserveEGLContextOnPause;
	}

	public final void requestRender() {
		thread.requestRender();
	}

	public final void onResume() {
		thread.onResume();
	}

	public final void onPause() {
		thread.onPause();
	}

	@Override
	protected void finalize() throws Throwable {
		try {
			if (thread != null) {
				thread.requestExit();
			}
		} finally {
			super.finalize();
		}
	}

	@Override
	public int getDebugFlags() {
		return debugFlags;
	}

	@Override
	public EGLConfigChooser getEGLConfigChooser() {
		return configChooser;
	}

	@Override
	public EGLContextFactory getEGLContextFactory() {
		return contextFactory;
	}

	@Override
	public EGLWindowSurfaceFactory getEGLWindowSurfaceFactory() {
		return surfaceFactory;
	}

	@Override
	public GLProvider getGLWrapper() {
		return glWrapper;
	}

	@Override
	public SurfaceHolder getHolder() {
		return surfaceHolder;
	}

	public boolean getPreserveEGLContextOnPause() {
		return preserveEGLContextOnPause;
	}

	public int getRenderMode() {
		return thread.getRenderMode();
	}

	@Override
	public FrameRenderer getRenderer() {
		return renderer;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		if (pendingAttach && renderer != null) {
			// Mode 1 is treated as the thread's starting mode, so only a different mode is copied
			// to the new thread.
			int renderMode = 1;

			if (thread != null) {
				renderMode = thread.getRenderMode();
			}

			thread = new GLThread(weakSelf);

			if (renderMode != 1) {
				thread.setRenderMode(renderMode);
			}

			thread.start();
		}

		// Cleared even when no thread was started, so only a detach sets it again.
		pendingAttach = false;
	}

	@Override
	protected void onDetachedFromWindow() {
		if (thread != null) {
			thread.requestExit();
		}

		pendingAttach = true;

		super.onDetachedFromWindow();
	}

	public void setDebugFlags(int debugFlags) {
		this.debugFlags = debugFlags;
	}

	public void setEGLConfigChooser(EGLConfigChooser egl) {
		this.checkNotStarted();
		this.configChooser = egl;
	}

	/**
	 * Wraps PreservingEglConfig with the given depth flag.
	 */
	public void setEGLConfigChooser(final boolean needDepth) {
		setEGLConfigChooser(new PreservingEglConfig(this, needDepth));
	}

	public void setEGLContextClientVersion(int v) {
		checkNotStarted();
		eglContextVersion = v;
	}

	public void setEGLContextFactory(EGLContextFactory factory) {
		this.checkNotStarted();
		this.contextFactory = factory;
	}

	public void setEGLWindowSurfaceFactory(EGLWindowSurfaceFactory factory) {
		this.checkNotStarted();
		this.surfaceFactory = factory;
	}

	public void setGLWrapper(GLProvider wrapper) {
		this.glWrapper = wrapper;
	}

	public void setHolder(SurfaceHolder holder) {
		assert holder != null;
		surfaceHolder = holder;
	}

	public void setPreserveEGLContextOnPause(boolean preserveOnPause) {
		this.preserveEGLContextOnPause = preserveOnPause;
	}

	public void setRenderMode(int rm) {
		thread.setRenderMode(rm);
	}

	/**
	 * Must be called once, before attachment; a second call throws IllegalStateException.
	 */
	public void setRenderer(FrameRenderer renderer) {
		this.checkNotStarted();

		if (configChooser == null) {
			configChooser = new PreservingEglConfig(this, true);
		}

		if (contextFactory == null) {
			contextFactory = new DefaultContextFactory(this);
		}

		if (surfaceFactory == null) {
			surfaceFactory = new WindowSurfaceFactory();
		}

		this.renderer = renderer;

		thread = new GLThread(weakSelf);
		thread.start();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		thread.onWindowResize(w, h);
	}

	@Override
	public void surfaceCreated(SurfaceHolder h) {
		thread.surfaceCreated();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder h) {
		thread.surfaceDestroyed();
	}

	@Override
	public String toString() {
		return "AlsGLSurface - Owner: " + owner;
	}

	/**
	 * Single GLThreadManager shared by every instance through this static field.
	 */
	static final GLThreadManager sDefaultHelper = new GLThreadManager();
}
