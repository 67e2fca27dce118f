package com.welnerix.paperback.ads;

import com.google.android.gms.ads.a_2;
import com.welnerix.paperback.analytics.Analytics;

/**
 * Ad listener that reports an analytics event when the ad is opened; the other callbacks only
 * defer to the base class.
 */
public final class AdOpenListener extends a_2
{
  private String adName;
  
  AdOpenListener(String adName)
  {
    this.adName = adName;
  }
  
  @Override
  public final void a()
  {
    super.a();
  }
  
  @Override
  public final void a(int arg0)
  {
    super.a(arg0);
  }
	
  @Override
  public final void b()
  {
    // The tag given to AdManager.loadAd becomes the event label.
    Analytics.trackEventWithValue("Ad", "Opened", this.adName, null);
    super.b();
  }
	
  @Override
  public final void c()
  {
    super.c();
  }
	
  @Override
  public final void d()
  {
    super.d();
  }
}
