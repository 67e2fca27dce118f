// Stand-in for Google Analytics v3's logger: writes to the device log.
package com.google.b.a.a;

import android.util.Log;

public final class ar {
	/** Logs an informational message. */
	public static void b(String message) {
		Log.i("GAV3", message);
	}
}
