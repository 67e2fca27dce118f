// Stand-in for Google Mobile Ads' AdView: an empty frame that shows nothing real and fetches
// nothing. It keeps what it was told (listener, request, loaded/paused/destroyed) for runs and tests.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
	public a_2 listener;
	public c_2.Request request;
	public boolean loaded;
	public boolean paused;
	public boolean destroyed;

	public AdView(Context context) {
		super(context);
	}

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Destroy. */
	public void a() {
		destroyed = true;
	}

	/** Pause. */
	public void b() {
		paused = true;
	}

	/** Resume. */
	public void c() {
		paused = false;
	}

	/** Load: keeps the request; no ad is fetched. */
	public void a(c_2.Request request) {
		this.request = request;
		loaded = true;
	}

	public void setAdListener(a_2 listener) {
		this.listener = listener;
	}
}
