/*
 * Receives the outcome of a purchase flow. The SKU is unlocked when the result succeeds and the
 * developer payload equals the token generated from that SKU; the native engine, if loaded, is
 * then told pref_key_<sku> is "true". A null purchase only logs the result message.
 */
package com.welnerix.paperback.preferences;

import android.util.Log;

import com.welnerix.paperback.ads.TokenGenerator;
import com.welnerix.paperback.billing.iab.BillingResult;
import com.welnerix.paperback.billing.iab.PurchaseListener;
import com.welnerix.paperback.billing.iab.Purchase;
import com.welnerix.paperback.nativeinterface.NativeInterface;

final class PurchaseResultHandler implements PurchaseListener
{
	final SettingsActivity owner;
	PurchaseResultHandler(SettingsActivity owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onPurchaseFinished(BillingResult result, Purchase info) {
		if(info != null) {
			final String sku = info.sku;
			// The android.test.purchased SKU is consumed right away, even when the result is a
			// failure.
			if(info.sku.equals("android.test.purchased"))
				owner.billingHelper.consumePurchase(info);
			//TODO: factor into BillingHelper layer
			if(!result.isFailure()) {
				Log.i("PaperbackIAP", (info.toString()));
				if(TokenGenerator.generateToken(sku).equals(info.developerPayload)) {
					owner.onPurchaseComplete(sku);
					if(NativeInterface.isEngineLoaded())
					NativeInterface.nativeOnPrefChanged(new StringBuilder()
							.append("pref_key_").append(sku).toString(), "true");
				} else {
					Log.e("PaperbackIAP", "payload mismatch " + info.toString());
				}
			}
		} else {
			Log.i("PaperbackIAP", (result.message));
		}
	}
}
