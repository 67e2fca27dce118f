/*
 * Checks three helpers of the ads package through their static entry points: TokenGenerator's
 * per-SKU token, TextSizeFitter's size search against a target width, and PreciseSleeper's
 * interruptible sleep.
 */
package com.welnerix.paperback.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Paint;

import com.welnerix.paperback.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The library calls as their callers use them. */
@RunWith(RobolectricTestRunner.class)
public class LibraryCallsTest
{
	@Test
	public void tokenIsStablePerSkuAndStartsWithPackage()
	{
		// generateToken reads the package name from AppContext.context, so it must be set first.
		AppContext.context = RuntimeEnvironment.getApplication();
		String token = TokenGenerator.generateToken("premium_unlock");

		assertEquals(token, TokenGenerator.generateToken("premium_unlock"));
		assertTrue(token.startsWith(AppContext.context.getPackageName()));
		assertTrue(token.length() > AppContext.context.getPackageName().length());
		// SKUs that differ only in letter case must give different tokens.
		assertNotEquals(token, TokenGenerator.generateToken("premium_unlocK"));
	}

	@Test
	public void fitTextSizeFindsSmallestSizeReachingWidth()
	{
		// Width is half the text size per character, independent of the graphics mode.
		Paint paint = new Paint()
		{
			@Override
			public float measureText(String text)
			{
				// A linear width makes the sizes easy to trace: "abcd" at size s is 2s wide, so
				// width 21 is first reached at 11 and width 20 at 10.
				return text.length() * getTextSize() / 2;
			}
		};

		assertEquals(11, TextSizeFitter.fitTextSize("abcd", 21, paint));
		assertEquals(10, TextSizeFitter.fitTextSize("abcd", 20, paint));
		// A size never reaching the width stops at the width.
		assertEquals(30, TextSizeFitter.fitTextSize("a", 30, paint));
		assertEquals(3, TextSizeFitter.fitTextSize("", 21, paint));
	}

	@Test
	public void sleepNanosSleepsAtLeastTheDurationUnlessInterrupted()
	{
		long start = System.nanoTime();
		try
		{
			PreciseSleeper.sleepNanos(2_000_000);
			assertTrue(System.nanoTime() - start >= 2_000_000);

			// With the interrupt flag set beforehand the sleep must throw, and the catch checks
			// that the flag was cleared.
			Thread.currentThread().interrupt();
			PreciseSleeper.sleepNanos(500_000);
			fail("not interrupted");
		}
		catch(InterruptedException expected)
		{
			assertFalse(Thread.interrupted());
		}
	}
}
