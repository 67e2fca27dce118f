/*
 * Runnable that, when run, passes one MotionEvent to the handleTouch method of the RenderState's
 * renderer, on whichever thread runs it.
 */
package com.welnerix.paperback;

import android.view.MotionEvent;

final class MotionEventTask implements Runnable
{
	private final RenderState owner;
	private final MotionEvent event;
	
	MotionEventTask(RenderState r, MotionEvent e)
	{
		owner = r;
		event = e;
	}
	
	@Override
	public final void run() {
		
		owner.renderer.handleTouch(event);
	}
}
