/*
 * Integer layout resource ids by name; SettingsActivity passes settings_activity to
 * setContentView.
 */
package com.welnerix.paperback.resources;

final public class LayoutRes {

	public static final int dialog_color_picker = 2130903040;

	public static final int launcher_layout = 2130903041;

	public static final int preference_icon = 2130903042;

	public static final int seek_bar_preference = 2130903043;

	public static final int settings_activity = 2130903044;
}
