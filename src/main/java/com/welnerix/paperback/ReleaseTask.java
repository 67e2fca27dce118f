package com.welnerix.paperback;

/**
 * Runnable that releases the record's renderer.
 */
final class ReleaseTask implements Runnable {
   private final RenderState host;

   ReleaseTask(RenderState host) {
      this.host = host;
   }

   @Override
   public final void run() {
      this.host.renderer.release();
   }
}
