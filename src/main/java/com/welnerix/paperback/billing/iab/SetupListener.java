package com.welnerix.paperback.billing.iab;

public interface SetupListener {
   void onSetupFinished(BillingResult result);
}
