package com.welnerix.paperback;

/**
 * Runnable that resumes the record's engine view.
 */
final class EnableBillingTask implements Runnable {
   private final RenderState host;

   EnableBillingTask(RenderState host) {
      this.host = host;
   }

   @Override
   public final void run() {
      this.host.renderer.renderer.setResumed(true);
   }
}
