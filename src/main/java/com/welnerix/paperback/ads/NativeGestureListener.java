/*
 * Passes gestures found by a GestureDetector on to a NativeInterface. Taps, long presses and
 * double taps send the event's x and y, and scrolls send their distances.
 */
package com.welnerix.paperback.ads;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.welnerix.paperback.nativeinterface.NativeInterface;

public final class NativeGestureListener extends GestureDetector.SimpleOnGestureListener
{
  private NativeInterface nativeInterface;
  
  public NativeGestureListener(NativeInterface nativeInterface)
  {
    this.nativeInterface = nativeInterface;
  }
  
  @Override
  public final boolean onDoubleTap(MotionEvent e)
  {
    nativeInterface.nativeOnGestureDoubleTap(e.getX(), e.getY());
    return true;
  }
  
  @Override
  public final boolean onDown(MotionEvent e)
  {
    nativeInterface.nativeOnGestureDown(e.getX(), e.getY());
    // Returning true here is what lets the GestureDetector go on to report scrolls, flings and
    // taps for this touch.
    return true;
  }
  
  @Override
  public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
  {
    // Flings are consumed but not sent on.
    return true;
  }

  @Override
  public final void onLongPress(MotionEvent e)
  {
    nativeInterface.nativeOnGestureLongPress(e.getX(), e.getY());
  }

  @Override
  public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
  {
    // These are distances moved since the previous onScroll call, not since the first down event
    // e1.
    nativeInterface.nativeOnGestureScroll(distanceX, distanceY);
    return true;
  }

  @Override
  public final boolean onSingleTapConfirmed(MotionEvent e)
  {
    // Called only once no double tap follows. onSingleTapUp below fires on every tap's release,
    // including the first tap of a double tap, so the native side gets both.
    nativeInterface.nativeOnGestureSingleTapConfirmed(e.getX(), e.getY());
    return true;
  }

  @Override
  public final boolean onSingleTapUp(MotionEvent e)
  {
    nativeInterface.nativeOnGestureSingleTapUp(e.getX(), e.getY());
    return true;
  }
}
