/*
 * Preference with an icon, built only from XML through IconPreference.
 */
package com.welnerix.paperback.custompreferences;

import android.content.Context;
import android.util.AttributeSet;

public final class ImagePreference extends IconPreference
{
	public ImagePreference(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
}
