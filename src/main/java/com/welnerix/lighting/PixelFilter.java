/*
 * Turns a bitmap into a color-coded normal map. initialize scores every non-zero pixel as
 * saturation × value × 10 and stores scores of at least 0.1 in weights. It also tracks the
 * bounding box of those pixels, widens it by the kernel radius, and builds a normalized 3×3
 * Gaussian kernel. render then, inside that box, sums kernel-weighted neighbour scores into a
 * normal vector, normalizes it, blends it with a mid-grey base and writes ARGB into pixels.
 * Outside the box, render writes the color of Vector3.DEFAULT_NORMAL. initialize must run before
 * render, because render reads every array and bound it sets.
 */
package com.welnerix.lighting;

import android.graphics.Color;

import com.welnerix.math.ColorAnalyzer;
import com.welnerix.math.Vector3;

public final class PixelFilter
{
	/**
	 * After initialize, min bounds are inclusive and max bounds are exclusive; kernelSize is 3.
	 */
	public int minX, minY, maxX, maxY, width, height, kernelSize;
	/**
	 * One score per pixel in row-major order; it stays 0 for pixels that are 0 or score below 0.1.
	 */
	public float[] weights;
	/**
	 * Indexed [row][column]; its entries sum to 1 after initialize.
	 */
	public float[][] kernel;
	/**
	 * Output ARGB colors in row-major order, width × height long.
	 */
	public int[] pixels;
	
	/**
	 * Returns -1, 0 or 1, so each neighbour adds its full weight or nothing along an axis,
	 * whatever its distance.
	 */
	private static float sign(float val)
	{
		return val < 0 ? -1 : (val > 0 ? 1 : 0);
	}
	
	/**
	 * Blends the normal with baseColor through Vector3.combine, maps it into color range, and
	 * emits an opaque color.
	 */
	private int toColor(Vector3 v)
	{
		Vector3 color = v.combine(baseColor); 
		color.toColorRange();
		
		return Color.argb(255, (int)color.i, (int)color.j, (int)color.k);
	}
	
	/**
	 * Mid-grey base that every output color, including the margin grey, is combined with.
	 */
	final Vector3 baseColor = new Vector3(.50f, .50f, .50f);
	public final void render()
	{		
		Vector3 pixelNormal = new Vector3(Vector3.DEFAULT_NORMAL);
		
		for(int iX = minX; iX < maxX; iX++)
		{
			for(int iY = minY; iY < maxY; iY++)
			{
				// The vector is reused across pixels, so it is reset to (0, 0, 1) before each
				// kernel sum.
				pixelNormal.i = pixelNormal.j = 0;
				pixelNormal.k = 1;
				
				int o = iX + iY * width;
				
				// For the 3×3 kernel c is 1, so offsets run from -1 to 1.
				int c = kernelSize / 2;
				float sob;
				for(int kY = 0; kY < kernelSize; kY++)
				{
					int tY = kY - c;
					// Row above the centre (kY 0, tY -1) gives sob 1, the centre row gives 0, and
					// the row below gives -1.
					sob = -sign(tY);
					
					for(int kX = 0; kX < kernelSize; kX++)
					{
						int tX = kX - c;
						
						float kV = kernel[kY][kX];
						
						// sample with wrap-around at the image edges
						int pix = ((iX + tY) % width) + width * ((iY + tX) % height);
						
						// Java's % keeps the sign of the dividend. With iX 0 and offset -1, the
						// column term is -1, and adding width wraps it to width - 1.
						if(((iX + tY) % width) < 0) pix += width;
						// The row term is multiplied by width, so a row of -1 is fixed by adding
						// width × height, giving row height - 1.
						if(((iY + tX) % height) < 0) pix += width * height;
						
						float weight = weights[pix] * kV;
						
						// z gains kV each step; the kernel sums to 1, so z reaches 2 before
						// normalization.
						pixelNormal.add(sob * weight , -sign(tX) * weight, kV);
					}
				}
				
				pixelNormal.normalize();
				pixels[o] = toColor(pixelNormal);
			}
		}
		
		// Every pixel outside the box gets the color of the default normal; the four loops may
		// overlap at the corners.
		int grey = toColor(new Vector3(Vector3.DEFAULT_NORMAL));
		
		for(int iY = 0; iY < minY; iY++)
		{
			for(int iX = 0; iX < width; iX++)
			{
				pixels[width * iY + iX] = grey;
			}
		}
		
		for(int iY = maxY; iY < height; iY++)
		{
			for(int iX = 0; iX < width; iX++)
			{
				pixels[width * iY + iX] = grey;
			}
		}
		
		for(int iX = 0; iX < minX; iX++)
		{
			for(int iY = 0; iY < height; iY++)
			{
				pixels[width * iY + iX] = grey;
			}
		}
		
		for(int iX = maxX; iX < width; iX++)
		{
			for(int iY = 0; iY < height; iY++)
			{
				pixels[width * iY + iX] = grey;
			}
		}
	}
	
	public final void initialize(int width, int height, int[] bitmap)
	{
		this.width = width;
		this.height = height;
		
		// Starts with an inverted box so the first accepted pixel sets all four bounds. If no
		// pixel passes, the box stays inverted after growing (width 100: minX 99, maxX 2),
		// render's main loop runs zero times, and the margin loops grey the whole image.
		maxX = maxY = 0; minX = width; minY = height;		
		
		kernelSize = 3;
		kernel = new float[3][3];

		pixels = new int[width * height];		
		
		weights = new float[this.width * this.height];		
		
		ColorAnalyzer ce = new ColorAnalyzer();
		int index = 0;
		
		// Each entry of bitmap is taken as a row-major pixel; a color of exactly 0 is skipped
		// without analysis.
		for(int color : bitmap)
		{
			if(color != 0)
			{
				ce.setRgba(Color.red(color), Color.green(color), Color.blue(color), Color.alpha(color));
				ce.analyze();
				float pixelValue = ce.saturation * ce.value * 10.0f; 
				
				if(pixelValue >= 0.1f)
				{
					// Recovers coordinates from the running index: with width 100, index 250 is x
					// 50, y 2.
					int x = index % this.width; 
					int y = index / this.width;
					
					maxX = x > maxX ? x : maxX;
					maxY = y > maxY ? y : maxY;
					minX = x < minX ? x : minX;
					minY = y < minY ? y : minY;					
			
					weights[index] = pixelValue;
				}
			}
			
			index++;
		}
		
		int c = kernelSize / 2;
						
		// Grow the box by the kernel radius so the blur reaches one pixel past the weighted area.
		// Clamp to the image. maxX and maxY become exclusive limits for render.
		maxX = Math.min(maxX + c + 1, this.width);
		maxY = Math.min(maxY + c + 1, this.height);
		minX = Math.max(minX - c, 0);
		minY = Math.max(minY - c, 0);
		
		float[][] kernel = new float[kernelSize][kernelSize];
		
		for(int i = 0; i < kernelSize; i++)
		{
			for(int j = 0; j < kernelSize; j++)
			{
				// ii is the column offset and ij the row offset, each from -1 to 1 for the 3×3
				// kernel.
				int ii = i - kernelSize / 2;
				int ij = j - kernelSize / 2;
				
				kernel[j][i] = 0;
				
				// Gaussian integrated over 11 x 11 sub-samples of the cell
				for(float z = ii - 0.5f; z < ii + 0.6; z += 0.1)
				{
					for(float x = ij - 0.5f; x < ij + 0.6; x += 0.1)
					{
						kernel[j][i] += (1 / (2 * Math.PI)) * Math.pow(Math.E, -(x * x + z * z) /(2.0f));
					}
				}
				
				// Averages the sub-samples so each cell holds the mean density over its area.
				kernel[j][i] /= 121.0f;
			}
		}

		// The kernel is rescaled to sum to 1, which also cancels the 1/(2π) factor.
		float amount = 0;
		
		for(int i = 0; i < kernelSize; i++)
		{
			for(int j = 0; j < kernelSize; j++)
			{
				amount += kernel[j][i];
			}
		}
	
		for(int i = 0; i < kernelSize; i++)
		{
			for(int j = 0; j < kernelSize; j++)
			{
				kernel[j][i] /= amount;
			}
		}
	
		this.kernel = kernel;
	}
}
