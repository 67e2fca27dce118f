// Stand-in for Google Analytics v3's usage fields: the API calls the usage counter (am) counts.
package com.google.b.a.a;

public enum an {
	CONSTRUCT_APP_VIEW,
	CONSTRUCT_EVENT,
	EASY_TRACKER_ACTIVITY_STOP
}
