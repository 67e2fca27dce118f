package com.welnerix.paperback;

/**
 * Runnable that pauses the record's engine view.
 */
final class DisableBillingTask implements Runnable {
   private final RenderState host;

   DisableBillingTask(RenderState host) {
      this.host = host;
   }

   @Override
   public final void run() {
      this.host.renderer.renderer.setResumed(false);
   }
}
