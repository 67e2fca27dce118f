/*
 * Kinds of typed preference. At present it has only the DRT_IMAGE value.
 */
package com.welnerix.paperback.custompreferences;

public enum PreferenceType
{
	DRT_IMAGE
}
