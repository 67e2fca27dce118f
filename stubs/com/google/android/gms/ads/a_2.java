// Stand-in for Google Mobile Ads' ad listener base class: every callback does nothing by default.
package com.google.android.gms.ads;

public abstract class a_2 {
	/** Closed. */
	public void a() {
	}

	/** Failed to load, with an error code. */
	public void a(int errorCode) {
	}

	/** Opened. */
	public void b() {
	}

	/** Left the application. */
	public void c() {
	}

	/** Loaded. */
	public void d() {
	}
}
