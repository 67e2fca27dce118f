/*
 * Runs in-app billing through an IabHelper held in a BillingManager. launchSetup builds a fresh
 * manager and helper from the market key resource and binds the billing service. A
 * SetupFinishedHandler then reports back through onSetupDone, or through onSetupFailed, which
 * retries 20 seconds later. The ready flag gates consumePurchase and launchPurchaseFlow and is
 * cleared whenever setup starts or fails. Purchase results go to a static dispatcher that passes
 * them on to every listener registered through addListener.
 */
package com.welnerix.paperback.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.util.Log;
import android.widget.Toast;

import com.welnerix.paperback.analytics.Analytics;
import com.welnerix.paperback.billing.iab.BillingResult;
import com.welnerix.paperback.billing.iab.ConsumeTask;
import com.welnerix.paperback.billing.iab.IabHelper;
import com.welnerix.paperback.billing.iab.IabServiceConnection;
import com.welnerix.paperback.billing.iab.InventoryListener;
import com.welnerix.paperback.billing.iab.Purchase;
import com.welnerix.paperback.billing.iab.PurchaseListener;
import com.welnerix.paperback.billing.iab.SetupListener;
import com.welnerix.paperback.resources.StringRes;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public final class BillingController implements BillingSetupCallback {
   /**
    * The listener list is static, so it is shared by every controller, and PurchaseDispatcher
    * walks it directly.
    */
   static List<PurchaseListener> listeners = new ArrayList<PurchaseListener>();
   private static PurchaseListener dispatcher = new PurchaseDispatcher();
   /**
    * Becomes true only through onSetupDone, once the service is bound and reports success.
    */
   private boolean ready = false;
   BillingManager manager;

   public static void addListener(PurchaseListener listener) {
      // Duplicates are ignored, so a listener added twice still receives each result once.
      if(!listeners.contains(listener)) {
         listeners.add(listener);
      }

   }

   public static void removeListener(PurchaseListener listener) {
      listeners.remove(listener);
   }

   @Override
   public final void onSetupDone() {
      this.ready = true;
   }

   public final void launchSetup(Activity activity, InventoryListener listener) {
      // Cleared first so that consume and purchase calls made during setup are rejected.
      this.ready = false;
      int id = activity.getResources().getIdentifier("paperback_google_market_key", "string", activity.getPackageName());
      // When the key resource is absent, getIdentifier returns 0, nothing is set up and ready
      // stays false.
      if(id != 0) {
         String key = activity.getResources().getString(id);
         // Each setup, including every retry, replaces the manager, so the helper always starts
         // out not set up.
         this.manager = new BillingManager();
         BillingManager session = this.manager;
         session.activity = activity;
         session.helper = new IabHelper(session.activity, key);
         IabHelper helper = session.helper;
         helper.checkNotDisposed();
         helper.debugLogging = false;
         IabHelper setupHelper = session.helper;
         SetupListener setupListener = new SetupFinishedHandler(session, this, listener);
         setupHelper.checkNotDisposed();
         // Reached only if this helper was set up before; a fresh helper should not take this
         // branch.
         if(setupHelper.setupDone) {
            throw new IllegalStateException("IAB helper is already set up.");
         } else {
            setupHelper.logDebug("Starting in-app billing setup.");
            setupHelper.serviceConnection = new IabServiceConnection(setupHelper, setupListener);
            Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
            intent.setPackage("com.android.vending");
            // Binding is tried only when some service resolves the intent. Otherwise the listener
            // gets code 3 at once, which leads to onSetupFailed and a retry.
            List<ResolveInfo> services = setupHelper.context.getPackageManager().queryIntentServices(intent, 0);
            if(services != null) {
               if(!services.isEmpty()) {
                  // The bind completes asynchronously, and setup success or failure arrives later
                  // through the service connection.
                  setupHelper.context.bindService(intent, setupHelper.serviceConnection, Context.BIND_AUTO_CREATE);
                  return;
               }
            }

            setupListener.onSetupFinished(new BillingResult(3, "Billing service unavailable on device."));
         }
      }

   }

   // Retries the setup after 20 seconds.
   @Override
   public final void onSetupFailed(InventoryListener listener) {
      // Each failure schedules its retry on a new Timer instance.
      this.ready = false;
      (new Timer()).schedule(new SetupRetryTask(this, listener), 20000L);
   }

   public final void consumePurchase(Purchase purchase) {
      // When billing is not ready, the request is dropped silently.
      if(this.ready) {
         IabHelper helper = this.manager.helper;
         helper.checkNotDisposed();
         helper.checkSetupDone("consume");
         List purchases = new ArrayList();
         purchases.add(purchase);
         // The Handler is created on the calling thread, which must have a Looper, so ConsumeTask
         // can post back to it.
         Handler handler = new Handler();
         helper.flagStartAsync("consume");
         (new Thread(new ConsumeTask(helper, purchases, handler))).start();
      }

   }

   public final void launchPurchaseFlow(String sku, String payload, int requestCode) {
      // Starts out true when billing is not ready, so the user still sees a toast or a log line.
      boolean failed = !this.ready;

      if(this.ready) {
         try {
            BillingManager session = this.manager;
            // Results go to the static dispatcher, so every registered listener sees them.
            PurchaseListener listener = dispatcher;
            IabHelper helper = session.helper;
            Activity activity = session.activity;
            helper.checkNotDisposed();
            helper.checkSetupDone("launchPurchaseFlow");
            helper.flagStartAsync("launchPurchaseFlow");
            // The item type here is fixed at "inapp", so this condition is false and the else path
            // runs.
            if("inapp".equals("subs") && !helper.subscriptionsSupported) {
               BillingResult result = new BillingResult(-1009, "Subscriptions are not available.");
               helper.flagEndAsync();
               if(listener != null) {
                  listener.onPurchaseFinished(result, null);
               }
            } else {
               try {
                  helper.logDebug("Constructing buy intent for " + sku + ", item type: " + "inapp");
                  // Asks billing API version 3 for a buy intent, using the app's package name, the
                  // sku and the developer payload.
                  Bundle buyIntentBundle = helper.service.getBuyIntent(3, helper.context.getPackageName(), sku, "inapp", payload);
                  int response = helper.getResponseCodeFromBundle(buyIntentBundle);
                  // A nonzero response ends the async operation and reports the failure to the
                  // dispatcher without starting any UI.
                  if(response != 0) {
                     helper.logError("Unable to buy item, Error response: " + IabHelper.getResponseDesc(response));
                     helper.flagEndAsync();
                     BillingResult result = new BillingResult(response, "Unable to buy item");
                     if(listener != null) {
                        listener.onPurchaseFinished(result, null);
                     }
                  } else {
                     PendingIntent pendingIntent = (PendingIntent)buyIntentBundle.getParcelable("BUY_INTENT");
                     helper.logDebug("Launching buy intent for " + sku + ". Request code: " + requestCode);
                     // The request code, listener and item type are stored on the helper before
                     // launching, for use when the result returns through handleActivityResult.
                     helper.requestCode = requestCode;
                     helper.purchaseListener = listener;
                     helper.purchasingItemType = "inapp";
                     // The purchase result comes back to this activity's onActivityResult with the
                     // same request code.
                     activity.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
                  }
               } catch (IntentSender.SendIntentException e) {
                  // Each failure path calls flagEndAsync to close the operation opened above, then
                  // reports a result code: -1004 here and -1001 for a RemoteException.
                  helper.logError("SendIntentException while launching purchase flow for sku " + sku);
                  e.printStackTrace();
                  helper.flagEndAsync();
                  BillingResult result = new BillingResult(-1004, "Failed to send intent.");
                  if(listener != null) {
                     listener.onPurchaseFinished(result, null);
                  }
               } catch (RemoteException e) {
                  helper.logError("RemoteException while launching purchase flow for sku " + sku);
                  e.printStackTrace();
                  helper.flagEndAsync();
                  BillingResult result = new BillingResult(-1001, "Remote exception while starting purchase flow");
                  if(listener != null) {
                     listener.onPurchaseFinished(result, null);
                  }
               }
            }
         } catch (IllegalStateException e) {
            // An IllegalStateException from the helper's checks is reported to analytics and turns
            // into the user-facing failure below.
            Analytics.trackException(this.manager.activity, e);
            failed = true;
         }
      }

      if(failed) {
         // The manager is null only if launchSetup never got as far as creating one, for example
         // when the key resource is missing.
         if(this.manager != null) {
            Toast.makeText(this.manager.activity, StringRes.unable_to_connect_billing, Toast.LENGTH_LONG).show();
         } else {
            Log.e("Billing", "IAP was requested, but billing manager wasn't initialised!");
         }
      }

   }

   public final boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
      boolean handled;
      try {
         // Requires a manager from an earlier setup. The helper decides whether the result is its
         // own, and an IllegalStateException is tracked and treated as unhandled.
         handled = this.manager.helper.handleActivityResult(requestCode, resultCode, data);
      } catch (IllegalStateException e) {
         Analytics.trackException(this.manager.activity, e);
         handled = false;
      }

      return handled;
   }
}
