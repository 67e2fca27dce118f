/*
 * Passes each purchase result on to every listener in BillingController's shared static list, in
 * the order they were registered.
 */
package com.welnerix.paperback.billing;

import com.welnerix.paperback.billing.iab.BillingResult;
import com.welnerix.paperback.billing.iab.Purchase;
import com.welnerix.paperback.billing.iab.PurchaseListener;

final class PurchaseDispatcher implements PurchaseListener {
   @Override
   public final void onPurchaseFinished(BillingResult result, Purchase purchase) {
      for (PurchaseListener listener : BillingController.listeners) {
         listener.onPurchaseFinished(result, purchase);
      }
   }
}
