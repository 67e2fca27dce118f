package com.welnerix.paperback;

import android.content.Context;

/**
 * The application context, set by the first screen or engine that starts.
 */
public final class AppContext {
	public static Context context;

	/**
	 * First argument of nativeOneTimeInit: the path of the app's package, from which the engine
	 * reads its assets.
	 */
	public static String getEngineInitArg() {
		return context.getPackageResourcePath();
	}
}
