package com.welnerix.paperback.billing.iab;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

/**
 * State of one in-app billing session (Play billing API 3): the bound service, the setup and
 * async flags and the pending purchase flow. The key is not used: purchase signatures are not
 * verified here; the callers check the purchase's developer payload.
 */
public final class IabHelper {
   public Context context;
   public IInAppBillingService service;
   public ServiceConnection serviceConnection;
   public boolean debugLogging = true;
   public boolean setupDone = false;
   public boolean subscriptionsSupported = false;
   public int requestCode;
   public PurchaseListener purchaseListener;
   public String purchasingItemType;
   private boolean asyncInProgress = false;
   private String asyncOperation = "";

   public IabHelper(Context context, String key) {
      this.context = context.getApplicationContext();
   }

   /**
    * Nothing in the app disposes of a helper, so there is nothing to refuse.
    */
   public void checkNotDisposed() {
   }

   public void checkSetupDone(String operation) {
      if(!this.setupDone) {
         logError("Illegal state for operation (" + operation + "): IAB helper is not set up.");
         throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
      }
   }

   public synchronized void flagStartAsync(String operation) {
      if(this.asyncInProgress) {
         throw new IllegalStateException("Can't start async operation (" + operation + ") because another async operation(" + this.asyncOperation + ") is in progress.");
      }
      this.asyncOperation = operation;
      this.asyncInProgress = true;
      logDebug("Starting async operation: " + operation);
   }

   public synchronized void flagEndAsync() {
      logDebug("Ending async operation: " + this.asyncOperation);
      this.asyncOperation = "";
      this.asyncInProgress = false;
   }

   public void logDebug(String msg) {
      if(this.debugLogging) {
         Log.d("IabHelper", msg);
      }
   }

   public void logError(String msg) {
      Log.e("IabHelper", "In-app billing error: " + msg);
   }

   public int getResponseCodeFromBundle(Bundle b) {
      return responseCode(b.get("RESPONSE_CODE"));
   }

   private int responseCode(Object o) {
      if(o == null) {
         logDebug("No response code in the bundle: taken as OK");
         return 0;
      } else if(o instanceof Integer) {
         return ((Integer)o).intValue();
      } else if(o instanceof Long) {
         return (int)((Long)o).longValue();
      }
      logError("Unexpected type for bundle response code: " + o.getClass().getName());
      throw new RuntimeException("Unexpected type for bundle response code: " + o.getClass().getName());
   }

   /**
    * Names a store response code; the helper's own codes (-1000 and below) are named by the
    * message that comes with them.
    */
   public static String getResponseDesc(int code) {
      String[] names = { "OK", "User canceled", "Service unavailable", "Billing unavailable", "Item unavailable",
            "Developer error", "Error", "Item already owned", "Item not owned" };
      if(code < 0) {
         return String.valueOf(code);
      }
      return code + ":" + (code < names.length ? names[code] : "Unknown");
   }

   /**
    * Takes the store's result for a purchase flow started with requestCode and tells the
    * purchase listener; returns false for any other request code.
    */
   public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
      if(requestCode != this.requestCode) {
         return false;
      }
      checkNotDisposed();
      checkSetupDone("handleActivityResult");
      flagEndAsync();
      BillingResult result;
      Purchase purchase = null;
      if(data == null) {
         logError("Null data in IAB activity result.");
         result = new BillingResult(-1002, "Null data in IAB result");
      } else {
         int responseCode = responseCode(data.getExtras() == null ? null : data.getExtras().get("RESPONSE_CODE"));
         String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
         String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
         if(resultCode == Activity.RESULT_OK && responseCode == 0) {
            logDebug("Successful resultcode from purchase activity.");
            if(purchaseData == null || signature == null) {
               result = new BillingResult(-1008, "IAB returned null purchaseData or dataSignature");
            } else {
               try {
                  purchase = new Purchase(this.purchasingItemType, purchaseData, signature);
                  result = new BillingResult(0, "Success");
               } catch (JSONException e) {
                  logError("Failed to parse purchase data.");
                  result = new BillingResult(-1002, "Failed to parse purchase data.");
               }
            }
         } else if(resultCode == Activity.RESULT_OK) {
            logDebug("Result code was OK but in-app billing response was not OK: " + getResponseDesc(responseCode));
            result = new BillingResult(responseCode, "Problem purchasing item.");
         } else if(resultCode == Activity.RESULT_CANCELED) {
            logDebug("Purchase canceled - Response: " + getResponseDesc(responseCode));
            result = new BillingResult(-1005, "User canceled.");
         } else {
            logError("Purchase failed. Result code: " + resultCode + ". Response: " + getResponseDesc(responseCode));
            result = new BillingResult(-1006, "Unknown purchase response.");
         }
      }
      if(this.purchaseListener != null) {
         this.purchaseListener.onPurchaseFinished(result, purchase);
      }
      return true;
   }
}
