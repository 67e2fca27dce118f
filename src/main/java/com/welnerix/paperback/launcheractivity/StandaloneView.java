/*
 * A SurfaceView whose rendering, touch handling and surface lifecycle are all forwarded to native
 * code through NativeBridge. Every constructor calls init, which numbers the instance and
 * registers the view and its holder with NativeBridge. The holder callbacks then report surface
 * creation, changes and destruction. The activity switches drawing on and off with
 * setRenderingEnabled and calls pauseRendering on destroy. In the layout editor all native calls
 * are skipped.
 */
package com.welnerix.paperback.launcheractivity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.welnerix.paperback.NativeBridge;

public class StandaloneView extends SurfaceView implements SurfaceHolder.Callback
{
    private int id;
    /**
     * A static counter shared by all instances. It only increases and numbers views in
     * construction order from 0.
     */
    private static int instanceCount=0;

    public StandaloneView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }

    public StandaloneView(Context context, AttributeSet attributeSet)
    {
        super(context, attributeSet);

        init();
    }

    public StandaloneView(Context context)
    {
        super(context);

        init();
    }

    private void init()
    {
        // The first view built becomes "StandaloneView 0" in toString.
        id = instanceCount++;

        // Register with native code, except in the layout editor
        if ( !isInEditMode() )
        {
            NativeBridge.addWindow(this, getHolder());
            getHolder().addCallback(this);
        }
    }

    /**
     * Despite its name, this sends NativeBridge.onDestroy for this view; the activity calls it
     * from onDestroy.
     */
    public final void pauseRendering()
    {
        NativeBridge.onDestroy( this );
    }

    public final void setRenderingEnabled(boolean b)
    {
        NativeBridge.onVisibilityChanged(this, b);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Outside the editor, native code decides whether the touch was consumed.
        if ( !isInEditMode() )
        {
            return NativeBridge.onTouchEvent(this, event);
        }
        return super.onTouchEvent( event );
    }

    /**
     * Notify native code about surface changes
     */
    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height)
    {
        if (!isInEditMode()) {
            NativeBridge.onSurfaceChanged(this, surfaceHolder, format, width, height);
        }
    }

    /**
     * Notify native code about surface changes
     */
    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder)
    {
        if (!isInEditMode()) {
            NativeBridge.onSurfaceCreated(this);
        }
    }

    /**
     * Notify native code about surface changes
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder)
    {
        if (!isInEditMode()) {
            NativeBridge.onSurfaceDestroyed( this, surfaceHolder );
        }
    }

    @Override
    public String toString()
    {
        // The number is the construction index assigned in init.
        return "StandaloneView " + id;
    }
}
