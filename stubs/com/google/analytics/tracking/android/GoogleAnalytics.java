// Stand-in for Google Analytics v3's analytics singleton: holds the context; nothing is sent anywhere.
package com.google.analytics.tracking.android;

import android.content.Context;

public final class GoogleAnalytics {
	private static GoogleAnalytics instance;
	public final Context context;

	private GoogleAnalytics(Context context) {
		this.context = context;
	}

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if(instance == null) {
			instance = new GoogleAnalytics(context.getApplicationContext());
		}
		return instance;
	}
}
