/*
 * Settings screen for this package that gives the shared SettingsActivity the table from
 * PreferenceDefinitions.
 */
package com.welnerix.paperback.balesianmotion;

import com.welnerix.paperback.preferences.PreferenceDependency;

public class SettingsActivity extends com.welnerix.paperback.preferences.SettingsActivity
{
	@Override
	final protected PreferenceDependency[] getDependencies()
	{
		return PreferenceDefinitions.PREFERENCES;
	}
}
