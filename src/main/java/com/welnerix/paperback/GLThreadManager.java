/*
 * Decides which GLThread owns the EGL context and whether the device's GL driver can handle
 * several contexts. The GL ES version is read once from the device configuration. Version 2.0 or
 * higher marks the driver as unsafe for several threads, and for lower versions recordGlInfo
 * decides from the renderer string. tryAcquire, clearOwner and releaseEglContext pass ownership
 * between threads and call notifyAll so that waiting threads check again.
 */
package com.welnerix.paperback;

import android.app.ActivityManager;
import android.content.Context;

import javax.microedition.khronos.opengles.GL10;

final class GLThreadManager {
	private static String tag = "GLThreadManager";
	private boolean configChecked;
	private int glVersion;
	private boolean infoQueried;
	private boolean multiThreadUnsafe;
	private boolean releaseOnSwitch;
	private GLThread owner;

    GLThreadManager() {}

    private void checkGlVersion()
    {
        if (!configChecked)
        {
            glVersion = ((ActivityManager)AppContext.context.getSystemService(Context.ACTIVITY_SERVICE))
            		.getDeviceConfigurationInfo().reqGlEsVersion;
            // reqGlEsVersion keeps the major version in its high 16 bits, so 0x20000 is ES 2.0;
            // for example, 0x30000 (ES 3.0) sets multiThreadUnsafe.
            if (glVersion >= 0x20000)
                multiThreadUnsafe = true;
            configChecked = true;
        }
    }

    public final synchronized void releaseEglContext(GLThread glthread)
    {
    	GLThread.releaseResources(glthread);
        if (owner == glthread)
            owner = null;
        notifyAll();
    }

    public final synchronized void recordGlInfo(GL10 gl10)
    {
        if (!infoQueried)
        {
            checkGlVersion();
            String renderer = gl10.glGetString(GL10.GL_RENDERER);
            // Only drivers below ES 2.0 are judged by their renderer string; a renderer without
            // the listed prefix counts as unsafe.
            if (glVersion < 0x20000)
            {
                multiThreadUnsafe = !renderer.startsWith("Q3Dimension MSM7500 ");
                notifyAll();
            }
            // The context is released on a thread switch only when the driver is not multi-thread
            // unsafe.
            releaseOnSwitch = !multiThreadUnsafe;
            infoQueried = true;
        }
    }

    public final synchronized boolean getReleaseOnSwitch()
    {
        return releaseOnSwitch;
    }

	public final synchronized boolean isMultiThreadSafe()
	{
		checkGlVersion();
		return !multiThreadUnsafe;
	}

    public final boolean tryAcquire(GLThread glthread)
    {
        if ((owner == glthread) || (owner == null))
        {
            owner = glthread;
            notifyAll();
            return true;
        }
        checkGlVersion();
        // On an unsafe driver the caller may go ahead even though another thread owns the context;
        // otherwise the owner is asked to release and the caller gets false.
        if(multiThreadUnsafe)
            return true;
        if(owner != null)
            owner.requestRelease();
        return false;
    }

    public final void clearOwner(GLThread glthread)
    {
        if (owner == glthread)
            owner = null;
        notifyAll();
    }
}
