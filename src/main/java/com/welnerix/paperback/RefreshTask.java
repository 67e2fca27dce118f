package com.welnerix.paperback;

/**
 * Runnable that asks the host engine to refresh.
 */
final class RefreshTask implements Runnable {
   private final Host host;

   RefreshTask(Host host) {
      this.host = host;
   }

   @Override
   public final void run() {
      this.host.engine.refresh();
   }
}
