/*
 * Checks PixelFilter on 20x20 bitmaps: each test fills a pixel array, render passes it through
 * initialize and render, and the output pixels are compared with FLAT, the colour of an untilted
 * pixel.
 */
package com.welnerix.lighting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PixelFilterTest
{
	static final int W = 20, H = 20;
	/**
	 * Red and green sit at their midpoint and blue is full, which is the output expected wherever
	 * no saturated pixel is close by.
	 */
	static final int FLAT = Color.argb(255, 127, 127, 255);

	/**
	 * initialize must come before render; the array returned is the filter's own pixels field,
	 * read only after render has filled it.
	 */
	private static int[] render(int[] bitmap)
	{
		PixelFilter filter = new PixelFilter();
		filter.initialize(W, H, bitmap);
		filter.render();
		return filter.pixels;
	}

	/** A red block (columns 5-9, rows 6-11) on grey/transparent becomes a raised normal map. */
	@Test
	public void saturatedAreaGetsTiltedEdgesAndFlatSurroundings()
	{
		int[] bitmap = new int[W * H];
		// Every third pixel is fully transparent and the rest grey, so the background mixes two
		// kinds of unsaturated input.
		for(int p = 0; p < bitmap.length; p++)
			bitmap[p] = p % 3 == 0 ? 0 : Color.GRAY;
		for(int y = 6; y <= 11; y++)
			for(int x = 5; x <= 9; x++)
				bitmap[y * W + x] = Color.RED;

		int[] out = render(bitmap);

		// Columns 4-10 and rows 5-12 are the block plus a one-pixel border; everything outside
		// them must stay exactly flat.
		for(int y = 0; y < H; y++)
			for(int x = 0; x < W; x++)
				if(x < 4 || x > 10 || y < 5 || y > 12)
					assertEquals("(" + x + "," + y + ")", FLAT, out[y * W + x]);

		// x tilts red, y tilts green; left/top lean down, right/bottom up, both sides of the block.
		assertTrue(Color.red(out[8 * W + 4]) < 127);
		assertTrue(Color.red(out[8 * W + 9]) > 128);
		assertTrue(Color.green(out[5 * W + 7]) < 127);
		assertTrue(Color.green(out[11 * W + 7]) > 128);
		assertTrue(Color.red(out[8 * W + 10]) > 128);
		assertTrue(Color.green(out[12 * W + 7]) > 128);
		// The other channel stays within 1 of 127, so an edge along one axis does not tilt the
		// other.
		assertEquals(127, Color.green(out[8 * W + 4]), 1);
		assertEquals(127, Color.red(out[5 * W + 7]), 1);
	}

	/** Grey, white, black and dim barely-tinted pixels (saturation * value < 0.01) weigh nothing. */
	@Test
	public void unsaturatedPixelsGiveAFlatImage()
	{
		int[] bitmap = new int[W * H];
		// Five colours over 400 pixels gives each colour 80 pixels; the dim 25,23,23 tint is the
		// barely-tinted case from the doc comment.
		int[] colors = { Color.GRAY, Color.WHITE, Color.BLACK, Color.argb(255, 25, 23, 23), 0 };
		for(int p = 0; p < bitmap.length; p++)
			bitmap[p] = colors[p % colors.length];

		int[] expected = new int[W * H];
		Arrays.fill(expected, FLAT);
		assertTrue(Arrays.equals(expected, render(bitmap)));
	}
}
