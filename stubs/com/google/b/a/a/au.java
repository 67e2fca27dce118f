// Stand-in for Google Analytics v3's hit builder: collects a hit's parameters into a map.
package com.google.b.a.a;

import java.util.HashMap;
import java.util.Map;

public final class au {
	private final Map<String, String> params = new HashMap<String, String>();

	/** Sets a parameter (a null value is kept as null). */
	public au a(String name, String value) {
		if(name != null) {
			params.put(name, value);
		}
		return this;
	}

	/** Builds the hit. */
	public Map<String, String> a() {
		return new HashMap<String, String>(params);
	}

	/** An exception hit with its description and whether it was fatal. */
	public static au a(String description, Boolean fatal) {
		return new au().a("&t", "exception").a("&exd", description)
				.a("&exf", fatal == null ? null : (fatal.booleanValue() ? "1" : "0"));
	}
}
