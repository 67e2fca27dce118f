package com.welnerix.paperback.billing.iab;

public interface InventoryListener {
   void onQueryInventoryFinished(BillingResult result, Inventory inventory);
}
