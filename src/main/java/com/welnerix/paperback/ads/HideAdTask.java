/*
 * Runnable posted by AdManager.hideAd that disables the AdView and sets it GONE, so it takes no
 * layout space.
 */
package com.welnerix.paperback.ads;

import android.view.View;

import com.google.android.gms.ads.AdView;

final class HideAdTask implements Runnable
{
  private final AdView adView;
  
  HideAdTask(AdView aView)
  {
    this.adView = aView; 
  }
  
  public final void run()
  {
    this.adView.setEnabled(false);
    this.adView.setVisibility(View.GONE);
  }
}
