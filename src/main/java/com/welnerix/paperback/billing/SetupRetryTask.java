/*
 * Timer task that runs billing setup again with the same inventory listener, reusing the activity
 * of the controller's current manager.
 */
package com.welnerix.paperback.billing;

import com.welnerix.paperback.billing.iab.InventoryListener;

import java.util.TimerTask;

final class SetupRetryTask extends TimerTask {
   final BillingController controller;
   private final InventoryListener listener;

   SetupRetryTask(BillingController controller, InventoryListener listener) {
      this.controller = controller;
      this.listener = listener;
   }

   @Override
   public final void run() {
      // Reads the activity from the manager that failed, since launchSetup replaces the manager
      // with a new one.
      this.controller.launchSetup(this.controller.manager.activity, this.listener);
   }
}
