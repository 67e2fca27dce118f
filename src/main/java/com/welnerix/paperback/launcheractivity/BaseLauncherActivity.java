/*
 * Hosts the launcher screen of a live-wallpaper app. It is an abstract activity whose layout holds
 * a natively rendered StandaloneView, an ad view and an options menu. onCreate sets up shared
 * state in a fixed order: AppContext.context, then PreferenceSync, the latest-changes prompt,
 * billing and the ad. onDestroy releases the view, the preference listener, the ad and the billing
 * listener. The menu opens store pages, an about dialog, the wallpaper picker and a settings
 * activity supplied by the subclass, with pending flags blocking duplicate launches until
 * onActivityResult clears them. Billing callbacks call restartAds to turn ads off after a verified
 * purchase.
 */
package com.welnerix.paperback.launcheractivity;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.format.DateUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.welnerix.paperback.AppContext;
import com.welnerix.paperback.ads.AdManager;
import com.welnerix.paperback.analytics.Analytics;
import com.welnerix.paperback.billing.BillingController;
import com.welnerix.paperback.billing.iab.InventoryListener;
import com.welnerix.paperback.billing.iab.PurchaseListener;
import com.welnerix.paperback.preferences.PreferenceSync;
import com.welnerix.paperback.resources.IdRes;
import com.welnerix.paperback.resources.LayoutRes;
import com.welnerix.paperback.resources.MenuRes;
import com.welnerix.paperback.resources.StringRes;

import java.lang.reflect.Field;

public abstract class BaseLauncherActivity extends Activity
{
    /**
     * Subclasses name the activity that the wallpaper-settings menu item starts for result with
     * requestCodeSettings.
     */
    public abstract Class getSettingsClass();

    final int targetSdkVersion = 1;
    private final boolean enabled = true;

    private PreferenceSync preferenceSync;

    // Billing and ads
    BillingController billingHelper = new BillingController();
    private AdView adView;

    private boolean legacyMenu;

    // analytics tracking
    private Analytics tracker;

    /**
     * These are compile-time constants, which lets them serve as case labels in onActivityResult.
     */
    private final int requestCodeWallpaper = 1;
    private final int requestCodeSettings = 2;
    /**
     * True means no request is outstanding. Launching clears the flag and onActivityResult sets it
     * again, so repeated taps cannot stack several choosers or settings screens.
     */
    private boolean wallpaperRequestPending = true;
    private boolean settingsRequestPending = true;

    /**
     * Holds the ad state that updateAd last applied. It starts false, so the first updateAd with
     * ads enabled loads an ad.
     */
    boolean adsShown = false;
    /**
     * Both callbacks keep this activity so that a verified purchase can reach restartAds.
     */
    InventoryListener inventoryCallback = new InventoryQueryHandler(this);
    PurchaseListener purchaseCallback = new PurchaseHandler(this);

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        return super.onTouchEvent( event );
    }

    /**
     * Turns the given intent into one that sets this app's live wallpaper.
     * @param intent intent to modify
     * @return intent to modify, or null if service not found
     */
    @TargetApi(16)
    private Intent createWallpaperIntent(Intent intent)
    {
        String className;

        // Sets the action first. On failure the whole intent is discarded, so the partly built
        // intent never escapes.
        intent.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);

        className = "com.welnerix.paperback.MyWallpaperService";
        try
        {
            // The service class is resolved by name, and its canonical name is paired with this
            // package to build the component that the picker previews.
            Class<?> aClass = Class.forName(className);
            String name = aClass.getCanonicalName();
            ComponentName cName = new ComponentName(getPackageName(), name);
            intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, cName);
        }
        catch (ClassNotFoundException e1)
        {
            e1.printStackTrace();
            // A null return tells onOptionsItemSelected to skip the launch.
            intent = null;
        }

        return intent;
    }

    /**
     * Called when the wallpaper chooser or the settings activity returns
     *
     * @param requestCode sent in with the original start request
     * @param resultCode completion status
     * @param data info
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only the two known request codes reset their pending flag. Any other code just reaches
        // super.
        switch (requestCode)
        {
            case requestCodeSettings:
                settingsRequestPending = true;
                break;
            case requestCodeWallpaper:
                wallpaperRequestPending = true;
                break;

        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Primary initialization
     * @param savedInstanceState saved activity state
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Decides which lifecycle pair toggles rendering: onResume/onPause before Honeycomb,
        // onStart/onStop from Honeycomb on.
        legacyMenu = Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB;

        super.onCreate(savedInstanceState);

        // Must run before PreferenceSync is built below, because its constructor calls
        // applyAllPreferences, which reads AppContext.context.
        AppContext.context = getApplicationContext();

        setContentView( LayoutRes.launcher_layout );
        TextView legacy = (TextView) findViewById(IdRes.launcher_old_android_menu_prompt_text);

        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB )
        {
            // From Honeycomb on the menu lives in the action bar, so the text prompting for the
            // hardware menu key is hidden.
            legacy.setVisibility( View.GONE );
        }

        preferenceSync = new PreferenceSync( this );

        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB )
        {
            // Custom action bar
            try
            {
                ActionBar actionBar = getActionBar();
                if ( actionBar != null )
                {
                    actionBar.setDisplayShowTitleEnabled(false);
                    actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);

                    // Force the overflow menu button
                    ViewConfiguration config = ViewConfiguration.get(this);
                    // Clears ViewConfiguration's private permanent-menu-key flag so that devices
                    // with a hardware menu key still show the overflow button. Any failure, such
                    // as a missing field, is swallowed and the action bar keeps its defaults.
                    Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
                    if (menuKeyField != null) {
                        menuKeyField.setAccessible(true);
                        menuKeyField.setBoolean(config, false);
                    }
                }
            }
            catch (Exception e)
            {
                // ignored
            }
        }

        // latest changes prompt

        int idt = getResources().getIdentifier("string_id_latestchangesbutton_title", "string", getPackageName());
        // getIdentifier returns 0 for an absent resource, so the prompt exists only in builds that
        // define both strings.
        int idb = getResources().getIdentifier("string_id_latestchangesbutton_body", "string", getPackageName());

        if (idt != 0 && idb != 0)
        {
            boolean doPrompt = false;
            SharedPreferences prefs = getSharedPreferences(PreferenceSync.getPreferencesName(), MODE_PRIVATE);

            // detect new version
            int currentVersionCode = 0;
            // With the -1 default, a first run always differs from the installed versionCode. If
            // the package lookup throws, doPrompt stays false and only the time check below can
            // trigger the prompt.
            int lastVersionPrompted = -1;
            try {
                currentVersionCode = getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode;
                lastVersionPrompted = prefs.getInt("lastPromptVersion", -1);
                doPrompt = currentVersionCode != lastVersionPrompted;
            } catch(Exception e) {

            }

            // week-delay prompt
            long day = DateUtils.WEEK_IN_MILLIS;
            long currentTime = System.currentTimeMillis();
            long lastPrompted = prefs.getLong("lastPromptTime", 0);
            // Math.abs makes a clock set backwards count as elapsed time too. On a first run
            // lastPromptTime is 0, so diff is about the whole epoch time and exceeds a week.
            long diff = Math.abs(currentTime - lastPrompted);

            // Prompts when more than a week (the value in day) has passed or the version changed.
            if (diff > day || doPrompt)
            {
                doPrompt = true;
            }

            if (doPrompt)
            {
                showMessageDialog(idt, idb, StringRes.ok);

                // Saving both stamps means the next launch stays quiet for a week unless a new
                // versionCode is installed.
                SharedPreferences.Editor edit = prefs.edit();
                edit.putLong("lastPromptTime", currentTime);
                edit.putInt("lastPromptVersion", currentVersionCode);
                edit.apply();
            }
        }

        // Billing
        BillingController.addListener(purchaseCallback);
        // The listener is registered statically and removed again in onDestroy. Setup then reports
        // owned items to inventoryCallback.
        billingHelper.launchSetup(this, inventoryCallback);


        int adId = getResources().getIdentifier("string_id_launcher_ad_id", "string", getPackageName());
        // AdManager receives the ad resource id and its text; updateAd then loads or hides the ad
        // to match AdManager.isEnabled().
        com.welnerix.paperback.ads.AdManager.setEnabled(adId, getResources().getString(adId) );
        updateAd();

    }

    /**
     * Build up the options menu
     * @param menu object to fill
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(MenuRes.options_menu, menu);
        return true;
    }

    /**
     * Releases in turn the native view, the preference listener, the ad and the static billing
     * listener, so none of them outlives this activity.
     */
    @Override
    public void onDestroy()
    {
        StandaloneView view = (StandaloneView) findViewById( IdRes.mainStandaloneView );
        if ( view != null )
        {
            view.pauseRendering();
        }

        preferenceSync.stopListening();

        if ( adView != null )
        {
            adView.destroy();
        }

        BillingController.removeListener(purchaseCallback);
        super.onDestroy();
    }

    /**
     * Called when a menu item is selected
     * @param item selected
     * @return true if handled, else false
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Defaults to handled. Only the final else asks super.
        boolean handled = true;

        int id = item.getItemId();
        if ( id == IdRes.options_id_rate)
        {
            Uri uri = Uri.parse( "market://details?id=" + getApplicationContext().getPackageName() );
            Intent goToMarket = new Intent( Intent.ACTION_VIEW, uri );

            // The store intent starts only if some activity resolves it; otherwise the tap does
            // nothing.
            if (getPackageManager().queryIntentActivities(goToMarket, 0).size() > 0)
            {
                startActivity( goToMarket );
            }
        }
        else if ( id == IdRes.options_id_about)
        {
            int idt = getResources().getIdentifier("string_id_aboutbutton_title", "string", getPackageName());
            int idb = getResources().getIdentifier("string_id_aboutbutton_body", "string", getPackageName());
            // showMessageDialog turns web URLs in the body into clickable links.
            showMessageDialog(idt, idb, StringRes.ok);

            Analytics.trackEvent("Launcher", "about");
        }
        else if ( id == IdRes.options_id_morestuff)
        {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse("market://search?q=pub:Example+Publisher"));
            if (getPackageManager().queryIntentActivities(i, 0).size() > 0)
            {
                startActivity(i);
            }

            Analytics.trackEvent("Launcher", "morestuff");
        }
        else if ( id == IdRes.options_id_facebook )
        {
            Intent facebookIntent = new Intent(Intent.ACTION_VIEW);
            facebookIntent.setData(Uri.parse("https://www.facebook.com/examplestudio"));
            // Unlike the store items, this intent is started without checking that anything
            // resolves it.
            startActivity( facebookIntent );

            Analytics.trackEvent("Launcher", "facebook");
        }
        else if ( id == IdRes.options_id_setwallpaper )
        {
            Intent updateIntent = new Intent();

            // Jelly bean and up: Create the intent normally
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
            {
                // Jelly Bean and up get a direct intent that previews this app's service. Older
                // versions open the generic chooser with a toast naming the service label.
                updateIntent = createWallpaperIntent(updateIntent);

            }
            // Everything else: Just open the wallpaper chooser
            else
            {
                updateIntent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
                String description = getResources().getString( getResources().getIdentifier("service_label", "string", getPackageName()) );
                String info = "Select '" + description + "' from the menu!";

                Toast toast = Toast.makeText(this, info, Toast.LENGTH_LONG);
                toast.show();
            }

            // Skips the launch when createWallpaperIntent returned null or a wallpaper request is
            // still outstanding; the event is tracked either way.
            if ( updateIntent != null && wallpaperRequestPending )
            {
                wallpaperRequestPending = false;
                updateIntent.addFlags( Intent.FLAG_ACTIVITY_REORDER_TO_FRONT );
                startActivityForResult(updateIntent, requestCodeWallpaper);
            }

            Analytics.trackEvent("Launcher", "setwallpaper");
        }
        else if ( id == IdRes.options_id_wallpapersettings && settingsRequestPending )
        {
            // Reached only while no settings request is pending. Otherwise the item falls through
            // to super.onOptionsItemSelected.
            startActivityForResult(new Intent(this, getSettingsClass()), requestCodeSettings);
            settingsRequestPending = false;
            Analytics.trackEvent("Launcher", "settings");
        }
        else
        {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    /*
     * Legacy (pre-Honeycomb) menu handling
     ***************************************************************************************/

    /**
     * When paused, stop the standalone view's rendering when in "legacy" old-style menu mode
     */
    @Override
    protected void onPause()
    {
        if ( legacyMenu )
        {
            stopStandaloneRendering();
        }

        // Ads pause on every pause, whatever the menu mode.
        com.welnerix.paperback.ads.AdManager.pauseAd(adView);
        super.onPause();
    }

    /**
     * Resume the standalone view's rendering when in "legacy" old-style menu mode
     */
    @Override
    protected void onResume()
    {
        if ( legacyMenu )
        {
            startStandaloneRendering();
        }

        // Update my ad
        com.welnerix.paperback.ads.AdManager.resumeAd(adView);
        // Re-checks the ad state on each resume, so a purchase made while away takes effect here.
        updateAd();

        super.onResume();
    }

    /**
     * OnRestart
     */
    @Override
    public void onRestart()
    {
        super.onRestart();
    }



    /**
     * Starts analytics for this screen. On Honeycomb and later it also starts rendering, mirrored
     * by onStop.
     */
    @Override
    public void onStart()
    {
        super.onStart();

        Analytics.trackActivity( getApplicationContext(), this );
        Analytics.trackScreen("Launcher!");

        if ( !legacyMenu )
        {
            startStandaloneRendering();
        }
    }

    @Override
    public void onStop()
    {
        if ( !legacyMenu )
        {
            stopStandaloneRendering();
        }

        Analytics.onActivityStop();
        // Drops the activity's analytics reference after stopping the session.
        tracker = null;

        super.onStop();
    }

    /**
     * Shows a simple option dialog
     * @param title Dialog resource id
     * @param message Dialog resource id
     * @param buttonText Button text resource id
     * @return true
     */
    private boolean showMessageDialog(int title, int message, int buttonText)
    {
        // Builds a non-cancelable dialog, so only the button, via DialogCancelListener, dismisses
        // it. The message is wrapped in a SpannableString with web links and LinkMovementMethod so
        // that links are tappable. Always returns true.
        AlertDialog.Builder builder = new AlertDialog.Builder( this );

        // Enable links

        TextView view = new TextView(this);
        SpannableString s = new SpannableString( getText( message ) );
        Linkify.addLinks(s, Linkify.WEB_URLS);
        view.setText(s);
        view.setGravity(Gravity.CENTER);

        view.setMovementMethod(LinkMovementMethod.getInstance());

        builder.setTitle( title );
        builder.setCancelable( false )
                .setView( view )
                .setPositiveButton( buttonText, new DialogCancelListener( this ));

        AlertDialog dialog = builder.create();
        dialog.show();

        return true;
    }

    /**
     * Called by the billing handlers after a verified purchase. Disabling AdManager makes
     * isEnabled false, so updateAd sees a change from adsShown true and hides the ad.
     */
    protected final void restartAds()
    {
        com.welnerix.paperback.ads.AdManager.disable();
        updateAd();
    }

    /**
     * Acts only when AdManager's state differs from adsShown. For example, with adsShown true and
     * ads now disabled, it looks up the view, hides it and records false; further calls do
     * nothing.
     */
    private void updateAd()
    {
        boolean show = com.welnerix.paperback.ads.AdManager.isEnabled();
        if ( adsShown != show )
        {
            adView = (AdView) findViewById( IdRes.launcherad );

            if ( show )
            {
                AdManager.loadAd(this, adView, "LauncherAd");
            }
            else
            {
                AdManager.hideAd(this, adView);
            }

            adsShown = show;
        }
    }

    private void startStandaloneRendering()
    {
        // The lookup may return null when the layout has no such view, and the rendering toggle is
        // then skipped.
        StandaloneView view = (StandaloneView) findViewById( IdRes.mainStandaloneView );
        if ( view != null )
        {
            view.setRenderingEnabled(true);
        }
    }

    private void stopStandaloneRendering()
    {
        StandaloneView view = (StandaloneView) findViewById( IdRes.mainStandaloneView );
        if ( view != null )
        {
            view.setRenderingEnabled(false);
        }
    }
}
