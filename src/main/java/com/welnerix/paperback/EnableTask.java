package com.welnerix.paperback;

/**
 * Runnable that turns on the host engine's control.
 */
final class EnableTask implements Runnable {
   private final Host host;

   EnableTask(Host host) {
      this.host = host;
   }

   @Override
   public final void run() {
      this.host.engine.control.setEnabled(true);
   }
}
