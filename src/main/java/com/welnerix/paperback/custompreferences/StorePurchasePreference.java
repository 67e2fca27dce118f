/*
 * Preference for a store purchase. From its XML attributes it reads a storeID in a custom
 * namespace and the standard summaryOn and summaryOff, and it sets its summary from whether it is
 * enabled.
 */
package com.welnerix.paperback.custompreferences;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;

public class StorePurchasePreference extends Preference
{
	@SuppressWarnings("unused")
	public StorePurchasePreference(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		loadAttributes(context, attrs);
	}

	public StorePurchasePreference(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		loadAttributes(context, attrs);
	}
		
	/**
	 * Returns the raw attribute, or null if it is absent. A value starting with '@' is treated as
	 * a string resource id.
	 */
	static String readAttribute(Context context, AttributeSet attrs, String namespace, String name)
	{
		String value = attrs.getAttributeValue(namespace, name);
		// For example, "@123" becomes context.getString(123), and "@" on its own is returned
		// unchanged. A non-numeric text after '@' makes parseInt throw NumberFormatException.
		if (value != null && value.length() > 1 && value.charAt(0) == '@')
			value = context.getString(Integer.parseInt(value.substring(1)));
		return value;
	}
	
	private void loadAttributes(Context context, AttributeSet attrs)
	{
		storeId = readAttribute(context, attrs, "http://schemas.welnerix.com/res/android", "storeID");
		summaryOn = readAttribute(context, attrs, "http://schemas.android.com/apk/res/android", "summaryOn");
		summaryOff = readAttribute(context, attrs, "http://schemas.android.com/apk/res/android", "summaryOff");
		
		// Applies the current enabled state again so the summary matches the values just read. The
		// field initializers below run before this method, so they do not overwrite these values.
		this.setEnabled(isEnabled());		
	}
	
	@Override
  public void setEnabled(boolean enabled)
	{
		// An enabled preference shows summaryOff and a disabled one shows summaryOn.
		setSummary(enabled ? summaryOff : summaryOn);
		super.setEnabled(enabled);
	}
	
	private String summaryOn = "";
	private String summaryOff = "";
	
	/**
	 * Becomes null after construction if the XML has no storeID attribute.
	 */
	public String storeId = "";
}
