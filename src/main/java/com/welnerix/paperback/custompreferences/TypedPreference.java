/*
 * Lets a preference report which PreferenceType it is.
 */
package com.welnerix.paperback.custompreferences;

public interface TypedPreference
{
	PreferenceType getType();
}
