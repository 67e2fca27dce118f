/*
 * Receives the outcome of binding the billing service. Failure is logged and passed to the
 * callback, which schedules a retry with the same inventory listener. Success marks the controller
 * ready and then starts an inventory query on a worker thread.
 */
package com.welnerix.paperback.billing;

import android.os.Handler;

import com.welnerix.paperback.billing.iab.BillingResult;
import com.welnerix.paperback.billing.iab.IabHelper;
import com.welnerix.paperback.billing.iab.InventoryListener;
import com.welnerix.paperback.billing.iab.QueryInventoryTask;
import com.welnerix.paperback.billing.iab.SetupListener;

final class SetupFinishedHandler implements SetupListener {
   final BillingManager manager;
   private final BillingSetupCallback callback;
   private final InventoryListener listener;

   SetupFinishedHandler(BillingManager manager, BillingSetupCallback callback, InventoryListener listener) {
      this.manager = manager;
      this.callback = callback;
      this.listener = listener;
   }

   @Override
   public final void onSetupFinished(BillingResult result) {
      // A non-success result, such as code 3 when no billing service resolves, takes this branch.
      if(!result.isSuccess()) {
         BillingManager.logError("Problem setting up in-app billing: " + result);
         this.callback.onSetupFailed(this.listener);
      } else {
         // The callback is told first, so ready is true before the inventory query begins.
         this.callback.onSetupDone();
         IabHelper helper = this.manager.helper;
         InventoryListener inventoryListener = this.listener;
         // Created on the thread that delivers the setup result, so QueryInventoryTask can post
         // inventory results back to it.
         Handler handler = new Handler();
         helper.checkNotDisposed();
         helper.checkSetupDone("queryInventory");
         // Marks the "refresh inventory" operation as started before the worker thread begins.
         helper.flagStartAsync("refresh inventory");
         (new Thread(new QueryInventoryTask(helper, inventoryListener, handler))).start();
      }

   }
}
