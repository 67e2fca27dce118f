package com.welnerix.paperback.ads;

import java.util.concurrent.TimeUnit;

/**
 * Sleeps for a given time, measured with System.nanoTime, by sleeping in
 * whole milliseconds until less than a millisecond is left and then
 * repeatedly calling Thread.sleep(0) until the end time is reached.
 */
public final class PreciseSleeper
{
  /**
   * One millisecond, 1,000,000 ns.
   */
  private static final long MILLI_NANOS = TimeUnit.MILLISECONDS.toNanos(1);

  /**
   * Sleeps until the given number of nanoseconds has passed.
   * @param nanoDuration the time to sleep in nanoseconds
   * @throws InterruptedException if the thread is interrupted
   */
  static public void sleepNanos(long nanoDuration) throws InterruptedException
  {
    final long endTime = System.nanoTime() + nanoDuration;
    long timeLeft = nanoDuration;
    do
    {
      // Coarse sleeps stop about a millisecond early; the remainder is spent yielding with
      // sleep(0). Example: 5.5 ms sleeps 4 ms first, then yields for the last 1.5 ms.
      if (timeLeft > MILLI_NANOS)
        Thread.sleep(TimeUnit.NANOSECONDS.toMillis(timeLeft - MILLI_NANOS));
      else
        Thread.sleep(0);

      // Time is measured again after each sleep, so oversleeping ends the loop. A zero or negative
      // duration still sleeps once.
      timeLeft = endTime - System.nanoTime();

      // Checking also clears the interrupt flag before the exception is thrown.
      if (Thread.interrupted()) throw new InterruptedException();
      
    } while (timeLeft > 0);
  }
}
