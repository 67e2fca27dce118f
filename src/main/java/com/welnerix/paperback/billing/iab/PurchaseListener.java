package com.welnerix.paperback.billing.iab;

public interface PurchaseListener {
   void onPurchaseFinished(BillingResult result, Purchase purchase);
}
