/*
 * Handles each change on a preference that registerPreference wired up. It writes the value into
 * the activity's named SharedPreferences, updates the summary and dependency rules, recomputes
 * pending changes and logs the change to analytics. The first change after initialValues was
 * cleared takes the baseline snapshot that computeChanges diffs against.
 */
package com.welnerix.paperback.preferences;

import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;

import com.welnerix.paperback.custompreferences.SeekBarPreference;

final class PreferenceChangeHandler implements Preference.OnPreferenceChangeListener
{
	final SettingsActivity owner;
	PreferenceChangeHandler(SettingsActivity owner) {
		this.owner = owner;
	}
	
	@Override 
	public final boolean onPreferenceChange(Preference preference, Object newValue) {
		if(SettingsActivity.initialValues.isEmpty())
			SettingsActivity.initialValues = owner.collectCurrentValues();
		SharedPreferences.Editor edit = owner.prefs.edit();
		final Class<? extends Object> typeClass = newValue.getClass();
		// Only Integer, Boolean and String values are stored; any other type skips storage but
		// still goes through the summary and logging steps below.
		if(typeClass == Integer.class)
			edit.putInt(preference.getKey(), (Integer)newValue);
		else if(typeClass == Boolean.class)
			edit.putBoolean(preference.getKey(), (Boolean)newValue);
		else if(typeClass == String.class)
			edit.putString(preference.getKey(), (String)newValue);
		edit.apply();
		
		String eventName = "prefchange"; 
		String prefKey = preference.getKey();
		String value = newValue.toString();
		
		Class<? extends Preference> preferenceClass = preference.getClass();

		if(preferenceClass == ListPreference.class) {
	        ListPreference listPref = (ListPreference) preference;
	        String valueAsString = (String)newValue;
	        CharSequence[] entries = listPref.getEntries();
			// The stored list value is used as an index into the entries, so value "2" shows the
			// third entry as summary and logs that entry's text instead of the index.
			CharSequence entry = entries[Integer.parseInt(valueAsString)];
			preference.setSummary(entry);
			value = entry.toString();
			// The dependency rules receive the raw index string, not the entry text.
			owner.applyValueDependencies(preference.getKey(), valueAsString);
		} else if(preferenceClass == CheckBoxPreference.class) {
			owner.applyBooleanDependencies(preference.getKey(), (Boolean)newValue);
		} else if(preferenceClass == SeekBarPreference.class) {
			value = ((SeekBarPreference)preference).getDisplayValue();
		}
		
		owner.computeChanges();
		SettingsActivity.logPreferenceChange(eventName, prefKey, value);
		return true;
	}
}
