/*
 * Default purchase listener for a BillingManager: a failed result goes to logError with the prefix
 * "Error purchasing", and a successful one is not acted on.
 */
package com.welnerix.paperback.billing;

import com.welnerix.paperback.billing.iab.BillingResult;
import com.welnerix.paperback.billing.iab.Purchase;
import com.welnerix.paperback.billing.iab.PurchaseListener;

final class PurchaseErrorLogger implements PurchaseListener {
   final BillingManager manager;

   PurchaseErrorLogger(BillingManager manager) {
      this.manager = manager;
   }

   @Override
   public final void onPurchaseFinished(BillingResult result, Purchase purchase) {
      String message = "Purchase finished: " + result + ", purchase: " + purchase;
      if(result.isFailure()) {
         BillingManager.logError("Error purchasing: " + result);
      }
   }
}
