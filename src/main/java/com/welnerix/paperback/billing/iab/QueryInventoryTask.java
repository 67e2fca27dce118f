package com.welnerix.paperback.billing.iab;

import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;

import org.json.JSONException;

import java.util.ArrayList;

/**
 * Reads the owned in-app items from the billing service in the background and posts the result
 * to the listener through the handler.
 */
public final class QueryInventoryTask implements Runnable {
   private final IabHelper helper;
   private final InventoryListener listener;
   private final Handler handler;

   public QueryInventoryTask(IabHelper helper, InventoryListener listener, Handler handler) {
      this.helper = helper;
      this.listener = listener;
      this.handler = handler;
   }

   @Override
   public void run() {
      BillingResult result = new BillingResult(0, "Inventory refresh successful.");
      Inventory inventory = new Inventory();
      try {
         int response = queryPurchases(inventory);
         if(response != 0) {
            result = new BillingResult(response, "Error refreshing inventory (querying owned items).");
            inventory = null;
         }
      } catch (RemoteException e) {
         result = new BillingResult(-1001, "Remote exception while refreshing inventory.");
         inventory = null;
      } catch (JSONException e) {
         result = new BillingResult(-1002, "Error parsing JSON response while refreshing inventory.");
         inventory = null;
      }
      this.helper.flagEndAsync();
      final BillingResult finalResult = result;
      final Inventory finalInventory = inventory;
      this.handler.post(new Runnable() {
         @Override
         public void run() {
            QueryInventoryTask.this.listener.onQueryInventoryFinished(finalResult, finalInventory);
         }
      });
   }

   private int queryPurchases(Inventory inventory) throws RemoteException, JSONException {
      String continueToken = null;
      do {
         Bundle owned = this.helper.service.getPurchases(3, this.helper.context.getPackageName(), "inapp", continueToken);
         int response = this.helper.getResponseCodeFromBundle(owned);
         if(response != 0) {
            this.helper.logError("getPurchases() failed: " + IabHelper.getResponseDesc(response));
            return response;
         }
         if(!owned.containsKey("INAPP_PURCHASE_ITEM_LIST") || !owned.containsKey("INAPP_PURCHASE_DATA_LIST") || !owned.containsKey("INAPP_DATA_SIGNATURE_LIST")) {
            this.helper.logError("Bundle returned from getPurchases() doesn't contain required fields.");
            return -1002;
         }
         ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
         ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
         for(int i = 0; i < data.size(); i++) {
            Purchase purchase = new Purchase("inapp", data.get(i), signatures.get(i));
            inventory.purchases.put(purchase.sku, purchase);
         }
         continueToken = owned.getString("INAPP_CONTINUATION_TOKEN");
      } while(continueToken != null && continueToken.length() != 0);
      return 0;
   }
}
