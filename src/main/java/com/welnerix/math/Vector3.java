package com.welnerix.math;

/**
 * A mutable 3D vector, used as a surface normal and as an RGB color (i, j, k).
 */
public final class Vector3
{
	/** The flat normal, pointing straight out of the image. */
	public static final Vector3 DEFAULT_NORMAL = new Vector3(0, 0, 1);
	
	public float i, j, k;
	
	public Vector3(float x, float y, float z)
	{
		i = x;
		j = y;
		k = z;
	}
	
	public Vector3(Vector3 v)
	{
		this(v.i, v.j, v.k);
	}
	
	public void add(float x, float y, float z)
	{
		i += x;
		j += y;
		k += z;
	}
	
	public void normalize()
	{
		float length = (float)Math.sqrt(i * i + j * j + k * k);
		
		i /= length;
		j /= length;
		k /= length;
	}
	
	/**
	 * Encodes this vector (components in -1..1) as a color around base: base + this * 0.5.
	 */
	public Vector3 combine(Vector3 base)
	{
		return new Vector3(base.i + i * 0.5f, base.j + j * 0.5f, base.k + k * 0.5f);
	}
	
	/**
	 * Scales a 0..1 color to 0..255.
	 */
	public void toColorRange()
	{
		i *= 255;
		j *= 255;
		k *= 255;
	}
}
