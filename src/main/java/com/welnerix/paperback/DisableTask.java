package com.welnerix.paperback;

/**
 * Runnable that pauses the record's engine view.
 */
final class DisableTask implements Runnable {
   private final RenderState host;

   DisableTask(RenderState host) {
      this.host = host;
   }

   @Override
   public final void run() {
      this.host.renderer.engineView.setResumed(false);
   }
}
