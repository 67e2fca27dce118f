/*
 * Wallpaper service that initializes Analytics with the application context on creation and
 * returns a new WallpaperEngine for each engine request.
 */
package com.welnerix.paperback;

import android.service.wallpaper.WallpaperService;

import com.welnerix.paperback.analytics.Analytics;

public class MyWallpaperService extends WallpaperService {

	static int instanceCount = 0;	
	
	@Override
	public void onCreate()
	{
		super.onCreate();
		
		Analytics.init(getApplicationContext());
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}
	
	@Override
	public Engine onCreateEngine() {
		
		return new WallpaperEngine(this);
	}
}
