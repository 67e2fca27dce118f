/*
 * Integer view ids referenced from Java by name; SettingsActivity passes settingsad to
 * findViewById to reach its AdView. The values are fixed in the source, so each must equal the id
 * the packaged resources give the same name. If they differ, findViewById returns another view or
 * null.
 */
package com.welnerix.paperback.resources;

final public class IdRes {

	/**
	 * The ids run consecutively, one per name, from none through options_id_morestuff.
	 */
	public static final int none = 2131165184;

	public static final int normal = 2131165185;

	public static final int satellite = 2131165186;

	public static final int terrain = 2131165187;

	public static final int hybrid = 2131165188;

	public static final int holo_dark = 2131165189;

	public static final int holo_light = 2131165190;

	public static final int production = 2131165191;

	public static final int sandbox = 2131165192;

	public static final int strict_sandbox = 2131165193;

	public static final int buyButton = 2131165194;

	public static final int selectionDetails = 2131165195;

	public static final int match_parent = 2131165196;

	public static final int wrap_content = 2131165197;

	public static final int buy_with_google = 2131165198;

	public static final int buy_now = 2131165199;

	public static final int book_now = 2131165200;

	public static final int classic = 2131165201;

	public static final int grayscale = 2131165202;

	public static final int monochrome = 2131165203;

	public static final int color_picker_view = 2131165204;

	public static final int text_hex_wrapper = 2131165205;

	public static final int old_color_panel = 2131165206;

	public static final int new_color_panel = 2131165207;

	public static final int launcherlayout = 2131165208;

	public static final int launcherad = 2131165209;

	public static final int tableRow2 = 2131165210;

	public static final int mainStandaloneView = 2131165211;

	public static final int tableRow3 = 2131165212;

	public static final int launcher_old_android_menu_prompt_text = 2131165213;

	public static final int tableRow1 = 2131165214;

	public static final int icon = 2131165215;

	public static final int imageView1 = 2131165216;

	public static final int seekBarPrefUnitsRight = 2131165217;

	public static final int seekBarPrefValue = 2131165218;

	public static final int seekBarPrefUnitsLeft = 2131165219;

	public static final int seekBarPrefBarContainer = 2131165220;

	public static final int settinglayout = 2131165221;

	/**
	 * SettingsActivity looks this up after setContentView with settings_activity and casts the
	 * result to AdView in loadAd, onPause, onResume and onDestroy.
	 */
	public static final int settingsad = 2131165222;

	public static final int options_id_wallpapersettings = 2131165223;

	public static final int options_id_setwallpaper = 2131165224;

	public static final int options_id_about = 2131165225;

	public static final int options_id_rate = 2131165226;

	public static final int options_id_facebook = 2131165227;

	public static final int options_id_morestuff = 2131165228;
}
