// Stand-in for Google Analytics v3's wait-for-activity-start task: when no activity has started
// within the wait after the last one stopped, the tracker notes the app left the foreground.
package com.google.analytics.tracking.android;

import java.util.TimerTask;

public final class NotInForegroundTimerTask extends TimerTask {
	private final EasyTracker tracker;

	public NotInForegroundTimerTask(EasyTracker tracker) {
		this.tracker = tracker;
	}

	@Override
	public void run() {
		tracker.inForeground = false;
		synchronized(tracker) {
			// The wait is over: its timer (and thread) is let go.
			if(tracker.timerTask == this) {
				tracker.clearExistingTimer();
			}
		}
		Log.i("no activity started within the wait: app left the foreground");
	}
}
