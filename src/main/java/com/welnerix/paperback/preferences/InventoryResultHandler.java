/*
 * Receives the owned-items query result from the billing setup that SettingsActivity launches, and
 * unlocks each verified SKU in the activity. Every owned SKU other than android.test.purchased
 * must carry a developer payload equal to the token generated from that SKU. Matches go to
 * onPurchaseComplete and, when the native engine is loaded, to the engine as pref_key_<sku> set to
 * "true".
 */
package com.welnerix.paperback.preferences;

import android.util.Log;

import com.welnerix.paperback.ads.TokenGenerator;
import com.welnerix.paperback.billing.iab.BillingResult;
import com.welnerix.paperback.billing.iab.Inventory;
import com.welnerix.paperback.billing.iab.InventoryListener;
import com.welnerix.paperback.billing.iab.Purchase;
import com.welnerix.paperback.nativeinterface.NativeInterface;

import java.util.List;

final class InventoryResultHandler implements InventoryListener
{		   
	final SettingsActivity owner;
	InventoryResultHandler(SettingsActivity owner) {
		this.owner = owner;
	}
	
    @Override
	public final void onQueryInventoryFinished(BillingResult result, Inventory inventory) {
		if (result.isFailure()) {
	      Log.e("PaperbackIAB", "Inventory query failed");
		} else {
			Log.d("PaperbackIAB", "Query inventory was successful.");
			final List<String> skus = inventory.getAllOwnedSkus();
			for(String sku : skus) {
				if(!sku.equals("android.test.purchased")) {
					Purchase purchase = inventory.getPurchase(sku);
					if(purchase != null) {
						// PreferenceClickHandler launched the purchase with this same token as
						// payload, so a mismatch is only logged and the SKU stays locked.
						if(TokenGenerator.generateToken(sku).equals(purchase.developerPayload)) {
							owner.onPurchaseComplete(sku);
							if(NativeInterface.isEngineLoaded())
							NativeInterface.nativeOnPrefChanged(
									new StringBuilder("pref_key_").append(sku).toString(), "true");
						} else {
							Log.e("PaperbackIAP", "payload mismatch " + purchase.toString());
						}
					}
				}
			}
		}
    }	
}
