/*
 * Read-only set of what a render host supplies: renderer, holder, EGL config chooser, context and
 * surface factories, GL wrapper, debug flags, and whether the EGL context is kept on pause.
 */
package com.welnerix.paperback;

import android.view.SurfaceHolder;

interface RenderHost {
    public FrameRenderer getRenderer();

    public SurfaceHolder getHolder();

    public EGLConfigChooser getEGLConfigChooser();

    public EGLContextFactory getEGLContextFactory();

    public EGLWindowSurfaceFactory getEGLWindowSurfaceFactory();

    public GLProvider getGLWrapper();

    public int getDebugFlags();

    public boolean isPreserveEGLContextOnPause();
}
