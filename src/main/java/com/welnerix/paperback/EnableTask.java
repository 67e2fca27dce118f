package com.welnerix.paperback;

/**
 * Runnable that resumes the record's engine view.
 */
final class EnableTask implements Runnable {
   private final RenderState host;

   EnableTask(RenderState host) {
      this.host = host;
   }

   @Override
   public final void run() {
      this.host.renderer.engineView.setResumed(true);
   }
}
