package com.welnerix.math;

/**
 * Computes the HSV saturation and value (0 to 1) of an RGBA color given as 0-255 components.
 */
public final class ColorAnalyzer
{
	public float saturation, value;
	private int r, g, b, a;
	
	public void setRgba(int r, int g, int b, int a)
	{
		this.r = r;
		this.g = g;
		this.b = b;
		this.a = a;
	}
	
	public void analyze()
	{
		int max = Math.max(r, Math.max(g, b));
		int min = Math.min(r, Math.min(g, b));
		
		value = max / 255.0f;
		saturation = max == 0 ? 0 : (max - min) / (float)max;
	}
}
