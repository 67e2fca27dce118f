/*
 * Pairs a registered preference with the group it was found in, so hiding can remove it from there
 * and re-add it.
 */
package com.welnerix.paperback.preferences;

import android.preference.Preference;
import android.preference.PreferenceGroup;

final class PreferenceEntry {

	Preference preference;
	PreferenceGroup category;
	final SettingsActivity owner;
	
	PreferenceEntry(SettingsActivity owner) {
		this.owner = owner;
	}
}
