/*
 * Abstract settings screen whose subclasses supply dependency rules through getDependencies. It
 * loads xml/settings, registers every preference in preferenceEntries, keeps values in the named
 * file from PreferenceSync, and enables, disables or hides dependants. onCreate registers
 * preferences before assigning prefs and calling refreshStates, since rules and handlers look
 * preferences up in that registry. A change flows from PreferenceChangeHandler into the dependency
 * methods and computeChanges, which diffs current display values against the static initialValues
 * snapshot; reportChanges sends those diffs to analytics and clears both. Purchases go through
 * billingHelper, whose result handlers call onPurchaseComplete to unlock items and turn ads off.
 */
package com.welnerix.paperback.preferences;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceGroup;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.provider.MediaStore;

import com.google.android.gms.ads.AdView;
import com.welnerix.paperback.ads.AdManager;
import com.welnerix.paperback.analytics.Analytics;
import com.welnerix.paperback.billing.BillingController;
import com.welnerix.paperback.billing.iab.InventoryListener;
import com.welnerix.paperback.billing.iab.PurchaseListener;
import com.welnerix.paperback.custompreferences.ImagePreference;
import com.welnerix.paperback.custompreferences.SeekBarPreference;
import com.welnerix.paperback.custompreferences.StorePurchasePreference;
import com.welnerix.paperback.custompreferences.TextPreference;
import com.welnerix.paperback.custompreferences.TypedPreference;
import com.welnerix.paperback.resources.IdRes;
import com.welnerix.paperback.resources.LayoutRes;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public abstract class SettingsActivity extends PreferenceActivity 
{
    /**
     * Assigned in onCreate after registration; the change handler writes through it and
     * collectCurrentValues reads it.
     */
    SharedPreferences prefs;
	// request codes handed to purchase flows start here
	private int firstRequestCode = 8192;
	/**
	 * PreferenceClickHandler reads and increments this for each purchase launch.
	 */
	int nextRequestCode = firstRequestCode;
	
	/**
	 * Keyed by each TypedPreference's hashCode; onActivityResult looks results up here by request
	 * code.
	 */
	private Map<Integer, TypedPreference> activityResultPreferences = new HashMap<Integer, TypedPreference>();
	/**
	 * Keyed by preference key; only the first preference registered under a key is kept.
	 */
	private Map<String, PreferenceEntry> preferenceEntries = new HashMap<String, PreferenceEntry>();
	
	/**
	 * Set of IAP SKUs that have already been purchased so UI preferences can be
	 * enabled/disabled properly
	 */
	private HashSet<String> purchasedKeys = new HashSet<String>();
	
	// initial values for preferences, for computing changes
	static Map<String, String> initialValues = new HashMap<String, String>();

	/**
	 * Pairs of key and new display value that differ from initialValues; computeChanges replaces
	 * the whole list and reportChanges empties it.
	 */
	private static List<Map.Entry<String, String>> changedValues = new ArrayList<Map.Entry<String, String>>();
	
	/**
	 * An empty array means no rules. refreshStates iterates this result without a null check, so a
	 * subclass must return an array.
	 */
	protected PreferenceDependency[] getDependencies() {
		return new PreferenceDependency[0];
	}
	
	/**
	 * Launches purchases for the click handler and gets the first claim on every activity result.
	 */
	BillingController billingHelper = new BillingController();
	
	/**
	 * These listener instances are shared by all registered preferences; onPurchaseComplete also
	 * calls the change listener directly, and the purchase listener is registered with
	 * BillingController in onCreate and removed in onDestroy.
	 */
	Preference.OnPreferenceChangeListener preferenceChangeListener = new PreferenceChangeHandler(this);
	Preference.OnPreferenceClickListener preferenceClickListener = new PreferenceClickHandler(this);	
	PurchaseListener purchaseListener = new PurchaseResultHandler(this);
	InventoryListener inventoryListener = new InventoryResultHandler(this);

	/**
	 * Walks the preference tree depth first. Categories and screens recurse into their children,
	 * passing themselves as the category, and return before any listener is attached. Leaf
	 * preferences always get the change listener, and text, store purchase and image types also
	 * get the click listener. A list shows its current entry as summary from the start.
	 */
	private void registerPreference(Preference pref, PreferenceGroup lastCategory)
	{
		PreferenceEntry preference;
		// register all preferences, for hide/disable later
		if(!preferenceEntries.containsKey(pref.getKey())) {
			preference = new PreferenceEntry(this);
			preference.preference = pref;
			// Top-level preferences get the preference screen as their category.
			preference.category = (lastCategory != null)
					? lastCategory
							: preference.category;
			preferenceEntries.put(pref.getKey(), preference);
		}
		
		if(pref instanceof TypedPreference) {
			TypedPreference typedPref = (TypedPreference) pref;
			// A TypedPreference is matched in onActivityResult only when its result arrives with
			// this hashCode as request code.
			activityResultPreferences.put(typedPref.hashCode(), typedPref);
		}
		
		//wire up category and have it follow each child, to know when we need to hide it.
		if(pref instanceof PreferenceCategory ||
				pref instanceof PreferenceScreen) {
			PreferenceGroup plainGroup = ((PreferenceGroup) pref);
			final int preferenceCount = plainGroup.getPreferenceCount();
		for(int nI = 0; nI < preferenceCount; nI++)
			registerPreference(plainGroup.getPreference(nI), plainGroup);
			return;
		}
		
		//clickable widgets:
		if(pref instanceof TextPreference ||
				pref instanceof StorePurchasePreference ||
				pref instanceof ImagePreference) {
			pref.setOnPreferenceClickListener(preferenceClickListener);
		}
		
		//display values:
		if(pref instanceof ListPreference) {
	        ListPreference listPref = (ListPreference) pref;
	        listPref.setSummary(listPref.getEntry());
		}
		pref.setOnPreferenceChangeListener(preferenceChangeListener);
	}
	
	/**
	 * Requires a registered preference; its category is the group it was found in.
	 */
	private void setPreferenceHidden(Preference pref, boolean isHidden) {
		PreferenceEntry preference = preferenceEntries.get(pref.getKey());
		PreferenceGroup category = (preference != null) ? preference.category : null;
		// Hiding removes the preference from the group it was registered under; showing adds it to
		// that same group.
		if(isHidden) {
			category.removePreference(pref);
		} else {
			category.addPreference(pref);
		}
	}


	/**
	 * Sends each pending change under the given event name, then clears both the changes and the
	 * baseline, so the next change PreferenceChangeHandler handles takes a fresh snapshot.
	 */
	public static void reportChanges(String eventName) {
		for (Map.Entry<String, String> setting : changedValues) {
			logPreferenceChange(eventName, setting.getKey(), setting.getValue());
		}
		changedValues.clear();
		initialValues.clear();
	}
	
	protected static void logPreferenceChange(String eventName, String prefKey,
			String value) {
		// Analytics gets the key without its pref_key_ prefix, so pref_key_foo is logged as foo.
		Analytics.trackEventWithValue(eventName, prefKey.replace("pref_key_", ""),
				value, null);
	}
	
	/**
	 * Other clicks are reported as not handled, so the framework applies its default click
	 * behavior.
	 */
	static boolean isClickConsumed() {
		return false;
	}
	
	/**
	 * Acts only when key is the rule's enablingKey or disablingKey, checked in that order. From
	 * the enabling key, isEnabling true enables and shows the dependant, while false disables it
	 * and, under HideIfInactive, removes it from its group. From the disabling key the effect is
	 * reversed: a disabling checkbox turned on disables its dependant and may hide it.
	 */
	private void applyDependency(String key, boolean isEnabling, PreferenceDependency dependency) {
		boolean shouldHide = dependency.inactiveBehavior == InactiveBehavior.HideIfInactive;
		Preference preference = findPreference(dependency.dependantKey);
			   if(dependency.enablingKey.equals(key)) {
				   preference.setEnabled(isEnabling);
				   setPreferenceHidden(preference, (shouldHide && !isEnabling));
			   } else if(dependency.disablingKey.equals(key)) {
				   preference.setEnabled(!isEnabling);
				   setPreferenceHidden(preference, (shouldHide && isEnabling));
			   }
	}
	
	/**
	 * Searches the registry rather than the framework's tree, so a preference removed from its
	 * group while hidden is still found; an unknown key gives null.
	 */
	private Preference findPreference(String key) {
		PreferenceEntry preference = preferenceEntries.get(key);
		return (preference != null) ? preference.preference : null;
	}
	
	/**
	 * Shows the settings banner while AdManager is enabled and hides it otherwise;
	 * onPurchaseComplete calls this again after turning ads off.
	 */
	private void loadAd() {
		AdView adView = (AdView) findViewById(IdRes.settingsad);
		if(AdManager.isEnabled())
			AdManager.loadAd(SettingsActivity.this, adView, "SettingsAd");
		else
			AdManager.hideAd(SettingsActivity.this, adView);
	}
	/**
	 * Reapplies every rule from current state: checkbox checked state, whether a store item's
	 * storeId is in purchasedKeys, and each list's stored value.
	 */
	private void refreshStates()
	{
		//disable all, enable as we discover keys are satisfied.
		for(final PreferenceDependency dependency : getDependencies()) {
			Preference dependantPreference = findPreference(dependency.dependantKey);
			// Makes each dependant's view render as disabled whenever a rule calls
			// setEnabled(false) on it.
			dependantPreference.setShouldDisableView(true);
		}
		
		//activate dependant preferences for this value
		for(final PreferenceEntry current : preferenceEntries.values()) {
			final Preference current_pref = current.preference;
			if(current_pref instanceof CheckBoxPreference) {
				final CheckBoxPreference checkBoxPreference = (CheckBoxPreference)current_pref;
				applyBooleanDependencies(checkBoxPreference.getKey(), checkBoxPreference.isChecked());
			} else if(current_pref instanceof StorePurchasePreference) {
				StorePurchasePreference storePurchase = (StorePurchasePreference) current_pref;
				applyBooleanDependencies(current_pref.getKey(),
						purchasedKeys.contains(storePurchase.storeId));
			} else if(current_pref instanceof ListPreference) {
				final ListPreference listPreference = (ListPreference)current_pref;
				applyValueDependencies(current_pref.getKey(), listPreference.getValue());
			}
		}
	}
	
	/**
	 * Maps every stored key that has a registered preference to its display value. Lists report
	 * their summary, seek bars their display value, and other types the stored value's toString.
	 */
	final Map<String, String> collectCurrentValues()  {
		Map<String, String> newValues = new HashMap<String, String>();
		Map<String, ?> prefMap = prefs.getAll();
		for(Map.Entry<String, ?> entry : prefMap.entrySet()) {
			String value = "";
			String key = entry.getKey();
			value = prefs.getAll().get(key).toString();
			
			Preference preference = findPreference(key);
			if(preference == null) {
				// stored values without a preference on this screen are not reported
				value = null;
			} else {
				final Class<? extends Preference> preferenceType = preference.getClass();
				if(preferenceType == ListPreference.class) {
					// A list with no selected entry has no summary and reports its stored value.
					CharSequence summary = ((ListPreference)preference).getSummary();
					if(summary != null)
						value = summary.toString();
				} else if (preferenceType == SeekBarPreference.class) {
					value = ((SeekBarPreference)preference).getDisplayValue();
				}
			}
			
			if(value != null)
				newValues.put(entry.getKey(), value);
		}
		return newValues;
	}
	
	/**
	 * Each rule's expectedValue is compared to the list value ignoring case, and the result is the
	 * isEnabling flag; applyDependency skips rules that don't name this key.
	 */
	protected final void applyValueDependencies(String key, String value) {
		final PreferenceDependency[] dependencies = getDependencies();
		if(dependencies == null) return; 

		for(final PreferenceDependency dependency : dependencies) {
			applyDependency(key, dependency.expectedValue.equalsIgnoreCase(value), dependency);
		}
	}
	
	/**
	 * The checkbox or store item's state is itself the isEnabling flag for every rule.
	 */
	protected final void applyBooleanDependencies(String key, boolean value) {
		final PreferenceDependency[] dependencies = getDependencies();
		if(dependencies == null) return; 
		
		for(final PreferenceDependency dependency : dependencies) {
			applyDependency(key, value, dependency);
		}
	}
	
	/**
	 * Keeps only baseline keys whose current display value differs, paired with the new value;
	 * keys added since the snapshot are not examined. With baseline {a=1, b=2} and current {a=1,
	 * b=3}, changedValues becomes [b=3]. An empty baseline gives an empty list.
	 */
	public final void computeChanges() {
			Map<String, String> newValues = collectCurrentValues();
			List<Map.Entry<String, String>> newChanges = new ArrayList<Map.Entry<String, String>>();
			for (Map.Entry<String, String> common : initialValues.entrySet()) {
				String key = common.getKey();
				String objectA = newValues.get(key);
				if (!objectA.equals(common.getValue())) {
					newChanges.add(new AbstractMap.SimpleEntry<String, String>(key, objectA));
				}
			}
			changedValues = newChanges;
	}
	
	/**
	 * Records the SKU and reapplies rules so its dependants unlock, then disables ads. It feeds
	 * true through the change listener for each store preference with that storeId, so the value
	 * is stored and logged. Finally it reloads the ad view, which is now hidden.
	 */
	protected final void onPurchaseComplete(String key) {
		purchasedKeys.add(key);
		refreshStates();
		AdManager.disable();
		List<StorePurchasePreference> purchases = new ArrayList<StorePurchasePreference>();
		for(final PreferenceEntry preference : preferenceEntries.values()) {
			 if(preference.preference instanceof StorePurchasePreference)
				 purchases.add((StorePurchasePreference)preference.preference);
		}
		for(final StorePurchasePreference purchase : purchases) {
			if(key.equals(purchase.storeId))
				preferenceChangeListener.onPreferenceChange(purchase, true);
		}
		loadAd();
	}
	
	/**
	 * Clears both the default and the named preference files, then rewrites defaults from
	 * xml/settings with readAgain true, so they apply even though defaults were set before. It
	 * then restarts the activity with its own intent, so the screen is rebuilt from the reset
	 * values.
	 */
	final boolean resetSettings() {
		SharedPreferences.Editor pref = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit();
		pref.clear();
		pref.commit();
		prefs.edit().clear().commit();
		String prefsFile = "xml/settings";
		int preferencesResource = getResources().getIdentifier(prefsFile, "xml",
				getPackageName());
		PreferenceManager.setDefaultValues(this, PreferenceSync.getPreferencesName(),
				MODE_PRIVATE, preferencesResource , true);
		pref.commit();
		PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getAll();
		prefs.getAll();

		Intent intent = getIntent();
		finish();
		startActivity(intent);
		computeChanges();
		return true;
	}
    
    /**
     * billingHelper claims its own results first. Other request codes are matched to a registered
     * TypedPreference, and an image result is queried for the picked content URI's file path
     * column.
     */
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
    	if(billingHelper.handleActivityResult(requestCode, resultCode, data)) {
    		return; //consume stolen result
    	}
    	
    	final TypedPreference pref = (TypedPreference)activityResultPreferences.get(requestCode);
    	// request codes not issued by a registered preference are ignored
    	if(pref != null) {
		    switch(pref.getType())
		    {
			    case DRT_IMAGE:
			        if(resultCode == RESULT_OK)
			        {
			            Uri imageUri = data.getData();
			            String[] proj = { MediaStore.Images.Media.DATA };
			            Cursor cursor = getContentResolver().query(imageUri, proj, null, null, null);
			            try {
			            	cursor.moveToFirst();
			            	cursor.getString(cursor.getColumnIndex(proj[0]));
			            } finally {
			            	cursor.close();
			            }
			            //TODO: write the filename( url ) passed to the C(++) side.
			        }
			        break;
			    default: break;
		    }
    	}
        super.onActivityResult(requestCode, resultCode, data);
    }        
    
    /**
     * Preferences are loaded and registered before defaults are written and prefs is assigned.
     * refreshStates then runs with purchasedKeys still empty until the inventory handler reports.
     * Billing setup starts that inventory query, and the ad id string found by the name
     * string_id_settings_ad_id configures the banner before it loads.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
        preferenceEntries.clear();
        // the settings resource is looked up by name
        String prefsFile = "xml/settings";
       	addPreferencesFromResource(getResources().getIdentifier(prefsFile, "xml",
       			getPackageName()));

        final int preferenceCount = getPreferenceScreen().getPreferenceCount();
        for(int nI = 0; nI < preferenceCount; nI++)
        	registerPreference(getPreferenceScreen().getPreference(nI), getPreferenceScreen());

        // readAgain false writes defaults only the first time, leaving values already stored
        // untouched.
        PreferenceManager.setDefaultValues(this, PreferenceSync.getPreferencesName(), MODE_PRIVATE,
                getResources().getIdentifier(prefsFile, "xml", getPackageName()), false);
        prefs = getSharedPreferences(PreferenceSync.getPreferencesName(), MODE_PRIVATE);
        prefs.getAll();
        refreshStates();

        BillingController.addListener(purchaseListener);
        billingHelper.launchSetup(this, inventoryListener);
        
        // Set custom views
        setContentView(LayoutRes.settings_activity);

		Analytics.trackActivity(getApplicationContext(), this);
		Analytics.trackScreen("Settings!");
		
		final int settingsAdIdResourceId = getResources().getIdentifier("string_id_settings_ad_id", "string" , getPackageName());
		AdManager.setEnabled(settingsAdIdResourceId, getResources().getString(settingsAdIdResourceId));

		loadAd();
        
    }
    
    @Override
	protected void onPause(){
		AdManager.pauseAd(((AdView) findViewById(IdRes.settingsad)));
		// Recomputes pending changes each time the screen is left, so they are current when
		// reportChanges runs.
		computeChanges();
		super.onPause();
	}
    
    @Override
	protected void onResume()
	{
		AdManager.resumeAd(((AdView) findViewById(IdRes.settingsad)));
		super.onResume();
	}

    @Override
    protected void onDestroy() {
        final AdView view = ((AdView) findViewById(IdRes.settingsad));
         view.destroy();
        
        //wouldn't get called if we crash or the system force frees us.
        computeChanges();
        // Unregisters the listener added in onCreate, so the billing controller stops calling into
        // this activity.
        BillingController.removeListener(purchaseListener);
        super.onDestroy();
    }
}
