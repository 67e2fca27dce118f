// Stand-in for Google Mobile Ads' ad request builder: builds an empty request (nothing is fetched).
package com.google.android.gms.ads;

public final class c_2 {
	public static final class Request {
	}

	/** Builds the request. */
	public Request a() {
		return new Request();
	}
}
