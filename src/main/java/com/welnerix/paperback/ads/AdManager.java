/*
 * Controls whether ads are on through one static flag shared by the whole process, and moves an
 * AdView through its lifecycle. setEnabled and disable write the flag and isEnabled reads it.
 * loadAd and hideAd change visibility through ShowAdTask and HideAdTask on the activity's UI
 * thread. pauseAd and resumeAd also walk the ad's view tree to pause or resume WebView timers.
 */
package com.welnerix.paperback.ads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public final class AdManager
{
  /**
   * False until setEnabled finds a nonzero free-version flag and a non-empty token.
   */
  private static boolean enabled = false;
  
  public static final void disable()
  {
    enabled = false;
  }
  
  public static final void setEnabled(int freeVersion, String appToken)
  {
    // For example, (1, "abc") enables ads, while (1, ""), (1, null) and (0, "abc") all leave them
    // off.
    enabled = (freeVersion != 0) && (appToken != null) && (appToken.length() > 0);
  }
  
  public static final void hideAd(Activity activity, AdView adView)
  {
    activity.runOnUiThread(new HideAdTask(adView));
  }
  
  public static final void loadAd(Activity activity, AdView adView, String adTag)
  {
    activity.runOnUiThread(new ShowAdTask(adView));
    // The listener is attached before loadAd, so an opening of this ad is reported with adTag.
    adView.setAdListener(new AdOpenListener(adTag));
    adView.loadAd(new AdRequest.Builder().build());
  }
  
  private static final void pauseWebViews(ViewGroup group)
  {
    // Searches depth-first, so WebViews nested at any depth under the ad are reached.
    for (int x = 0; x < group.getChildCount(); ++x)
    {
      View child = group.getChildAt(x);
      if (child instanceof android.webkit.WebView)
        ((WebView) child).pauseTimers();
      else if (child instanceof ViewGroup)
        pauseWebViews((ViewGroup)child);
    }
  }
  
  public static final void pauseAd(AdView adView)
  {
    if (adView != null)
    {
      adView.pause();
      // Pausing stops the AdView first and then the timers. resumeAd reverses this order.
      pauseWebViews((ViewGroup) adView);
    }
  }
  
  private static final void resumeWebViews(ViewGroup group)
  {
    for (int x = 0; x < group.getChildCount(); ++x)
    {
      View child = group.getChildAt(x);
      if (child instanceof android.webkit.WebView)
        ((WebView) child).resumeTimers();
      else if (child instanceof ViewGroup)
        resumeWebViews((ViewGroup)child);
    }
  }
  
  public static final void resumeAd(AdView adView)
  {
    if (adView != null)
    {
      resumeWebViews((ViewGroup) adView);
      adView.resume();
    }
  }
  
  public static final boolean isEnabled()
  {
    return enabled;
  }  
}
