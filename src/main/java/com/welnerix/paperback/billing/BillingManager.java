/*
 * Holds the helper and activity for one billing session; its default purchase listener sends
 * failed results to logError.
 */
package com.welnerix.paperback.billing;

import android.app.Activity;

import com.welnerix.paperback.billing.iab.IabHelper;
import com.welnerix.paperback.billing.iab.PurchaseListener;

public final class BillingManager {
   IabHelper helper;
   Activity activity;
   PurchaseListener purchaseListener = new PurchaseErrorLogger(this);

   static void logError(String error) {
      String message = "**** PaperBackIAB Error: " + error;
   }
}
