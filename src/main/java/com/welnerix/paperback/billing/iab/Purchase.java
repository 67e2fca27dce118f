package com.welnerix.paperback.billing.iab;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the store reports it (INAPP_PURCHASE_DATA JSON and its signature).
 */
public final class Purchase {
   final String itemType;
   public final String sku;
   public final String developerPayload;
   final String token;
   final String originalJson;
   final String signature;

   Purchase(String itemType, String json, String signature) throws JSONException {
      JSONObject o = new JSONObject(json);
      this.itemType = itemType;
      this.sku = o.optString("productId");
      this.developerPayload = o.optString("developerPayload");
      this.token = o.optString("purchaseToken");
      this.originalJson = json;
      this.signature = signature;
   }

   @Override
   public String toString() {
      return "PurchaseInfo(type:" + this.itemType + "):" + this.originalJson;
   }
}
