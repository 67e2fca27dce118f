// Stand-in for the host's Play billing service (com.android.vending): answers unpaid. Nothing is owned
// and a purchase ends without one (user-cancel response) unless TEST code fills owned or sets pays;
// nothing in the app does.
package standin;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class PlayBillingService extends Service {
   /** Items the user owns, as {sku, developerPayload}. Only tests add to it. */
   public static final List<String[]> owned = Collections.synchronizedList(new ArrayList<String[]>());
   /** Whether the buy screen charges the user. Only tests set it. */
   public static boolean pays;

   private final IInAppBillingService.Stub binder = new IInAppBillingService.Stub() {
      @Override
      public int isBillingSupported(int apiVersion, String packageName, String type) {
         return apiVersion >= 3 && "inapp".equals(type) ? 0 : 3;
      }

      @Override
      public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
         Intent buy = new Intent("com.android.vending.billing.PURCHASE").setPackage("com.android.vending")
               .putExtra("sku", sku).putExtra("payload", developerPayload).putExtra("packageName", packageName);
         Bundle bundle = new Bundle();
         bundle.putInt("RESPONSE_CODE", 0);
         bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(PlayBillingService.this, 0, buy, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
         return bundle;
      }

      @Override
      public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
         ArrayList<String> skus = new ArrayList<String>(), data = new ArrayList<String>(), signatures = new ArrayList<String>();
         synchronized(owned) {
            for(String[] item : owned) {
               if("inapp".equals(type)) {
                  skus.add(item[0]);
                  data.add(purchaseJson(packageName, item[0], item[1]));
                  signatures.add("");
               }
            }
         }
         Bundle bundle = new Bundle();
         bundle.putInt("RESPONSE_CODE", 0);
         bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
         bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
         bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
         return bundle;
      }

      @Override
      public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
         synchronized(owned) {
            for(Iterator<String[]> it = owned.iterator(); it.hasNext();) {
               if(("token-" + it.next()[0]).equals(purchaseToken)) {
                  it.remove();
                  return 0;
               }
            }
         }
         return 8; // ITEM_NOT_OWNED
      }
   };

   @Override
   public IBinder onBind(Intent intent) {
      return binder;
   }

   /** The buy screen's result data for a buy intent; RESPONSE_CODE 1 (user canceled) unless pays. */
   public static Intent buyResult(Intent buy) {
      Intent result = new Intent();
      if(!pays) {
         return result.putExtra("RESPONSE_CODE", 1);
      }
      String sku = buy.getStringExtra("sku"), payload = buy.getStringExtra("payload");
      owned.add(new String[] {sku, payload});
      return result.putExtra("RESPONSE_CODE", 0)
            .putExtra("INAPP_PURCHASE_DATA", purchaseJson(buy.getStringExtra("packageName"), sku, payload))
            .putExtra("INAPP_DATA_SIGNATURE", "");
   }

   static String purchaseJson(String packageName, String sku, String payload) {
      try {
         return new JSONObject().put("packageName", packageName).put("productId", sku).put("purchaseState", 0)
               .put("developerPayload", payload).put("purchaseToken", "token-" + sku).toString();
      } catch (JSONException e) {
         throw new IllegalStateException(e);
      }
   }
}
