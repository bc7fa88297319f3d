/*
 * Gives each name a fixed int identifier through public static fields of a final class that has no
 * methods, so callers read a field such as Id.btn_yes wherever such an id is needed. The fields
 * are not final: they are ordinary static variables set when the class is initialised, any code
 * can reassign them, and every later reader sees the new value. They are not constant expressions,
 * so they cannot be used as switch case labels and each use reads the field at run time instead of
 * being inlined. The 382 values lie between 2131689472 (action_bar) and 2131689853 (adminmode).
 */
package net.quaritor.mobicontrol.common;

public final class Id {
	/**
	 * Fields are listed by name, with upper-case names first, so their values do not rise in
	 * order; for example DeviceDetails holds 2131689528 while the next field, EnrollmentBtn, holds
	 * 2131689560.
	 */
	public static int DeviceDetails = 2131689528;
	public static int EnrollmentBtn = 2131689560;
	public static int EnrollmentDeviceClass = 2131689559;
	public static int EnrollmentHint = 2131689556;
	public static int EnrollmentIdField = 2131689557;
	public static int EnrollmentSiteName = 2131689558;
	public static int LinearLayout04 = 2131689496;
	public static int LinearLayout06 = 2131689494;
	public static int MobiscanBtn = 2131689563;
	public static int MobiscanBtnView = 2131689562;
	public static int UnknownMarketCancelBtn = 2131689829;
	public static int UnknownMarketSettingsBtn = 2131689828;
	/**
	 * The four UnknownMarket fields take the adjacent values 2131689828 to 2131689831, with the
	 * cancel button's value above the settings button's.
	 */
	public static int UnknownMarketTextView1 = 2131689830;
	public static int UnknownMarketTextView2 = 2131689831;
	public static int ac_details = 2131689571;
	public static int ac_filter_list = 2131689585;
	public static int ac_filter_list_title = 2131689584;
	public static int ac_lockableScrollView = 2131689580;
	public static int ac_settings = 2131689581;
	public static int ac_sort_list = 2131689583;
	public static int ac_sort_list_title = 2131689582;
	/**
	 * action_bar, main_action_bar and action_bar_left hold 2131689472 to 2131689474, the lowest
	 * values here, and btn_slide, slide_button_red_badge, the toolbar_notification_div pair,
	 * title, and the title_search and search_bar fields continue that run up to 2131689484.
	 */
	public static int action_bar = 2131689472;
	public static int action_bar_left = 2131689474;
	public static int action_desc = 2131689733;
	public static int action_name = 2131689731;
	/**
	 * admin, refresh, usermode and adminmode hold the four highest values, 2131689850 to
	 * 2131689853, just above menu_event_log at 2131689849; menu_event_log and menu (2131689699)
	 * are different ids despite the shared word.
	 */
	public static int admin = 2131689850;
	public static int adminmode = 2131689853;
	public static int all_support_info_section = 2131689637;
	public static int app = 2131689498;
	public static int background = 2131689553;
	public static int background_outer = 2131689552;
	public static int beforeScan = 2131689709;
	public static int beforeScanVertical = 2131689714;
	/**
	 * A name ending in _ud sits beside the same name without the suffix, and each holds its own
	 * value, e.g. beforeScan 2131689709 and beforeScan_ud 2131689712, so a comparison against one
	 * never matches the other.
	 */
	public static int beforeScanVertical_ud = 2131689716;
	public static int beforeScan_ud = 2131689712;
	public static int body = 2131689538;
	public static int btnContinue = 2131689827;
	public static int btnExportDebugReport = 2131689622;
	public static int btnMainConnect = 2131689727;
	public static int btnMsgBoxOk = 2131689705;
	public static int btnSwitch = 2131689522;
	public static int btnVersion = 2131689621;
	/**
	 * The camera, scanner and switch buttons each have four forms, horizontal, horizontal _ud,
	 * vertical and vertical _ud, each with its own value, e.g. btn_camera_h 2131689797,
	 * btn_camera_h_ud 2131689798, btn_camera_v 2131689802 and btn_camera_v_ud 2131689808; the
	 * horizontal switch button is named btn_switch without an _h.
	 */
	public static int btn_admin = 2131689835;
	public static int btn_camera_h = 2131689797;
	public static int btn_camera_h_ud = 2131689798;
	public static int btn_camera_v = 2131689802;
	public static int btn_camera_v_ud = 2131689808;
	public static int btn_http_auth_cancel = 2131689691;
	public static int btn_http_auth_signin = 2131689690;
	public static int btn_no = 2131689834;
	public static int btn_scanner_h = 2131689795;
	public static int btn_scanner_h_ud = 2131689800;
	public static int btn_scanner_v = 2131689804;
	public static int btn_scanner_v_ud = 2131689806;
	public static int btn_show_certificate = 2131689833;
	public static int btn_slide = 2131689475;
	public static int btn_switch = 2131689796;
	public static int btn_switch_h_ud = 2131689799;
	public static int btn_switch_v = 2131689803;
	public static int btn_switch_v_ud = 2131689807;
	public static int btn_tc_accept = 2131689812;
	public static int btn_yes = 2131689832;
	public static int camera_button = 2131689718;
	public static int cancel_button = 2131689619;
	/**
	 * The cm_ fields cluster in two bands, cm_folder_name 2131689501 through cm_version_date
	 * 2131689510 and cm_details 2131689590 through cm_filter_list 2131689616, with other names
	 * such as progress and document_ fields mixed in between.
	 */
	public static int cm_action_list = 2131689612;
	public static int cm_action_list_title = 2131689611;
	public static int cm_category_data = 2131689601;
	public static int cm_description_data = 2131689598;
	public static int cm_details = 2131689590;
	public static int cm_download_method_data = 2131689604;
	public static int cm_file_description = 2131689505;
	public static int cm_file_icon = 2131689685;
	public static int cm_file_name = 2131689504;
	public static int cm_filter_list = 2131689616;
	public static int cm_filter_list_title = 2131689615;
	public static int cm_folder_name = 2131689501;
	public static int cm_folder_new_files = 2131689503;
	public static int cm_folder_total_files = 2131689502;
	public static int cm_icon_frame = 2131689684;
	public static int cm_info_img = 2131689507;
	public static int cm_modified_data = 2131689600;
	public static int cm_not_after_data = 2131689603;
	public static int cm_not_before_data = 2131689602;
	public static int cm_notification = 2131689686;
	public static int cm_notification_text = 2131689687;
	public static int cm_settings = 2131689610;
	public static int cm_size_data = 2131689599;
	public static int cm_sort_list = 2131689614;
	public static int cm_sort_list_title = 2131689613;
	public static int cm_version = 2131689508;
	public static int cm_version_data = 2131689606;
	public static int cm_version_date = 2131689510;
	public static int cm_version_selected = 2131689509;
	public static int config_list = 2131689668;
	public static int configuration_name = 2131689741;
	public static int configuration_type = 2131689740;
	public static int configurations = 2131689634;
	public static int configureButton = 2131689576;
	public static int configureMessage = 2131689575;
	public static int configureTitle = 2131689574;
	public static int contentFragment = 2131689499;
	public static int create_session_button = 2131689717;
	public static int cs_ok_btn = 2131689513;
	public static int cs_password_warning = 2131689512;
	public static int data = 2131689739;
	/**
	 * The five debug_ fields take the consecutive values 2131689514 (debug_package_name) to
	 * 2131689518 (debug_uninstall_app).
	 */
	public static int debug_clear_db = 2131689517;
	public static int debug_conf_wifi = 2131689515;
	public static int debug_package_name = 2131689514;
	public static int debug_status = 2131689516;
	public static int debug_uninstall_app = 2131689518;
	public static int description = 2131689579;
	public static int description_panel = 2131689597;
	public static int details_holder = 2131689738;
	public static int device_model = 2131689530;
	public static int device_name = 2131689529;
	public static int device_password_warning = 2131689535;
	public static int dialogButtonCancel = 2131689536;
	public static int dialogButtonOk = 2131689537;
	public static int dialog_two_fields = 2131689821;
	public static int divider = 2131689533;
	public static int document_download_btn = 2131689595;
	public static int document_expired = 2131689596;
	public static int document_icon = 2131689592;
	public static int document_open_btn = 2131689594;
	public static int document_title = 2131689593;
	public static int done_button = 2131689719;
	public static int downloadButton = 2131689491;
	public static int downloaded_count = 2131689587;
	/**
	 * The twelve eas_ fields fill 2131689539 to 2131689550 without a gap; sorted by name here,
	 * they do not appear in value order, which starts at eas_dialog_block and ends at
	 * eas_progress_bar.
	 */
	public static int eas_cancel_button = 2131689548;
	public static int eas_dialog_block = 2131689539;
	public static int eas_email = 2131689541;
	public static int eas_email_block = 2131689540;
	public static int eas_ok_button = 2131689547;
	public static int eas_password = 2131689545;
	public static int eas_password_block = 2131689544;
	public static int eas_progress_bar = 2131689550;
	public static int eas_progress_block = 2131689549;
	public static int eas_show_pwd = 2131689546;
	public static int eas_username = 2131689543;
	public static int eas_username_block = 2131689542;
	/**
	 * editText1, editText2, textView1 and textView2 hold 2131689823 to 2131689826, beside
	 * dialog_two_fields at 2131689821 and btnContinue at 2131689827, and are distinct from text,
	 * text_view_message and text_view_time.
	 */
	public static int editText1 = 2131689824;
	public static int editText2 = 2131689826;
	public static int edit_http_auth_name = 2131689688;
	public static int edit_http_auth_password = 2131689689;
	public static int edit_script = 2131689792;
	public static int enrollment_scroll = 2131689551;
	public static int error_retrieving_profiles_display = 2131689635;
	public static int event_list = 2131689620;
	public static int event_log_fragment = 2131689566;
	public static int event_log_icon = 2131689694;
	public static int fileName = 2131689489;
	public static int file_details_panel = 2131689591;
	public static int file_progress_bar = 2131689607;
	public static int filtered_count = 2131689589;
	public static int flipper = 2131689722;
	public static int fragment_holder = 2131689730;
	public static int friendlyName = 2131689487;
	public static int horizontal_footer = 2131689708;
	public static int horizontal_footer_ud = 2131689710;
	public static int horizontal_status = 2131689748;
	public static int horizontal_status_layout = 2131689746;
	public static int horizontal_status_layout_ud = 2131689749;
	public static int horizontal_status_ud = 2131689750;
	public static int icon = 2131689500;
	public static int image = 2131689791;
	public static int inputWrapper = 2131689564;
	/**
	 * The eighteen ipe_ fields fill 2131689648 to 2131689665; they repeat every eas_ name and add
	 * six more for a separate set of outgoing credentials (the _out fields and
	 * ipe_separate_out_credentials).
	 */
	public static int ipe_cancel_button = 2131689663;
	public static int ipe_dialog_block = 2131689648;
	public static int ipe_email = 2131689650;
	public static int ipe_email_block = 2131689649;
	public static int ipe_ok_button = 2131689662;
	public static int ipe_password = 2131689654;
	public static int ipe_password_block = 2131689653;
	public static int ipe_password_out = 2131689660;
	public static int ipe_password_out_block = 2131689659;
	public static int ipe_progress_bar = 2131689665;
	public static int ipe_progress_block = 2131689664;
	public static int ipe_separate_out_credentials = 2131689655;
	public static int ipe_show_pwd = 2131689661;
	public static int ipe_username = 2131689652;
	public static int ipe_username_block = 2131689651;
	public static int ipe_username_out = 2131689658;
	public static int ipe_username_out_block = 2131689657;
	public static int ipe_username_password_out_block = 2131689656;
	public static int itemValue = 2131689532;
	public static int item_name = 2131689671;
	/**
	 * The three status icons take the consecutive values 2131689723, 2131689724 and 2131689725.
	 */
	public static int ivStatusIcon1 = 2131689723;
	public static int ivStatusIcon2 = 2131689724;
	public static int ivStatusIcon3 = 2131689725;
	public static int label = 2131689732;
	public static int line_separator = 2131689818;
	public static int linearLayout1 = 2131689519;
	public static int linearLayout2 = 2131689822;
	public static int linearLayoutSDCard = 2131689523;
	public static int list_item_entry_drawable = 2131689681;
	public static int list_item_entry_title = 2131689682;
	public static int list_item_grey_badge = 2131689683;
	public static int listviewLog = 2131689693;
	public static int lockableScrollView = 2131689570;
	public static int mainLayout = 2131689692;
	public static int main_action_bar = 2131689473;
	public static int mdm_spinner = 2131689520;
	public static int menu = 2131689699;
	public static int menuLayout = 2131689697;
	public static int menu_event_log = 2131689849;
	public static int menu_title = 2131689698;
	public static int message = 2131689617;
	public static int message_body = 2131689625;
	public static int message_date = 2131689703;
	public static int message_date_time = 2131689624;
	public static int message_details_panel = 2131689623;
	public static int message_text = 2131689702;
	public static int mobiLogo = 2131689554;
	public static int mobiscan_background = 2131689720;
	public static int mobiscan_scanner_value = 2131689721;
	public static int myScrollView = 2131689700;
	public static int myselector = 2131689848;
	/**
	 * next_barcode, overall_scanning_status and pending_barcodes each come in five forms, plain,
	 * _h, _h_ud, _v and _v_ud, all with different values; for next_barcode these are 2131689762,
	 * 2131689757, 2131689771, 2131689775 and 2131689784.
	 */
	public static int next_barcode = 2131689762;
	public static int next_barcode_h = 2131689757;
	public static int next_barcode_h_ud = 2131689771;
	public static int next_barcode_v = 2131689775;
	public static int next_barcode_v_ud = 2131689784;
	public static int no_file_panel = 2131689609;
	public static int no_message_panel = 2131689626;
	public static int notification_area = 2131689675;
	public static int ok_button = 2131689618;
	public static int os_version = 2131689531;
	public static int overall_scanning_status = 2131689765;
	public static int overall_scanning_status_h = 2131689761;
	public static int overall_scanning_status_h_ud = 2131689769;
	public static int overall_scanning_status_v = 2131689778;
	public static int overall_scanning_status_v_ud = 2131689782;
	public static int password = 2131689485;
	public static int passworddialog = 2131689674;
	public static int pending_barcodes = 2131689764;
	public static int pending_barcodes_h = 2131689760;
	public static int pending_barcodes_h_ud = 2131689768;
	public static int pending_barcodes_v = 2131689777;
	public static int pending_barcodes_v_ud = 2131689781;
	public static int placeholder = 2131689586;
	public static int preview_view = 2131689706;
	public static int processing = 2131689561;
	public static int profile_caption = 2131689742;
	public static int profile_detail_description = 2131689633;
	public static int profile_detail_status = 2131689629;
	public static int profile_detail_version = 2131689630;
	public static int profile_header_panel = 2131689627;
	public static int profile_install = 2131689631;
	public static int profile_name = 2131689628;
	public static int profile_remove = 2131689632;
	public static int profile_status = 2131689743;
	public static int progress = 2131689506;
	/**
	 * progressBar (2131689763) and progress_bar (2131689673) differ only in spelling but hold
	 * different values; progressBar has _v and _v_ud forms and no horizontal form.
	 */
	public static int progressBar = 2131689763;
	public static int progressBar_v = 2131689776;
	public static int progressBar_v_ud = 2131689783;
	public static int progress_bar = 2131689673;
	public static int progress_dots = 2131689680;
	public static int progress_number = 2131689667;
	public static int progress_percent = 2131689666;
	/**
	 * progress_view has _ud and _v_ud forms but no plain _v form, holding 2131689759, 2131689767
	 * and 2131689780.
	 */
	public static int progress_view = 2131689759;
	public static int progress_view_ud = 2131689767;
	public static int progress_view_v_ud = 2131689780;
	public static int progression_text = 2131689679;
	public static int progression_wrapper = 2131689678;
	public static int pull_arrow = 2131689744;
	public static int pull_text = 2131689745;
	public static int queued_count = 2131689588;
	public static int rc_spinner = 2131689521;
	public static int refresh = 2131689851;
	public static int retry_button = 2131689672;
	public static int rowConfigure = 2131689573;
	public static int rowEntry = 2131689572;
	public static int rowtext = 2131689526;
	public static int scanButtonLayout = 2131689565;
	public static int scanField = 2131689555;
	public static int scanner_progressBar = 2131689758;
	public static int scanner_progressBar_ud = 2131689770;
	/**
	 * The scanning_status fields use the suffix _upside_down where the other scanning names use
	 * _ud; together with scanning_status_view they take 2131689786 to 2131689790.
	 */
	public static int scanning = 2131689755;
	public static int scanning_barcode = 2131689756;
	public static int scanning_barcode_ud = 2131689772;
	public static int scanning_barcode_v = 2131689774;
	public static int scanning_barcode_v_ud = 2131689785;
	public static int scanning_status = 2131689787;
	public static int scanning_status_upside_down = 2131689788;
	public static int scanning_status_v = 2131689789;
	public static int scanning_status_v_upside_down = 2131689790;
	public static int scanning_status_view = 2131689786;
	public static int scanning_ud = 2131689766;
	public static int scanning_vertical = 2131689773;
	public static int scanning_vertical_ud = 2131689779;
	public static int screenshotProgressBar = 2131689577;
	public static int sdCardSwitch = 2131689525;
	public static int search_bar = 2131689482;
	public static int selectionIndicator = 2131689493;
	public static int slide_button_red_badge = 2131689476;
	public static int slidingmenulayout = 2131689793;
	public static int soti = 2131689729;
	public static int spinnerSDCard = 2131689524;
	public static int spinner_progress = 2131689747;
	public static int splash_background = 2131689677;
	public static int status_image = 2131689669;
	public static int status_progress = 2131689670;
	/**
	 * support_company_image holds 2131689527, apart from the other support_ fields, which together
	 * with all_support_info_section fill 2131689636 to 2131689647.
	 */
	public static int support_company_image = 2131689527;
	public static int support_company_name = 2131689638;
	public static int support_details_section = 2131689639;
	public static int support_email_clickable = 2131689643;
	public static int support_email_item = 2131689642;
	public static int support_no_image_provided_section = 2131689636;
	public static int support_other_section = 2131689644;
	public static int support_phone_item = 2131689640;
	public static int support_telno_clickable = 2131689641;
	public static int support_tnc_clickable = 2131689647;
	public static int support_tnc_row = 2131689645;
	public static int support_tnc_title = 2131689646;
	/**
	 * switch_view_ud holds 2131689711, below switch_view at 2131689794, so within these pairs the
	 * _ud value is not always the larger one.
	 */
	public static int switch_view = 2131689794;
	public static int switch_view_ud = 2131689711;
	public static int switch_view_vertical = 2131689801;
	public static int switch_view_vertical_ud = 2131689805;
	public static int tabName = 2131689492;
	public static int tab_1 = 2131689568;
	public static int tab_2 = 2131689569;
	/**
	 * The tc_ and tnc_ fields, together with btn_tc_accept and line_separator, share the run
	 * 2131689809 to 2131689820, with the two prefixes interleaved in value order.
	 */
	public static int tc_buttons = 2131689817;
	public static int tc_check = 2131689811;
	public static int tc_heading = 2131689809;
	public static int tc_link = 2131689810;
	public static int tc_progress = 2131689815;
	public static int text = 2131689567;
	public static int textView1 = 2131689823;
	public static int textView2 = 2131689825;
	public static int text_view_message = 2131689696;
	public static int text_view_time = 2131689695;
	public static int title = 2131689478;
	public static int title_search_back_button = 2131689483;
	public static int title_search_button = 2131689481;
	public static int title_search_text = 2131689484;
	public static int title_settings_button = 2131689480;
	public static int tnc_accept_button = 2131689819;
	public static int tnc_checkbox = 2131689816;
	public static int tnc_content_textview = 2131689814;
	public static int tnc_reject_button = 2131689820;
	public static int tnc_title_textview = 2131689813;
	public static int toolbar_notification_div = 2131689477;
	public static int toolbar_notification_div_right = 2131689479;
	public static int top = 2131689701;
	public static int txtDevicePassword = 2131689534;
	public static int txtLogin = 2131689495;
	public static int txtMainDeviceName = 2131689728;
	public static int txtMainStatusTitleValue = 2131689726;
	public static int txtMsgboxText = 2131689704;
	public static int txtPassword = 2131689497;
	public static int txt_password_label = 2131689511;
	public static int usermode = 2131689852;
	public static int vendor_name = 2131689488;
	public static int version = 2131689490;
	public static int version_button = 2131689608;
	public static int version_panel = 2131689605;
	public static int vertical_footer = 2131689713;
	public static int vertical_footer_ud = 2131689715;
	/**
	 * This field is named with a trailing underscore, unlike horizontal_status; it and its layout
	 * and _ud forms hold 2131689751 to 2131689754, while the horizontal set spans 2131689746 to
	 * 2131689750 with spinner_progress at 2131689747 between them.
	 */
	public static int vertical_status_ = 2131689752;
	public static int vertical_status_layout = 2131689751;
	public static int vertical_status_layout_ud = 2131689753;
	public static int vertical_status_ud = 2131689754;
	public static int viewPager = 2131689578;
	/**
	 * The four view_wrapper fields take 2131689734 to 2131689737, with the two upside_down forms
	 * at the top of that run.
	 */
	public static int view_wrapper_horizontal = 2131689734;
	public static int view_wrapper_horizontal_upside_down = 2131689736;
	public static int view_wrapper_vertical = 2131689735;
	public static int view_wrapper_vertical_upside_down = 2131689737;
	public static int viewfinder_view = 2131689707;
	public static int visible_password = 2131689486;
	public static int webview = 2131689676;
	/**
	 * The twelve wifi_ fields fill 2131689836 to 2131689847 without a gap, from wifi_network_name
	 * to wifi_ap_status.
	 */
	public static int wifi_ap_name = 2131689846;
	public static int wifi_ap_status = 2131689847;
	public static int wifi_config_ok_button = 2131689844;
	public static int wifi_icon = 2131689845;
	public static int wifi_network_name = 2131689836;
	public static int wifi_network_name_text = 2131689837;
	public static int wifi_network_security = 2131689839;
	public static int wifi_network_security_text = 2131689838;
	public static int wifi_open_panel = 2131689840;
	public static int wifi_password = 2131689842;
	public static int wifi_password_panel = 2131689841;
	public static int wifi_show_password = 2131689843;
}
