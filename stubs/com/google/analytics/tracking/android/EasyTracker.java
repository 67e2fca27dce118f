// Stand-in for Google Analytics v3's tracker: keeps and logs on the device the hits it is given
// (public list hits) and tracks activity start/stop; nothing is sent anywhere.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

public final class EasyTracker {
	public interface Clock {
		long currentTimeMillis();
	}

	/** The shared tracker. */
	public static EasyTracker instance;
	/** Count of started activities. */
	public int activitiesActive;
	public long lastOnStopTime;
	public Clock clock = System::currentTimeMillis;
	/** Timer of the pending wait for another activity start. */
	public Timer timer;
	public NotInForegroundTimerTask timerTask;

	public final Context context;
	public final Map<String, String> fields = new HashMap<String, String>();
	public final List<Map<String, String>> hits = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	public volatile boolean inForeground;

	public EasyTracker(Context context) {
		this.context = context;
	}

	/** Cancels the pending wait for another activity start. */
	public synchronized void clearExistingTimer() {
		if(timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/** An activity started: sends a screen view named after it. */
	public void activityStart(Activity activity) {
		clearExistingTimer();
		inForeground = true;
		activitiesActive++;
		set("&cd", activity.getClass().getCanonicalName());
		send(new MapBuilder().set("&t", "appview").build());
	}

	/** Sets a field sent with every later hit. */
	public synchronized void set(String name, String value) {
		fields.put(name, value);
	}

	/** Sends a hit: keeps and logs it with the tracker's fields. */
	public void send(Map<String, String> hit) {
		Map<String, String> sent;
		synchronized(this) {
			sent = new HashMap<String, String>(fields);
		}
		sent.putAll(hit);
		hits.add(sent);
		Log.i("hit " + sent);
	}
}
