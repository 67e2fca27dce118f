// Stand-in for Google Analytics v3's hit builder: collects a hit's parameters into a map.
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

public final class MapBuilder {
	private final Map<String, String> params = new HashMap<String, String>();

	/** Sets a parameter (a null value is kept as null). */
	public MapBuilder set(String name, String value) {
		if(name != null) {
			params.put(name, value);
		}
		return this;
	}

	public Map<String, String> build() {
		return new HashMap<String, String>(params);
	}

	/** An exception hit with its description and whether it was fatal. */
	public static MapBuilder createException(String description, Boolean fatal) {
		return new MapBuilder().set("&t", "exception").set("&exd", description)
				.set("&exf", fatal == null ? null : (fatal.booleanValue() ? "1" : "0"));
	}
}
