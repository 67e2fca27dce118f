package com.welnerix.paperback.preferences;

/**
 * What should happen to a preference when the condition it is dependant on is
 * not met?
 */
enum InactiveBehavior {
	/**
	 * Disable greys the preference out; hide removes it from its category.
	 */
	DisableIfInactive, HideIfInactive
}
