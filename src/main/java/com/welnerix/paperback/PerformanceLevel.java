/*
 * Five performance levels declared from LowPower to Unrestricted, so their ordinals follow that
 * order.
 */
package com.welnerix.paperback;

public enum PerformanceLevel
{
	LowPower,
	Balanced,
	Performance,
	HighPerformance,
	Unrestricted
}
