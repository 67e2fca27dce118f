// Stand-in for Google Mobile Ads' AdView: an empty frame that shows nothing real and fetches
// nothing. It keeps what it was told (listener, request, loaded/paused/destroyed) for runs and tests.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
	public AdListener listener;
	public AdRequest request;
	public boolean loaded;
	public boolean paused;
	public boolean destroyed;

	public AdView(Context context) {
		super(context);
	}

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void destroy() {
		destroyed = true;
	}

	public void pause() {
		paused = true;
	}

	public void resume() {
		paused = false;
	}

	/** Load: keeps the request; no ad is fetched. */
	public void loadAd(AdRequest request) {
		this.request = request;
		loaded = true;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}
}
