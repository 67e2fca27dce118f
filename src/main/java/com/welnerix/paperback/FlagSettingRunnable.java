package com.welnerix.paperback;

import java.util.concurrent.atomic.AtomicBoolean;

// Runs the wrapped task, then marks it as done.
final class FlagSettingRunnable implements Runnable {
   private final Runnable task;
   private final AtomicBoolean done;

   FlagSettingRunnable(Runnable task, AtomicBoolean done) {
      this.task = task;
      this.done = done;
   }

   @Override
   public final void run() {
      // The flag is set only after the task returns, so a task that throws leaves it unset.
      this.task.run();
      this.done.set(true);
   }
}
