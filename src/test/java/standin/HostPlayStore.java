// Host part for Play's billing service under Robolectric: makes the billing BIND intent resolve to
// the PlayBillingService stand-in and plays the store's buy screen for a launched buy intent.
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public final class HostPlayStore {
   public static void register(Application app) {
      Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
      ResolveInfo info = new ResolveInfo();
      info.serviceInfo = new ServiceInfo();
      info.serviceInfo.packageName = "com.android.vending";
      info.serviceInfo.name = PlayBillingService.class.getName();
      shadowOf(app.getPackageManager()).addResolveInfoForIntent(bind, info);
      PlayBillingService service = Robolectric.setupService(PlayBillingService.class);
      shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
            new ComponentName("com.android.vending", PlayBillingService.class.getName()), service.onBind(bind));
   }

   /** The buy screen started by activity's last buy intent finishes with its result; returns the buy intent. */
   public static Intent finishBuy(Activity activity) {
      ShadowActivity.IntentSenderRequest request = shadowOf(activity).getLastIntentSenderRequest();
      request.send();
      Intent buy = shadowOf(activity.getApplication()).getNextStartedActivity();
      Intent data = PlayBillingService.buyResult(buy);
      shadowOf(activity).callOnActivityResult(request.requestCode,
            data.getIntExtra("RESPONSE_CODE", 1) == 0 ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
      return buy;
   }
}
