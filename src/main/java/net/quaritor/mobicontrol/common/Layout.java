/*
 * Gives each name an int identifier through public static, non-final fields of a final class with
 * no methods, so the values can be reassigned at run time and cannot serve as switch case labels.
 * Its 109 values form one unbroken run from 2130903040 to 2130903148 with no value repeated. Some
 * names match fields of Id, but the values differ (Layout.action_bar is 2130903040, Id.action_bar
 * is 2131689472), so the class named in a reference decides which value is read.
 */
package net.quaritor.mobicontrol.common;

public final class Layout {
	public static int action_bar = 2130903040;
	public static int aes_password_dialog = 2130903041;
	public static int app_catalog_list_item = 2130903042;
	public static int app_catalog_tabs_indicator = 2130903043;
	public static int auth_login_password_dialog = 2130903044;
	public static int content = 2130903045;
	public static int content_library_row_directory = 2130903046;
	public static int content_library_row_file = 2130903047;
	public static int content_library_row_header = 2130903048;
	public static int content_library_row_version = 2130903049;
	public static int credential_storage_password_dialog = 2130903050;
	public static int debug = 2130903051;
	public static int debug_database_list_item = 2130903052;
	public static int device_configuration_list_header = 2130903053;
	public static int device_configuration_list_item = 2130903054;
	public static int device_configuration_list_section = 2130903055;
	public static int device_password_dialog = 2130903056;
	public static int dialog_activity = 2130903057;
	/**
	 * The three dialog orientation forms take 2130903058 to 2130903060, right after
	 * dialog_activity at 2130903057.
	 */
	public static int dialog_horizontal_upside_down = 2130903058;
	public static int dialog_vertical = 2130903059;
	public static int dialog_vertical_upside_down = 2130903060;
	public static int eas_password_dlg = 2130903061;
	public static int enrollment = 2130903062;
	public static int event_log_activity = 2130903063;
	public static int failed_password_dialog = 2130903064;
	public static int fragment_application_catalog = 2130903065;
	public static int fragment_application_catalog_details = 2130903066;
	public static int fragment_application_catalog_setting = 2130903067;
	public static int fragment_config = 2130903068;
	public static int fragment_content_management = 2130903069;
	public static int fragment_content_management_details = 2130903070;
	public static int fragment_content_management_setting = 2130903071;
	public static int fragment_content_management_versions = 2130903072;
	public static int fragment_device_details = 2130903073;
	public static int fragment_dialog = 2130903074;
	public static int fragment_event_log = 2130903075;
	public static int fragment_message_center = 2130903076;
	public static int fragment_message_details = 2130903077;
	public static int fragment_profile_details = 2130903078;
	public static int fragment_profiles_list = 2130903079;
	public static int fragment_support = 2130903080;
	public static int ipe_password_dlg = 2130903081;
	/**
	 * The two kb_ progress fields hold the adjacent values 2130903082 and 2130903083.
	 */
	public static int kb_alert_dialog_progress = 2130903082;
	public static int kb_progress_dialog = 2130903083;
	public static int kickoff = 2130903084;
	public static int kickoff_item = 2130903085;
	public static int kiosk_administrator_password_dialog = 2130903086;
	public static int kiosk_userweb = 2130903087;
	public static int list_item = 2130903088;
	public static int list_item_badged = 2130903089;
	public static int list_item_multiple_choice = 2130903090;
	public static int list_item_simple_1 = 2130903091;
	public static int list_item_single_choice = 2130903092;
	public static int listview_icon_with_sash = 2130903093;
	public static int listview_icon_with_sash_app_cat = 2130903094;
	public static int lockdown_http_auth_dialog = 2130903095;
	public static int log = 2130903096;
	public static int log_event = 2130903097;
	public static int login_password_dialog = 2130903098;
	public static int message_list_item = 2130903100;
	public static int messagebox_dialog = 2130903101;
	public static int mobiscan_capture = 2130903102;
	public static int mobiscan_demo = 2130903103;
	public static int mobiscan_main = 2130903104;
	public static int notifications_list = 2130903105;
	public static int password_dialog = 2130903106;
	public static int pending_actions = 2130903108;
	public static int policy_notification_rowlayout = 2130903109;
	public static int popup_menu_item = 2130903110;
	public static int popup_menu_rotatable = 2130903111;
	public static int pre_scan = 2130903112;
	public static int profile_details_dialog = 2130903113;
	public static int profiles_detail_list_item = 2130903114;
	public static int profiles_list_header = 2130903115;
	public static int profiles_list_item = 2130903116;
	/**
	 * pull_view, refresh_view and their _light forms fill 2130903117 to 2130903120, each plain
	 * name directly followed by its _light form.
	 */
	public static int pull_view = 2130903117;
	public static int pull_view_light = 2130903118;
	public static int refresh_view = 2130903119;
	public static int refresh_view_light = 2130903120;
	public static int rotatable_enrollment_url_validation_progress_dialog = 2130903121;
	public static int scanning_in_progress = 2130903122;
	/**
	 * scanning_progress and its four orientation forms take 2130903123 to 2130903127, with
	 * scanning_progress_scaner at 2130903124 between the plain and upside_down forms.
	 */
	public static int scanning_progress = 2130903123;
	public static int scanning_progress_scaner = 2130903124;
	public static int scanning_progress_upside_down = 2130903125;
	public static int scanning_progress_vertical = 2130903126;
	public static int scanning_progress_vertical_upside_down = 2130903127;
	public static int scanning_status = 2130903128;
	public static int scanning_status_camera = 2130903129;
	public static int screenshot_view = 2130903130;
	public static int script = 2130903131;
	public static int spinner_item = 2130903133;
	public static int splash = 2130903134;
	public static int splash_installer = 2130903135;
	/**
	 * The four switch_buttons_view forms take 2130903136 to 2130903139 in the same order as their
	 * names.
	 */
	public static int switch_buttons_view = 2130903136;
	public static int switch_buttons_view_upside_down = 2130903137;
	public static int switch_buttons_view_vertical = 2130903138;
	public static int switch_buttons_view_vertical_upside_down = 2130903139;
	public static int tc_dialog = 2130903140;
	public static int tnc_activity = 2130903141;
	public static int two_fields_dialog = 2130903142;
	public static int unknown_market = 2130903143;
	public static int user_trust_dialog = 2130903144;
	public static int wait_admin_dialog = 2130903145;
	public static int wifi_ap_configuration_dialog = 2130903146;
	public static int wifi_ap_item = 2130903147;
	public static int wifi_ap_list = 2130903148;
	/**
	 * The last three fields break the name order; their values 2130903099, 2130903107 and
	 * 2130903132 fill the only gaps in the run, after login_password_dialog, password_dialog and
	 * script.
	 */
	public static int menu = 2130903099;
	public static int pcp_main = 2130903107;
	public static int sliding_menu_layout = 2130903132;
}
