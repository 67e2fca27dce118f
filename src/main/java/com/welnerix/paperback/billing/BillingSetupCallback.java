/*
 * Lets setup report success, or failure together with the inventory listener needed to retry.
 */
package com.welnerix.paperback.billing;

import com.welnerix.paperback.billing.iab.InventoryListener;

public abstract interface BillingSetupCallback {
   public abstract void onSetupDone();

   public abstract void onSetupFailed(InventoryListener listener);
}
