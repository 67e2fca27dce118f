/*
 * Launcher for this package that tells the shared base launcher to open this package's
 * SettingsActivity.
 */
package com.welnerix.paperback.balesianmotion;

import com.welnerix.paperback.launcheractivity.BaseLauncherActivity;

public class LauncherActivity extends BaseLauncherActivity
{
	@Override
	final public Class<?> getSettingsClass()
	{
		return SettingsActivity.class;
	}	
}
