/*
 * Bridges an EngineView's lifecycle, surface and input callbacks to a native engine reached
 * through JNI. The first onCreate in the process loads the library and runs one-time
 * initialisation. Each onCreate then takes a per-instance client id and registers a native client.
 * Later callbacks forward resize, offset, pause/resume and GL draw calls directly to native
 * methods, and touch events pass through a gesture detector whose listener is given this instance.
 * The static loaded flag and the id counter are shared by every instance.
 */
package com.welnerix.paperback.nativeinterface;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.view.GestureDetectorCompat;
import android.view.MotionEvent;

import com.welnerix.paperback.AppContext;
import com.welnerix.paperback.EngineView;
import com.welnerix.paperback.ads.NativeGestureListener;

public class NativeInterface extends EngineView implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Stays 0 until an onCreate finishes loading and initialising the library, then holds 1;
     * nothing in this class resets it, so destroying every client does not unload the engine.
     */
    private static int engineLoaded = 0;
    /**
     * Handed out by onCreate: the first instance gets 1, the second 2, and so on, and ids are not
     * reused after onDestroy.
     */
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
    public final void onOffsetsChanged(float xOffset, float yOffset, float xStep, float yStep, int xPixels, int yPixels) {
        nativeOnOffsetsChanged(xOffset, yOffset, xStep, yStep, xPixels, yPixels);
    }

    @Override // com.welnerix.paperback.EngineView
    public final void onResize(int width, int height, int rotation) {
        nativeResize(width, height, rotation);
    }

    @Override // com.welnerix.paperback.EngineView
    public final void onCreate(Context context) {
        super.onCreate(context);
        // The native engine is loaded and initialised once per process
        if (engineLoaded == 0) {
            System.loadLibrary("Engine");
            nativeOneTimeInit(AppContext.getEngineInitArg(), context.getFilesDir().getAbsolutePath(), context);
            // Set only after both calls return, so if loading or initialisation throws, the next
            // onCreate retries them.
            engineLoaded = 1;
        }
        // Post-increment: this instance takes the current value and the counter moves on by one.
        this.clientId = nextClientId++;
        nativeCreateClient();
        this.gestureDetector = new GestureDetectorCompat(context, new NativeGestureListener(this));
    }

    @Override // com.welnerix.paperback.EngineView
    public final void setResumed(boolean resumed) {
        // Each call reaches native code even when the flag matches the previous value, so native
        // pause and resume must tolerate repeats.
        if (resumed) {
            nativeResume();
        } else {
            nativePause();
        }
        this.resumed = resumed;
    }

    @Override // com.welnerix.paperback.EngineView
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        // Valid only between onCreate and onDestroy, because the detector is null outside that
        // window.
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

    /**
     * Static, so it can be called with no instance, unlike the per-client methods below.
     */
    public static native void nativeOnPrefChanged(String key, String value);

    public native void nativeCreateClient();

    public native void nativeCreateGL();

    public native void nativeDestroyClient();

    public native void nativeOnGestureDoubleTap(float x, float y);

    public native void nativeOnGestureDown(float x, float y);

    public native void nativeOnGestureLongPress(float x, float y);

    public native void nativeOnGestureScroll(float distanceX, float distanceY);

    public native void nativeOnGestureSingleTapConfirmed(float x, float y);

    public native void nativeOnGestureSingleTapUp(float x, float y);

    public native void nativeOnOffsetsChanged(float xOffset, float yOffset, float xStep, float yStep, int xPixels, int yPixels);

    private native void nativeOneTimeInit(String packagePath, String filesDir, Context context);

    public native void nativePause();

    public native void nativeRender();

    public native void nativeResize(int width, int height, int rotation);

    public native void nativeResume();

    @Override // android.content.SharedPreferences.OnSharedPreferenceChangeListener
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    }
}
