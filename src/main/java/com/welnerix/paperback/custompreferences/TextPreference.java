/*
 * Preference that carries a text read from a custom-namespace "text" attribute in XML.
 */
package com.welnerix.paperback.custompreferences;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;

public final class TextPreference extends Preference
{
	public String text;

	protected TextPreference()
	{
		super(null);
	}

	public TextPreference(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// Resolved by readAttribute, so "@id" values become resource strings. It is null when the
		// attribute is absent.
		text = StorePurchasePreference.readAttribute(context, attrs, "http://schemas.welnerix.com/res/android", "text");
	}
}
