/*
 * Reports only ad openings to Analytics, labelled with the name given at construction. Every other
 * callback just passes through to the base AdListener.
 */
package com.welnerix.paperback.ads;

import com.google.android.gms.ads.AdListener;
import com.welnerix.paperback.analytics.Analytics;

public final class AdOpenListener extends AdListener
{
  private String adName;
  
  AdOpenListener(String adName)
  {
    this.adName = adName;
  }
  
  @Override
  public final void onAdClosed()
  {
    super.onAdClosed();
  }
  
  @Override
  public final void onAdFailedToLoad(int errorCode)
  {
    super.onAdFailedToLoad(errorCode);
  }
	
  @Override
  public final void onAdOpened()
  {
    // Category "Ad", action "Opened", label adName and a null value.
    Analytics.trackEventWithValue("Ad", "Opened", this.adName, null);
    super.onAdOpened();
  }
	
  @Override
  public final void onAdLeftApplication()
  {
    super.onAdLeftApplication();
  }
	
  @Override
  public final void onAdLoaded()
  {
    super.onAdLoaded();
  }
}
