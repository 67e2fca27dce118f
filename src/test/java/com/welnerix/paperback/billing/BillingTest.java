/*
 * Exercises BillingController's setup, inventory restore and purchase flow against the service
 * HostPlayStore registers, with PlayBillingService's owned list and pays flag controlling what the
 * store holds and whether buys are paid. Before each test the owned purchases, the pays flag and
 * NativeEngine.calls are cleared, and afterwards the controller's static listener list is cleared,
 * so one test's listeners never hear the next. Outcomes are recorded as strings in told so their
 * order can be compared in one assertion. await keeps running the main looper while it waits,
 * because billing callbacks arrive there.
 */
package com.welnerix.paperback.billing;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.welnerix.paperback.ads.AdManager;
import com.welnerix.paperback.ads.TokenGenerator;
import com.welnerix.paperback.balesianmotion.LauncherActivity;
import com.welnerix.paperback.balesianmotion.SettingsActivity;
import com.welnerix.paperback.billing.iab.IabServiceConnection;
import com.welnerix.paperback.billing.iab.InventoryListener;
import com.welnerix.paperback.billing.iab.PurchaseListener;
import com.welnerix.paperback.custompreferences.StorePurchasePreference;
import com.welnerix.paperback.resources.IdRes;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.HostPlayStore;
import standin.NativeEngine;
import standin.PlayBillingService;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
   /**
    * The SKU the premium row buys; its preference key is pref_key_ followed by this.
    */
   static final String PREMIUM = "com.welnerix.paperback.balesianmotion.iap.premiumunlock";
   final Application app = RuntimeEnvironment.getApplication();
   final List<String> told = new ArrayList<String>();
   /**
    * Records success and SKU for each purchase, with null when no purchase came back, for example
    * "false null" for an unpaid buy.
    */
   final PurchaseListener recorder = (r, p) -> told.add(r.isSuccess() + " " + (p == null ? null : p.sku));
   final InventoryListener restored = (r, inventory) -> told.add("restored " + r.isSuccess());

   @Before
   public void reset() {
      PlayBillingService.owned.clear();
      PlayBillingService.pays = false;
      NativeEngine.calls.clear();
   }

   @After
   public void forget() {
      BillingController.listeners.clear();
   }

   /**
    * Idles the main looper every 10 ms until done holds or ms have passed, then asserts done, so a
    * timeout fails the test.
    */
   static void await(long ms, BooleanSupplier done) throws InterruptedException {
      for(long end = System.nanoTime() + ms * 1000000; !done.getAsBoolean() && System.nanoTime() < end; Thread.sleep(10)) {
         shadowOf(Looper.getMainLooper()).idle();
      }
      assertTrue(done.getAsBoolean());
   }

   /**
    * Counts log lines under tag whose message contains msg anywhere.
    */
   static long logged(String tag, String msg) {
      return ShadowLog.getLogsForTag(tag).stream().filter(l -> l.msg.contains(msg)).count();
   }

   /**
    * Each restore logs one successful inventory query, so n is the number of restores finished so
    * far in the test.
    */
   static void awaitRestores(long n) throws InterruptedException {
      await(5000, () -> logged("PaperbackIAB", "Query inventory was successful.") >= n);
   }

   static SettingsActivity openSettings() {
      return Robolectric.buildActivity(SettingsActivity.class).setup().get();
   }

   /**
    * Position 1 of the settings list is the premium purchase row.
    */
   static void clickPremium(SettingsActivity s) {
      s.getListView().performItemClick(null, 1, 0);
   }

   /** The screens' setup binds the stand-in; with no service setup fails and is retried 20 s later. */
   @Test
   public void setupBindsOrRetriesAfter20s() throws Exception {
      BillingController c = new BillingController();
      // No service is registered yet, so this setup fails and nothing is bound.
      c.launchSetup(Robolectric.setupActivity(Activity.class), restored);
      long failed = System.nanoTime();
      assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
      // After registration, opening settings shows the screens' own setup binding, while the first
      // controller stays not set up until its retry.
      HostPlayStore.register(app);
      openSettings();
      awaitRestores(1);
      assertTrue(shadowOf(app).getBoundServiceConnections().get(0) instanceof IabServiceConnection);
      assertFalse(c.manager.helper.setupDone);
      // The retried restore must come no earlier than about 20 s after the failure; 19.9 s leaves
      // room for clock rounding.
      await(25000, () -> told.contains("restored true"));
      assertTrue(System.nanoTime() - failed >= 19900 * 1000000L);
   }

   /** Restore unlocks settings, turns the launcher's ads off and tells the engine for a matching payload only. */
   @Test
   public void restoreUnlocksMatchingPayloadOnly() throws Exception {
      HostPlayStore.register(app);
      new com.welnerix.paperback.nativeinterface.NativeInterface().onCreate(app);
      Robolectric.buildActivity(LauncherActivity.class).setup();
      awaitRestores(1);
      // With nothing owned, the first restore leaves ads on.
      assertTrue(AdManager.isEnabled());
      // Both purchases carry the premium token as payload, so only the second SKU's payload fails
      // to match its own token.
      PlayBillingService.owned.add(new String[] {PREMIUM, TokenGenerator.generateToken(PREMIUM)});
      PlayBillingService.owned.add(new String[] {"com.welnerix.paperback.balesianmotion.iap.other", TokenGenerator.generateToken(PREMIUM)});
      LauncherActivity l = Robolectric.buildActivity(LauncherActivity.class).setup().get();
      SettingsActivity s = openSettings();
      // Three restores: the first launcher's, then the second launcher's and the settings
      // screen's.
      awaitRestores(3);
      assertEquals(View.GONE, l.findViewById(IdRes.launcherad).getVisibility());
      assertFalse(s.findPreference("pref_key_" + PREMIUM).isEnabled());
      assertTrue(NativeEngine.calls.contains("nativeOnPrefChanged(pref_key_" + PREMIUM + ", true)"));
      // The mismatched SKU never reaches the engine, and each of the two later restores logs one
      // mismatch.
      assertFalse(NativeEngine.calls.toString().contains("iap.other"));
      assertEquals(2, logged("PaperbackIAP", "payload mismatch"));
   }

   /** The premium preference buys with the token and ends unpaid; a paid test SKU reaches every listener and is consumed. */
   @Test
   public void premiumClickRunsPurchaseFlow() throws Exception {
      HostPlayStore.register(app);
      LauncherActivity l = Robolectric.buildActivity(LauncherActivity.class).setup().get();
      SettingsActivity s = openSettings();
      awaitRestores(2);
      BillingController.addListener(recorder);
      clickPremium(s);
      // With pays false the buy ends unpaid, so the listener hears a failure and both ads and the
      // row stay enabled.
      Intent buy = HostPlayStore.finishBuy(s);
      assertEquals(PREMIUM, buy.getStringExtra("sku"));
      assertEquals(TokenGenerator.generateToken(PREMIUM), buy.getStringExtra("payload"));
      assertEquals("[false null]", told.toString());
      assertTrue(AdManager.isEnabled() && s.findPreference("pref_key_" + PREMIUM).isEnabled());

      PlayBillingService.pays = true;
      ((StorePurchasePreference)s.findPreference("pref_key_" + PREMIUM)).storeId = "android.test.purchased";
      clickPremium(s);
      HostPlayStore.finishBuy(s);
      assertEquals("[false null, true android.test.purchased]", told.toString());
      // Hiding the ad is posted to the main thread, so the looper runs before the check.
      shadowOf(Looper.getMainLooper()).idle();
      assertEquals(View.GONE, l.findViewById(IdRes.launcherad).getVisibility());
      // The paid test SKU is consumed, which empties the owned list in the background.
      await(5000, () -> PlayBillingService.owned.isEmpty());
   }

   /** Purchase flow faults: not ready (log without a manager, toast with one), a second flow while one runs, foreign and unreadable results. */
   @Test
   public void notReadyBusyAndBadResults() throws Exception {
      BillingController c = new BillingController();
      // Without launchSetup there is no manager, so the request is only logged.
      c.launchPurchaseFlow(PREMIUM, "p", 7);
      assertEquals(1, logged("Billing", "IAP was requested, but billing manager wasn't initialised!"));
      HostPlayStore.register(app);
      c.launchSetup(Robolectric.setupActivity(Activity.class), restored);
      // Setup has started but not finished, so the flow is refused with a toast.
      c.launchPurchaseFlow(PREMIUM, "p", 7);
      assertEquals("Unable to connect to billing", ShadowToast.getTextOfLatestToast());
      await(5000, () -> told.contains("restored true"));
      BillingController.addListener(recorder);
      // A flow with request code 7 is now running, so the one with code 8 is refused.
      c.launchPurchaseFlow(PREMIUM, "p", 7);
      ShadowToast.reset();
      c.launchPurchaseFlow(PREMIUM, "p", 8);
      assertEquals("Unable to connect to billing", ShadowToast.getTextOfLatestToast());
      // A result for a code that is not running is not handled; for code 7, purchase data that
      // cannot be parsed is handled and reported as a failure.
      assertFalse(c.handleActivityResult(8, Activity.RESULT_OK, new Intent()));
      assertTrue(c.handleActivityResult(7, Activity.RESULT_OK, new Intent().putExtra("INAPP_PURCHASE_DATA", "{").putExtra("INAPP_DATA_SIGNATURE", "")));
      c.launchPurchaseFlow(PREMIUM, "p", 7);
      // A non-zero RESPONSE_CODE also ends the new flow as a failure, giving two "false null"
      // entries after the restore.
      assertTrue(c.handleActivityResult(7, Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 7)));
      assertEquals("[restored true, false null, false null]", told.toString());
   }
}
