/*
 * Integer string resource ids by name. SettingsActivity does not use these constants. It finds the
 * settings ad id by looking up the name string_id_settings_ad_id through getIdentifier at run
 * time, so a value here that differs from the packaged id does not affect it.
 */
package com.welnerix.paperback.resources;

final public class StringRes {

	/**
	 * The ids form two consecutive runs. One runs from wallet_buy_button_place_holder to
	 * unable_to_connect_billing; the other runs from auth_client_using_bad_version_title to
	 * common_signin_button_text_long, which ends one below the first run.
	 */
	public static final int wallet_buy_button_place_holder = 2131034143;

	public static final int ga_trackingId = 2131034144;

	public static final int app_name = 2131034145;

	public static final int dialog_color_picker = 2131034146;

	public static final int press_color_to_apply = 2131034147;

	public static final int launcher_help = 2131034148;

	public static final int options_rate = 2131034149;

	public static final int ok = 2131034150;

	public static final int arrow = 2131034151;

	public static final int test_message_dialog_layout_body = 2131034152;

	public static final int test_message_dialog_layout_button_text = 2131034153;

	public static final int options_about = 2131034154;

	public static final int options_morestuff = 2131034155;

	public static final int options_facebook = 2131034156;

	public static final int options_setwallpaper = 2131034157;

	public static final int options_wallpapersettings = 2131034158;

	public static final int icon_desc = 2131034159;

	public static final int string_id_launcher_ad_id = 2131034160;

	/**
	 * SettingsActivity resolves this name at run time and passes both the id and its string to
	 * AdManager.setEnabled.
	 */
	public static final int string_id_settings_ad_id = 2131034161;

	public static final int unable_to_connect_billing = 2131034162;

	public static final int auth_client_using_bad_version_title = 2131034112;

	public static final int auth_client_needs_enabling_title = 2131034113;

	public static final int auth_client_needs_installation_title = 2131034114;

	public static final int auth_client_needs_update_title = 2131034115;

	public static final int auth_client_play_services_err_notification_msg = 2131034116;

	public static final int auth_client_requested_by_msg = 2131034117;

	public static final int common_google_play_services_notification_ticker = 2131034118;

	public static final int common_google_play_services_notification_needs_installation_title = 2131034119;

	public static final int common_google_play_services_notification_needs_update_title = 2131034120;

	public static final int common_google_play_services_needs_enabling_title = 2131034121;

	public static final int common_google_play_services_error_notification_requested_by_msg = 2131034122;

	public static final int common_google_play_services_install_title = 2131034123;

	public static final int common_google_play_services_install_text_phone = 2131034124;

	public static final int common_google_play_services_install_text_tablet = 2131034125;

	public static final int common_google_play_services_install_button = 2131034126;

	public static final int common_google_play_services_enable_title = 2131034127;

	public static final int common_google_play_services_enable_text = 2131034128;

	public static final int common_google_play_services_enable_button = 2131034129;

	public static final int common_google_play_services_update_title = 2131034130;

	public static final int common_google_play_services_update_text = 2131034131;

	public static final int common_google_play_services_network_error_title = 2131034132;

	public static final int common_google_play_services_network_error_text = 2131034133;

	public static final int common_google_play_services_invalid_account_title = 2131034134;

	public static final int common_google_play_services_invalid_account_text = 2131034135;

	public static final int common_google_play_services_unknown_issue = 2131034136;

	public static final int common_google_play_services_unsupported_title = 2131034137;

	public static final int common_google_play_services_unsupported_text = 2131034138;

	public static final int common_google_play_services_unsupported_date_text = 2131034139;

	public static final int common_google_play_services_update_button = 2131034140;

	public static final int common_signin_button_text = 2131034141;

	public static final int common_signin_button_text_long = 2131034142;
}
