/*
 * Runnable posted by AdManager.loadAd that enables the AdView and makes it VISIBLE.
 */
package com.welnerix.paperback.ads;

import android.view.View;

import com.google.android.gms.ads.AdView;

final class ShowAdTask implements Runnable
{
  private final AdView adView;
  
  ShowAdTask(AdView aView)
  {
    this.adView = aView; 
  }
  
  public final void run()
  {
    this.adView.setEnabled(true);
    this.adView.setVisibility(View.VISIBLE);
  }
}
