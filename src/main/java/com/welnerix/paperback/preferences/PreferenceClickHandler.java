/*
 * Routes clicks from the widgets that registerPreference makes clickable. Text preferences open
 * their text as a URI in a view intent, store purchase preferences start a billing purchase flow,
 * and image preferences reset all settings. The returned boolean tells the preference framework
 * whether the click was handled.
 */
package com.welnerix.paperback.preferences;

import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

import com.welnerix.paperback.ads.TokenGenerator;
import com.welnerix.paperback.analytics.Analytics;
import com.welnerix.paperback.custompreferences.ImagePreference;
import com.welnerix.paperback.custompreferences.StorePurchasePreference;
import com.welnerix.paperback.custompreferences.TextPreference;

final class PreferenceClickHandler implements Preference.OnPreferenceClickListener
{
	final SettingsActivity owner;
	PreferenceClickHandler(SettingsActivity owner) {
		this.owner = owner;
	}

	@Override
	public final boolean onPreferenceClick(Preference preference) {
		boolean returnValue = true;
		if(preference instanceof TextPreference) {
			TextPreference textPref = (TextPreference) preference;
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(textPref.text));
            owner.startActivity(i);
		} else if(preference instanceof StorePurchasePreference) {
			final StorePurchasePreference storePurchasePref = (StorePurchasePreference) preference;
			final String currentStoreId = storePurchasePref.storeId;
			// The purchase and inventory handlers accept a purchase only if its payload equals
			// this token generated again from the SKU.
			final String tokenPayload = TokenGenerator.generateToken(currentStoreId);
			Analytics.trackEventWithValue("IAB", "PurchaseClick", "R", Long.valueOf(0L));
			// Uses the activity's counter and then bumps it, so request codes run 8192, 8193 and
			// on.
			owner.billingHelper.launchPurchaseFlow(currentStoreId, tokenPayload, owner.nextRequestCode++);
		} else if(preference instanceof ImagePreference) {
			returnValue = owner.resetSettings();
		} else {
			returnValue = SettingsActivity.isClickConsumed();
		}
		return returnValue;
	}
}
