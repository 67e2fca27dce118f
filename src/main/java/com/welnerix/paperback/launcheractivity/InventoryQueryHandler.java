/*
 * Handles the billing inventory result delivered after setup. For each owned SKU except the test
 * product, it checks that the purchase's developer payload equals the token TokenGenerator derives
 * from the SKU. On a match it turns ads off through the activity and, when the engine is loaded,
 * tells native code the matching preference is now "true". Failures and mismatches are only
 * logged.
 */
package com.welnerix.paperback.launcheractivity;

import android.util.Log;

import com.welnerix.paperback.billing.iab.BillingResult;
import com.welnerix.paperback.billing.iab.Inventory;
import com.welnerix.paperback.billing.iab.InventoryListener;
import com.welnerix.paperback.billing.iab.Purchase;
import com.welnerix.paperback.ads.TokenGenerator;
import com.welnerix.paperback.nativeinterface.NativeInterface;

import java.util.List;

final class InventoryQueryHandler implements InventoryListener
{
    final BaseLauncherActivity activity;

    InventoryQueryHandler(BaseLauncherActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onQueryInventoryFinished(BillingResult result, Inventory inventory)
    {
        // A failed query changes nothing, and any ad state stays as it was.
        if (result.isFailure())
        {
            Log.e("PaperbackIAB", "Inventory query failed");
        }
        else
        {
            Log.d("PaperbackIAB", "Query inventory was successful.");

            List<String> skus = inventory.getAllOwnedSkus();
            for (String s : skus)
            {
                if (s.equals("android.test.purchased"))
                {
                    // The test SKU is skipped here; PurchaseHandler consumes it.
                    continue;
                }

                Purchase purchase = inventory.getPurchase(s);
                if (purchase != null)
                {
                    // The payload must equal the token derived from the SKU, or the purchase is
                    // ignored apart from the log line.
                    String signature = TokenGenerator.generateToken(s);
                    String test = purchase.developerPayload;

                    if (signature.equals(test))
                    {
                        // Calling restartAds for several matching SKUs is harmless: after the
                        // first call adsShown already matches, so updateAd does nothing.
                        activity.restartAds();
                        if (NativeInterface.isEngineLoaded())
                        {
                            // The SKU maps onto a preference key, so SKU "x" becomes "pref_key_x"
                            // with the value "true".
                            NativeInterface.nativeOnPrefChanged( "pref_key_" + s, "true" );
                        }
                    }
                    else
                    {
                        Log.e("PaperbackIAP", "payload mismatch " + purchase.toString());
                    }
                }
            }
        }
    }
}
