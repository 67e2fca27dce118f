/*
 * Runnable that snapshots scroll offsets and pixel sizes at construction. When run, it passes them
 * unchanged to the renderer's onOffsetsChanged.
 */
package com.welnerix.paperback;

final class ScrollEventTask implements Runnable
{	
	private final RenderState owner;
	
	private final float startX, startY, endX, endY;
	private final int widthPx, heightPx;
	
	ScrollEventTask(RenderState r, float startX, float startY, float endX, float endY, int widthPx, int heightPx)
	{
		owner = r;
		
		this.startX = startX;
		this.startY = startY;
		
		this.endX = endX;
		this.endY = endY;
		
		this.widthPx = widthPx;
		this.heightPx = heightPx;
	}
	
	@Override
	public final void run() {
		
		owner.renderer.onOffsetsChanged(startX, startY, endX, endY, widthPx, heightPx);
	}
}
