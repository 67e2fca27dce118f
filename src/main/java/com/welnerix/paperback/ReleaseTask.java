package com.welnerix.paperback;

/**
 * Runnable that releases the record's renderer.
 */
final class CloseBillingTask implements Runnable {
   private final RenderState host;

   CloseBillingTask(RenderState host) {
      this.host = host;
   }

   @Override
   public final void run() {
      this.host.renderer.release();
   }
}
