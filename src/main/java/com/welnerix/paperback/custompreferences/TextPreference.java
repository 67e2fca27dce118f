package com.welnerix.paperback.custompreferences;

import android.preference.Preference;

public final class TextPreference extends Preference
{
	public String text;

	/**
	 * Built with a null context, like IconPreference.
	 */
	protected TextPreference()
	{
		super(null);
	}
}
