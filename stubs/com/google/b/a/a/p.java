// Stand-in for Google Analytics v3's tracker: keeps and logs on the device the hits it is given
// (public list hits) and tracks activity start/stop; nothing is sent anywhere.
package com.google.b.a.a;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

public final class p {
	/** A clock. */
	public interface Clock {
		long a();
	}

	/** The shared tracker. */
	public static p a;
	/** Count of started activities. */
	public int b;
	/** Time of the last activity stop. */
	public long c;
	public Clock d = System::currentTimeMillis;
	/** Timer of the pending wait for another activity start. */
	public Timer e;
	public r f;

	public final Context context;
	public final Map<String, String> fields = new HashMap<String, String>();
	public final List<Map<String, String>> hits = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	public volatile boolean inForeground;

	public p(Context context) {
		this.context = context;
	}

	/** Cancels the pending wait for another activity start. */
	public synchronized void a() {
		if(e != null) {
			e.cancel();
			e = null;
		}
	}

	/** An activity started: sends a screen view named after it. */
	public void a(Activity activity) {
		a();
		inForeground = true;
		b++;
		a("&cd", activity.getClass().getCanonicalName());
		a(new au().a("&t", "appview").a());
	}

	/** Sets a field sent with every later hit. */
	public synchronized void a(String name, String value) {
		fields.put(name, value);
	}

	/** Sends a hit: keeps and logs it with the tracker's fields. */
	public void a(Map<String, String> hit) {
		Map<String, String> sent;
		synchronized(this) {
			sent = new HashMap<String, String>(fields);
		}
		sent.putAll(hit);
		hits.add(sent);
		ar.b("hit " + sent);
	}
}
