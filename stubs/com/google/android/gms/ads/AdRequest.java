// Stand-in for Google Mobile Ads' ad request and its builder: builds an empty request (nothing is fetched).
package com.google.android.gms.ads;

public final class AdRequest {
	public static final class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
