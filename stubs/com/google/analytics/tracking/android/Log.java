// Stand-in for Google Analytics v3's logger: writes to the device log.
package com.google.analytics.tracking.android;

public final class Log {
	/** Logs an informational message. */
	public static void i(String message) {
		android.util.Log.i("GAV3", message);
	}
}
