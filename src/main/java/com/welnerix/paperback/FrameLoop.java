/*
 * Paces rendering for one RenderState. While in the run state, it claims frameReady and asks the
 * view to render. It then sleeps until the interval for the current quality in
 * NativeBridge.frameIntervals has passed, and sets frameReady back to true. requestExit writes the
 * volatile state, and the loop returns the next time it checks it.
 */
package com.welnerix.paperback;

import java.util.concurrent.TimeUnit;

public final class FrameLoop implements Runnable
{
	final RenderState owner;
		
	private final int stateRun = 1, stateExit = 2;
	
	private volatile int state;
	
	public FrameLoop(RenderState r)
	{
		owner = r;
		
		state = stateRun;
	}
	
	public final void requestExit() {
			
		state = stateExit;
	}

	@Override
	public final void run() {
		
		long nextFrameNS;
		
		while(true)
		{
			switch(state)
			{
				case stateExit:
					return;
					
				case stateRun:
					// Does nothing while frameReady is false, so the loop keeps cycling until
					// startLoop sets it.
					if(owner.frameReady.compareAndSet(true, false))
					{
						// The deadline is taken before requestRender, so the time spent requesting
						// counts toward the frame interval.
						nextFrameNS = TimeUnit.MILLISECONDS.toNanos(NativeBridge.frameIntervals[NativeBridge.renderQuality.ordinal()]) + System.nanoTime();
						
						owner.view.requestRender();
						
						try
						{
							// At least 1 ns is requested even when the deadline has already
							// passed; an interrupt only cuts the sleep short.
							com.welnerix.paperback.ads.PreciseSleeper.sleepNanos(Math.max(1, nextFrameNS - System.nanoTime()));
						}
						catch (InterruptedException e)
						{							
						}
						
						owner.frameReady.set(true);
					}			
					break;
			}
		}
	}
}
