/*
 * Holds the dependency table that this package's SettingsActivity gives to the shared settings
 * screen. It has sixteen PreferenceDependency entries: the premium-unlock key,
 * pref_key_presetenum, pref_key_freepresets, and thirteen tuning keys such as colour, geometry,
 * scrolling, wave and shading.
 */
package com.welnerix.paperback.balesianmotion;

import com.welnerix.paperback.preferences.PreferenceDependency;

public final class PreferenceDefinitions
{
	/**
	 * The unlock entry names its own key as third argument and passes false. pref_key_presetenum
	 * names the unlock key as second argument, and pref_key_freepresets names it as third. Each of
	 * the thirteen tuning keys names pref_key_presetenum as second argument with "27" as the last
	 * argument. SettingsActivity returns this same array.
	 */
	public static PreferenceDependency[] PREFERENCES =
	{
		new PreferenceDependency("pref_key_com.welnerix.paperback.balesianmotion.iap.premiumunlock", "", "pref_key_com.welnerix.paperback.balesianmotion.iap.premiumunlock", false, ""),
		new PreferenceDependency("pref_key_presetenum", "pref_key_com.welnerix.paperback.balesianmotion.iap.premiumunlock", "", true, ""),
		new PreferenceDependency("pref_key_freepresets", "", "pref_key_com.welnerix.paperback.balesianmotion.iap.premiumunlock", true, ""),
		new PreferenceDependency("pref_key_basecolour", "pref_key_presetenum", "", true, "27"),
		new PreferenceDependency("pref_key_huerange", "pref_key_presetenum", "", true, "27"),
		new PreferenceDependency("pref_key_specularcolour", "pref_key_presetenum", "", true, "27"),
		new PreferenceDependency("pref_key_geomtype", "pref_key_presetenum", "", true, "27"),
		new PreferenceDependency("pref_key_texscale", "pref_key_presetenum", "", true, "27"),
		new PreferenceDependency("pref_key_scrollspeedx", "pref_key_presetenum", "", true, "27"),
		new PreferenceDependency("pref_key_scrollspeedz", "pref_key_presetenum", "", true, "27"),
		new PreferenceDependency("pref_key_perspective", "pref_key_presetenum", "", true, "27"),
		new PreferenceDependency("pref_key_waveamp", "pref_key_presetenum", "", true, "27"),
		new PreferenceDependency("pref_key_wavefreq", "pref_key_presetenum", "", true, "27"),
		new PreferenceDependency("pref_key_shinyness", "pref_key_presetenum", "", true, "27"),
		new PreferenceDependency("pref_key_reflectivity", "pref_key_presetenum", "", true, "27"),
		new PreferenceDependency("pref_key_fresnel", "pref_key_presetenum", "", true, "27")
	};
}
