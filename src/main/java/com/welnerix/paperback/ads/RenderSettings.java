/*
 * Plain mutable holder for text, size, colour and visibility. It starts hidden, with all colour
 * channels at 255 and shadowAlpha at 64.
 */
package com.welnerix.paperback.ads;

public final class RenderSettings
{
  public String title;
  public String summary;
  public int width;
  public int height;
  public int red;
  public int green;
  public int blue;
  public int alpha;
  public int shadowAlpha;

  public boolean visible;

  public RenderSettings()
  {
    this.visible = false;
    this.shadowAlpha = 64;
    this.red = this.green = this.blue = this.alpha = 255;
  }
}
