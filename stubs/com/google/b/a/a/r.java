// Stand-in for Google Analytics v3's wait-for-activity-start task: when no activity has started
// within the wait after the last one stopped, the tracker notes the app left the foreground.
package com.google.b.a.a;

import java.util.TimerTask;

public final class r extends TimerTask {
	private final p tracker;

	public r(p tracker, byte unused) {
		this.tracker = tracker;
	}

	@Override
	public void run() {
		tracker.inForeground = false;
		synchronized(tracker) {
			// The wait is over: its timer (and thread) is let go.
			if(tracker.f == this) {
				tracker.a();
			}
		}
		ar.b("no activity started within the wait: app left the foreground");
	}
}
