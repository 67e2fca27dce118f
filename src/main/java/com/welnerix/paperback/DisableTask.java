package com.welnerix.paperback;

/**
 * Runnable that turns off the host engine's control.
 */
final class DisableTask implements Runnable {
   private final Host host;

   DisableTask(Host host) {
      this.host = host;
   }

   @Override
   public final void run() {
      this.host.engine.control.setEnabled(false);
   }
}
