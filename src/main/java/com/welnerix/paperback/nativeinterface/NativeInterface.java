package com.welnerix.paperback.nativeinterface;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.view.GestureDetectorCompat;
import android.view.MotionEvent;

import com.welnerix.paperback.AppContext;
import com.welnerix.paperback.EngineView;
import com.welnerix.paperback.ads.NativeGestureListener;

/**
 * Bridges an EngineView to the native "Engine" library; each instance is one native client, and
 * the library itself is loaded once per process.
 */
public class NativeInterface extends EngineView implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Stays 0 until the first onCreate finishes loading and initialising the library, then stays
     * 1; nothing resets it.
     */
    private static int engineLoaded = 0;
    private static int nextClientId = 1;
    private GestureDetectorCompat gestureDetector;
    private int clientId;
    private boolean resumed;

    public static boolean isEngineLoaded() {
        return engineLoaded > 0;
    }

    public int GetID() {
        return this.clientId;
    }

    @Override // com.welnerix.paperback.EngineView
    public final void onOffsetsChanged(float f, float f2, float f3, float f4, int i, int i2) {
        nativeOnOffsetsChanged(f, f2, f3, f4, i, i2);
    }

    @Override // com.welnerix.paperback.EngineView
    public final void onResize(int i, int i2, int i3) {
        nativeResize(i, i2, i3);
    }

    @Override // com.welnerix.paperback.EngineView
    public final void onCreate(Context context) {
        super.onCreate(context);
        // The native engine is loaded and initialised once per process
        if (engineLoaded == 0) {
            // Must run before any native method is called, including nativeOneTimeInit on the next
            // line.
            System.loadLibrary("Engine");
            nativeOneTimeInit(AppContext.getEngineInitArg(), context.getFilesDir().getAbsolutePath(), context);
            engineLoaded = 1;
        }
        // Client ids come from a static counter starting at 1 and are never reused; the first view
        // gets 1, the second 2. The counter is not synchronized, so views are expected to be
        // created on one thread.
        int i = nextClientId;
        nextClientId = i + 1;
        this.clientId = i;
        nativeCreateClient();
        // Touch events go to this detector, so it must exist before onTouchEvent is called; after
        // onDestroy it is null and touches would fail.
        this.gestureDetector = new GestureDetectorCompat(context, new NativeGestureListener(this));
    }

    @Override // com.welnerix.paperback.EngineView
    public final void setResumed(boolean z) {
        if (z) {
            nativeResume();
        } else {
            nativePause();
        }
        // Updated only after the native call, so it records the last state actually passed to the
        // engine.
        this.resumed = z;
    }

    @Override // com.welnerix.paperback.EngineView
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        return this.gestureDetector.onTouchEvent(motionEvent);
    }

    @Override // com.welnerix.paperback.EngineView
    public final void onDestroy() {
        nativeDestroyClient();
        this.gestureDetector = null;
    }

    @Override // com.welnerix.paperback.EngineView
    public final void onSurfaceCreated() {
        nativeCreateGL();
    }

    @Override // com.welnerix.paperback.EngineView
    public final void onDrawFrame() {
        nativeRender();
    }

    public static native void nativeOnPrefChanged(String str, String str2);

    public native void nativeCreateClient();

    public native void nativeCreateGL();

    public native void nativeDestroyClient();

    public native void nativeOnGestureDoubleTap(float f, float f2);

    public native void nativeOnGestureDown(float f, float f2);

    public native void nativeOnGestureLongPress(float f, float f2);

    public native void nativeOnGestureScroll(float f, float f2);

    public native void nativeOnGestureSingleTapConfirmed(float f, float f2);

    public native void nativeOnGestureSingleTapUp(float f, float f2);

    public native void nativeOnOffsetsChanged(float f, float f2, float f3, float f4, int i, int i2);

    private native void nativeOneTimeInit(String str, String str2, Context context);

    public native void nativePause();

    public native void nativeRender();

    public native void nativeResize(int i, int i2, int i3);

    public native void nativeResume();

    /**
     * Preference changes are accepted but ignored here.
     */
    @Override // android.content.SharedPreferences.OnSharedPreferenceChangeListener
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String str) {
    }
}
