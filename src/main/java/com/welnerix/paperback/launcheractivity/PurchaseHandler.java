/*
 * Handles the result of a purchase flow. A test purchase is passed to the billing controller for
 * consumption, and a successful purchase whose developer payload equals the SKU's generated token
 * turns ads off through the activity. Without purchase info only the result message is logged.
 */
package com.welnerix.paperback.launcheractivity;

import android.util.Log;

import com.welnerix.paperback.billing.iab.BillingResult;
import com.welnerix.paperback.billing.iab.Purchase;
import com.welnerix.paperback.billing.iab.PurchaseListener;
import com.welnerix.paperback.ads.TokenGenerator;

final class PurchaseHandler implements PurchaseListener
{
    final BaseLauncherActivity activity;

    PurchaseHandler(BaseLauncherActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onPurchaseFinished(BillingResult result, Purchase info)
    {
        // without purchase info only the result message is logged
        if (info != null)
        {
            String sku = info.sku;
            if (info.sku.equals("android.test.purchased"))
            {
                // The test SKU goes to consumePurchase before the result is checked, so this
                // happens for failed results too.
                activity.billingHelper.consumePurchase(info);
            }

            // On failure nothing else happens beyond the consumption above.
            if (!result.isFailure())
            {
                Log.i("PaperbackIAP", info.toString());
                String signature = TokenGenerator.generateToken(sku);
                String token = info.developerPayload;
                // Only a payload equal to the generated token counts. Unlike
                // InventoryQueryHandler, no native preference is set here.
                if (signature.equals(token))
                {
                    activity.restartAds();
                }
                else
                {
                    Log.e("PaperbackIAP", "payload mismatch " + info.toString());
                }
            }
        }
        else
        {
            Log.i("PaperbackIAP", result.message);
        }
    }
}
