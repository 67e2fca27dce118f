/*
 * One rule tying a dependant preference to an enabling key and a disabling key, with the list
 * value that counts as active and whether inactive means hidden or only disabled.
 */
package com.welnerix.paperback.preferences;

final public class PreferenceDependency {

	public PreferenceDependency(String _dependantKey, String _enablingKey,
			String _disablingKey, boolean _shouldHide, String _expectedValue) {
		enablingKey = _enablingKey;
		dependantKey = _dependantKey;
		disablingKey = _disablingKey;
		inactiveBehavior = (_shouldHide ? InactiveBehavior.HideIfInactive
				: InactiveBehavior.DisableIfInactive);
		expectedValue = _expectedValue;
	}

	String enablingKey;
	String disablingKey;
	String dependantKey;
	InactiveBehavior inactiveBehavior;
	String expectedValue;
}
