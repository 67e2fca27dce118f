package com.welnerix.paperback.billing.iab;

import android.os.Handler;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

/**
 * Consumes purchases through the billing service in the background; the results are logged
 * through the handler.
 */
public final class ConsumeTask implements Runnable {
   private final IabHelper helper;
   private final List purchases;
   private final Handler handler;

   public ConsumeTask(IabHelper helper, List purchases, Handler handler) {
      this.helper = helper;
      this.purchases = purchases;
      this.handler = handler;
   }

   @Override
   public void run() {
      final List<BillingResult> results = new ArrayList<BillingResult>();
      for(Object item : this.purchases) {
         Purchase purchase = (Purchase)item;
         BillingResult result;
         if(purchase.token == null || purchase.token.length() == 0) {
            result = new BillingResult(-1007, "PurchaseInfo is missing token for sku: " + purchase.sku);
         } else {
            try {
               int response = this.helper.service.consumePurchase(3, this.helper.context.getPackageName(), purchase.token);
               result = response == 0 ? new BillingResult(0, "Successful consume of sku " + purchase.sku) : new BillingResult(response, "Error consuming sku " + purchase.sku);
            } catch (RemoteException e) {
               result = new BillingResult(-1001, "Remote exception while consuming sku " + purchase.sku);
            }
         }
         results.add(result);
      }
      this.helper.flagEndAsync();
      this.handler.post(new Runnable() {
         @Override
         public void run() {
            for(BillingResult result : results) {
               if(result.isFailure()) {
                  ConsumeTask.this.helper.logError("Consume failed: " + result);
               } else {
                  ConsumeTask.this.helper.logDebug("Consume finished: " + result);
               }
            }
         }
      });
   }
}
