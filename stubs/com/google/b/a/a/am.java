// Stand-in for Google Analytics v3's usage counter: counts how often each usage field (an) is used.
package com.google.b.a.a;

import java.util.EnumMap;
import java.util.Map;

public final class am {
	private static final am instance = new am();
	public final Map<an, Integer> counts = new EnumMap<an, Integer>(an.class);

	/** The shared instance. */
	public static am a() {
		return instance;
	}

	/** Counts one use of the field. */
	public synchronized void a(an field) {
		Integer count = counts.get(field);
		counts.put(field, count == null ? 1 : count + 1);
	}
}
