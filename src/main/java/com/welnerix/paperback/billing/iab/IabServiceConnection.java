package com.welnerix.paperback.billing.iab;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;

/**
 * Takes the bound billing service, checks in-app billing support (API 3) and reports setup.
 */
public final class IabServiceConnection implements ServiceConnection {
   private final IabHelper helper;
   private final SetupListener listener;

   public IabServiceConnection(IabHelper helper, SetupListener listener) {
      this.helper = helper;
      this.listener = listener;
   }

   @Override
   public void onServiceConnected(ComponentName name, IBinder binder) {
      this.helper.logDebug("Billing service connected.");
      this.helper.service = IInAppBillingService.Stub.asInterface(binder);
      String packageName = this.helper.context.getPackageName();
      try {
         int response = this.helper.service.isBillingSupported(3, packageName, "inapp");
         if(response != 0) {
            this.listener.onSetupFinished(new BillingResult(response, "Error checking for billing v3 support."));
            return;
         }
         this.helper.subscriptionsSupported = this.helper.service.isBillingSupported(3, packageName, "subs") == 0;
         this.helper.setupDone = true;
      } catch (RemoteException e) {
         this.listener.onSetupFinished(new BillingResult(-1001, "RemoteException while setting up in-app billing."));
         return;
      }
      this.listener.onSetupFinished(new BillingResult(0, "Setup successful."));
   }

   @Override
   public void onServiceDisconnected(ComponentName name) {
      this.helper.logDebug("Billing service disconnected.");
      this.helper.service = null;
   }
}
