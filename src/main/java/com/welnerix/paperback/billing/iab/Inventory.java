package com.welnerix.paperback.billing.iab;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The purchases the store reports as owned, by SKU.
 */
public final class Inventory {
   final Map<String, Purchase> purchases = new LinkedHashMap<String, Purchase>();

   public Purchase getPurchase(String sku) {
      return this.purchases.get(sku);
   }

   public List<String> getAllOwnedSkus() {
      return new ArrayList<String>(this.purchases.keySet());
   }
}
