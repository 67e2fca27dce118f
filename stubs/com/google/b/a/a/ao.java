// Stand-in for Google Analytics v3's analytics singleton: holds the context; nothing is sent anywhere.
package com.google.b.a.a;

import android.content.Context;

public final class ao {
	private static ao instance;
	public final Context context;

	private ao(Context context) {
		this.context = context;
	}

	/** The shared instance. */
	public static synchronized ao a(Context context) {
		if(instance == null) {
			instance = new ao(context.getApplicationContext());
		}
		return instance;
	}
}
