/*
 * Steps a Paint's text size up by one until the text's measured width reaches the target width.
 */
package com.welnerix.paperback.ads;

import android.graphics.Paint;

public final class TextSizeFitter
{
  static public int fitTextSize(String text, float width, Paint paint)
  {
    // Empty text returns 3 and leaves the paint alone.
    int textSize = 3;

    if (!text.isEmpty())
    {
      textSize = 0;
      // Suppose each size unit measures 10 px and the target is 25. Sizes 1 and 2 measure 10 and
      // 20, and size 3 measures 30 and stops the loop. It returns 3, which may overshoot slightly,
      // and the paint is left at that size.
      do
      {
        paint.setTextSize(++textSize);
      } while (paint.measureText(text) < width && textSize < width);
    }
    return textSize;
  }
}
