/*
 * Preference that, when its view is bound, puts its icon drawable into the ImageView with id
 * IdRes.icon.
 */
package com.welnerix.paperback.custompreferences;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.welnerix.paperback.resources.IdRes;

public class IconPreference extends Preference 
{
  private Drawable icon; 

  @Override
  public void onBindView(View view) 
  {
    super.onBindView(view);
    ImageView imageView = (ImageView)view.findViewById(IdRes.icon);
    // The bind is skipped when the layout has no such view or no icon is set, so the layout's own
    // image stays.
    if (imageView != null && icon != null)
    {
      imageView.setImageDrawable(icon);
    }
  }

  /**
   * Constructor with no Context, reachable only from this package and from subclasses.
   */
  protected IconPreference()
  {
    super(null);
  }

  public IconPreference(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }
}
