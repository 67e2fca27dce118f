// Stand-in for Google Analytics v3's usage counter: counts how often each usage field is used.
package com.google.analytics.tracking.android;

import java.util.EnumMap;
import java.util.Map;

public final class GAUsage {
	/** The API calls that are counted. */
	public enum Field {
		CONSTRUCT_APP_VIEW,
		CONSTRUCT_EVENT,
		EASY_TRACKER_ACTIVITY_STOP
	}

	private static final GAUsage instance = new GAUsage();
	public final Map<Field, Integer> counts = new EnumMap<Field, Integer>(Field.class);

	public static GAUsage getInstance() {
		return instance;
	}

	/** Counts one use of the field. */
	public synchronized void setUsage(Field field) {
		Integer count = counts.get(field);
		counts.put(field, count == null ? 1 : count + 1);
	}
}
