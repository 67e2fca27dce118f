/*
 * A static registry that maps each wallpaper engine object to a RenderState holding its GL surface
 * view, renderer and lifecycle flags. Every public entry point locks the records list, finds the
 * record by the owner's identity, and passes the event on to the view. Many events are queued on
 * the GL thread, and the caller spins until they finish. addWindow creates a record, which is
 * removed only after both onDestroy and onSurfaceDestroyed have happened, in either order. Looking
 * up an owner that has no record throws IllegalStateException.
 */
package com.welnerix.paperback;

import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public final class NativeBridge
{
    static String logTag;
	public static PerformanceLevel renderQuality;
    static final int frameIntervals[];
    private static List<RenderState> records;

    public NativeBridge()
    {
    }

    /**
     * Removes the record only when onDestroy has set destroyed and onSurfaceDestroyed has set
     * surfaceDestroyed; returns null then, otherwise the same record.
     */
    private static RenderState recycleIfDead(RenderState renderstate)
    {
        if(renderstate.destroyed && renderstate.surfaceDestroyed)
        {
            GLWallpaperSurface glwallpapersurface = renderstate.view;
            // The release task runs on the GL thread and is waited for before the view is detached
            // and the record leaves the list.
            runOnGlThread(glwallpapersurface, new ReleaseTask(renderstate));
            glwallpapersurface.onDetachedFromWindow();
            records.remove(renderstate);
            renderstate = null;
        }
        return renderstate;
    }

    public static void setRenderQuality(PerformanceLevel quality)
    {
    	// Only records whose loop thread is alive are restarted. Each stop and start happens under
    	// the records lock, so no other event runs between them.
    	synchronized(records)
    	{
            renderQuality = quality;
            Iterator<RenderState> iterator = records.iterator();
            do
            {
                if(!iterator.hasNext())
                    break;
                RenderState renderstate = iterator.next();
                if(renderstate.threadAlive.get())
                {
                    RenderState.stopLoop(renderstate);
                    RenderState.startLoop(renderstate);
                }
            } while(true);
        }
    }

    // Queues the runnable on the GL thread and waits until it has run
    private static void runOnGlThread(GLWallpaperSurface glwallpapersurface, Runnable runnable)
    {
        AtomicBoolean atomicboolean = new AtomicBoolean(false);
        glwallpapersurface.queueEvent(new FlagSettingRunnable(runnable, atomicboolean));
        // Polls the flag handed to the wrapper, so this blocks until the flag turns true, and
        // interrupts are ignored. Every caller holds the records lock for the whole wait, so a
        // queued task that needed that lock would never finish.
        while(!atomicboolean.get()) 
			try
			{
				Thread.sleep(0L);
			} catch (InterruptedException e) { }
    }

    public static void onSurfaceCreated(Object surface)
    {
    	synchronized(records)
    	{
    		RenderState renderstate = findRecord(surface);
    		GLWallpaperSurface glwallpapersurface = renderstate.view;
    		// wasVisible remembers that the window was shown when its surface went away; that
    		// visibility is replayed now and the marker cleared.
    		if(renderstate.wasVisible && !renderstate.visible)
    		{
    			onVisibilityChanged(surface, true);
    			renderstate.wasVisible = false;
    		}
    		// Clearing surfaceDestroyed keeps a pending onDestroy from recycling a record whose
    		// surface is back.
    		renderstate.surfaceDestroyed = false;
    		glwallpapersurface.surfaceCreated(renderstate.holder);
    	}
    }

    public static void onOffsetsChanged(Object surface, float xOffset, float yOffset, float xStep, float yStep, int xPixels, int yPixels)
    {
        synchronized(records)
        {
        	RenderState renderstate = findRecord(surface);
	        // Blocks until the scroll task has run on the GL thread.
	        runOnGlThread(renderstate.view, new ScrollEventTask(renderstate, xOffset, yOffset, xStep, yStep, xPixels, yPixels));
        }
    }

    public static void addWindow(Object surface, SurfaceHolder surfaceholder)
    {
    	synchronized(records)
    	{
			// Each engine gets its own view and renderer. A second call for the same owner adds
			// another record, and findRecord always returns the earliest one.
			RenderState renderstate = new RenderState();
	    	GLWallpaperSurface glwallpapersurface = new GLWallpaperSurface(AppContext.context);
	    	glwallpapersurface.setOwner(surface);
	    	glwallpapersurface.setSurfaceHolderOrDefault(surfaceholder);
	    	glwallpapersurface.setPreserveEGLContextOnPause(true);
	    	
	    	WallpaperRenderer wallpaperrenderer = new WallpaperRenderer(AppContext.context);
	    	glwallpapersurface.setRenderer(wallpaperrenderer);
	    	glwallpapersurface.setRenderMode(0);
	    	
	    	// If the engine passed no holder, the record uses the view's own holder.
	    	android.view.SurfaceHolder realHolder = surfaceholder;
	    	if(realHolder == null)
	    		realHolder = glwallpapersurface.getHolder();
	    	
	    	renderstate.renderer = wallpaperrenderer;
	    	renderstate.view = glwallpapersurface;
	    	renderstate.surfaceOwner = surface;
	    	renderstate.holder = realHolder;
	    	// A new record starts hidden, so the first onVisibilityChanged(true) enables it.
	    	renderstate.visible = false;
	    	renderstate.surfaceDestroyed = false;
	    	renderstate.destroyed = false;
	    	
	    	records.add(renderstate);
    	}
    }

    public static void onSurfaceChanged(Object surface, SurfaceHolder surfaceholder, int format, int width, int height)
    {
        synchronized(records)
        {
        	RenderState renderstate = findRecord(surface);
            GLWallpaperSurface glwallpapersurface = renderstate.view;
            // The holder from the latest change replaces the stored one, and onSurfaceCreated
            // later passes it back to the view.
            renderstate.holder = surfaceholder;
            glwallpapersurface.surfaceChanged(surfaceholder, format, width, height);
        }
    }

    public static void onVisibilityChanged(Object surface, boolean visible)
    {
        synchronized(records)
        {
        	RenderState renderstate = findRecord(surface);
        	// Repeated calls with the same visibility do nothing.
        	if(renderstate.visible != visible)
            {
            	GLWallpaperSurface glwallpapersurface = renderstate.view;
                // Showing runs the enable task before the loop starts and the view resumes. Hiding
                // reverses the order: it stops the loop and pauses the view, then runs the disable
                // task.
                if(visible)
                {
                	runOnGlThread(renderstate.view, new EnableTask(renderstate));
                	RenderState.startLoop(renderstate);
                	glwallpapersurface.onResume();
                } else
                {
                	RenderState.stopLoop(renderstate);
                	glwallpapersurface.onPause();
                	runOnGlThread(renderstate.view, new DisableTask(renderstate));
                }
                renderstate.visible = visible;
            }
        }
    }

    public static boolean onTouchEvent(Object surface, MotionEvent motionevent)
    {
        synchronized(records)
        {
        	RenderState renderstate = findRecord(surface);
            runOnGlThread(renderstate.view, new MotionEventTask(renderstate, motionevent));
        }
        // Returns true whatever the queued task did with the event.
        return true;
    }

    public static void onDestroy(Object surface)
    {
        synchronized(records)
        {
        	RenderState renderstate = findRecord(surface);
            // destroyed is set first so recycleIfDead can drop the record if the surface is
            // already gone; otherwise the record waits for onSurfaceDestroyed.
            renderstate.destroyed = true;
            RenderState.stopLoop(renderstate);
            recycleIfDead(renderstate);
        }
    }

    public static void onSurfaceDestroyed(Object surface, SurfaceHolder surfaceholder)
    {
        synchronized(records)
        {
        	RenderState renderstate = findRecord(surface);
            RenderState.stopLoop(renderstate);
            GLWallpaperSurface glwallpapersurface = renderstate.view;
            // The visibility is saved before hiding so onSurfaceCreated can replay it when the
            // surface returns. Hiding goes through onVisibilityChanged so the loop stops and the
            // disable task runs. Taking the records lock again inside that call works because Java
            // monitors are reentrant.
            renderstate.wasVisible = renderstate.visible;
            if(renderstate.wasVisible)
                onVisibilityChanged(surface, false);
            glwallpapersurface.surfaceDestroyed(surfaceholder);
            renderstate.surfaceDestroyed = true;
            recycleIfDead(renderstate);
        }
    }

    /**
     * Matches by reference rather than equals and expects the caller to hold the records lock. For
     * an owner that was never added, the loop runs out and the exception is thrown.
     */
    private static RenderState findRecord(Object obj)
    {
        Iterator<RenderState> iterator = records.iterator();
        
        RenderState renderstate;
        do
        {
            if(!iterator.hasNext())
                break;
            renderstate = iterator.next();
            if(renderstate.surfaceOwner == obj)
                return renderstate;
        } while(true);
        throw new IllegalStateException("Cant find window record " + obj.toString());
    }

    static 
    {
    	records = new ArrayList<RenderState>();
        logTag = "Paperback winman:";
        // Until setRenderQuality is called, every loop starts at the Performance level.
        renderQuality = PerformanceLevel.Performance;
        frameIntervals = (new int[] {
            100, 50, 33, 16, 10
        });
    }
}
