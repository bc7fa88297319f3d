/*
 * Copies Android view ids from the generated R.id class into public static int fields of one final
 * class, so other code can name a view as Ids.someName. Each field gets its value once, during
 * class initialization and in declaration order, by reading the R.id entry of the same name. No
 * other code runs in the class. The fields are not final, so they are not compile-time constants:
 * they can't be used as switch case labels, and any code may assign one, after which every later
 * read sees the new value. R is used without an import, so it must be a type in this same package.
 */
package net.quaritor.mobiscan.ui;

/**
 * Declared final, so it can't be subclassed. It declares no constructor, so Java supplies a public
 * no-argument one, but an instance would hold no state because every member is static.
 */
public final class Ids {

    /**
     * Reads R.id.btnSwitch. The separate field btn_switch further down reads R.id.btn_switch, so
     * these are two independent ints, and assigning one leaves the other unchanged.
     */
    public static int btnSwitch = R.id.btnSwitch;
	public static int txtLogin = R.id.txtLogin;
	/**
	 * Many fields end in password (txtPassword, password, visible_password, eas_password,
	 * ipe_password, wifi_password and others). Each copies its own R.id entry, so the name a
	 * caller picks decides which view id it gets.
	 */
	public static int txtPassword = R.id.txtPassword;
	public static int sdCardSwitch = R.id.sdCardSwitch;
	/**
	 * The int is copied when Ids is initialized, so assigning to this field does not change
	 * R.id.spinnerSDCard, and the reverse also holds.
	 */
	public static int spinnerSDCard = R.id.spinnerSDCard;
	public static int linearLayoutSDCard = R.id.linearLayoutSDCard;
	public static int rc_spinner = R.id.rc_spinner;
	public static int mdm_spinner = R.id.mdm_spinner;
	public static int itemValue = R.id.itemValue;
	public static int divider = R.id.divider;
	public static int txtDevicePassword = R.id.txtDevicePassword;
	/**
	 * dialogButtonOk and dialogButtonCancel are separate from ok_button, cancel_button, btn_yes,
	 * btn_no and the eas_ and ipe_ ok and cancel buttons; each name reads a different R.id entry.
	 */
	public static int dialogButtonOk = R.id.dialogButtonOk;
	public static int dialogButtonCancel = R.id.dialogButtonCancel;
	
	public static int downloadButton = R.id.downloadButton;
	public static int selectionIndicator = R.id.selectionIndicator;
	
	public static int tabName = R.id.tabName;
	public static int version = R.id.version;
	public static int fileName = R.id.fileName;
	public static int vendor_name = R.id.vendor_name;
	public static int friendlyName = R.id.friendlyName;

	/**
	 * btn_slide and slide_button_red_badge are independent fields. Declaring them next to each
	 * other creates no link between their values.
	 */
	public static int btn_slide = R.id.btn_slide;
	public static int slide_button_red_badge = R.id.slide_button_red_badge;
	public static int password = R.id.password;
	public static int visible_password = R.id.visible_password;
	public static int toolbar_notification_div = R.id.toolbar_notification_div;
	/**
	 * Short, general names such as title, text, message, body, icon, label, data, image and top
	 * each hold a single R.id value. Any layout that declares a view with that id name matches it,
	 * so which view a lookup finds depends on the view hierarchy being searched.
	 */
	public static int title = R.id.title;
	public static int title_settings_button = R.id.title_settings_button;
	public static int toolbar_notification_div_right = R.id.toolbar_notification_div_right;
	/**
	 * The search fields (title_search_button, title_search_back_button, search_bar,
	 * title_search_text) are initialized in the order written. No field reads another field of
	 * Ids, so reordering them changes no value.
	 */
	public static int title_search_button = R.id.title_search_button;
	public static int title_search_back_button = R.id.title_search_back_button;
	public static int search_bar = R.id.search_bar;
	public static int title_search_text = R.id.title_search_text;

	public static int txt_password_label = R.id.txt_password_label;
	public static int cs_password_warning = R.id.cs_password_warning;
	public static int cs_ok_btn = R.id.cs_ok_btn;

	/**
	 * The debug_ fields read R.id entries like every other field. Nothing in this class restricts
	 * them to any build type.
	 */
	public static int debug_package_name = R.id.debug_package_name;
	public static int debug_conf_wifi = R.id.debug_conf_wifi;
	public static int debug_status = R.id.debug_status;
	public static int debug_clear_db = R.id.debug_clear_db;
	public static int debug_uninstall_app = R.id.debug_uninstall_app;
	public static int linearLayout1 = R.id.linearLayout1;

	/**
	 * progress differs from progress_bar, progressBar, progress_view, progress_dots and the other
	 * progress names in this class; each reads its own R.id entry.
	 */
	public static int progress = R.id.progress;
	public static int cm_file_name = R.id.cm_file_name;
	public static int cm_file_description = R.id.cm_file_description;
	public static int cm_version = R.id.cm_version;
	public static int cm_version_selected = R.id.cm_version_selected;
	public static int cm_version_date = R.id.cm_version_date;
	public static int cm_info_img = R.id.cm_info_img;

	public static int body = R.id.body;

	public static int device_password_warning = R.id.device_password_warning;

	/**
	 * The eas_ fields form a set of blocks, inputs and buttons. The ipe_ fields further down
	 * repeat this set and add *_out fields, and the two sets share no values.
	 */
	public static int eas_dialog_block = R.id.eas_dialog_block;
	public static int eas_email_block = R.id.eas_email_block;
	public static int eas_email = R.id.eas_email;
	public static int eas_username_block = R.id.eas_username_block;
	public static int eas_username = R.id.eas_username;
	public static int eas_password_block = R.id.eas_password_block;
	public static int	eas_password = R.id.eas_password;
	public static int	eas_show_pwd = R.id.eas_show_pwd;
	public static int	eas_ok_button = R.id.eas_ok_button;
	public static int	eas_cancel_button = R.id.eas_cancel_button;
	public static int	eas_progress_block = R.id.eas_progress_block;
	public static int	eas_progress_bar = R.id.eas_progress_bar;
	/**
	 * enrollment_scroll sits in the eas_ run of fields but reads its own R.id entry.
	 */
	public static int enrollment_scroll = R.id.enrollment_scroll;
	
	public static int background_outer = R.id.background_outer;
	public static int background = R.id.background;
	public static int	mobiLogo = R.id.mobiLogo;
	public static int scanField = R.id.scanField;
	/**
	 * Field names keep the case of the R.id entry they mirror. Java names are case-sensitive, so
	 * EnrollmentHint must be written with its capital E.
	 */
	public static int EnrollmentHint = R.id.EnrollmentHint;
	public static int EnrollmentIdField = R.id.EnrollmentIdField;
	public static int EnrollmentSiteName = R.id.EnrollmentSiteName;
	public static int EnrollmentDeviceClass = R.id.EnrollmentDeviceClass;
	public static int EnrollmentBtn = R.id.EnrollmentBtn;
	public static int scanButtonLayout = R.id.scanButtonLayout;
	public static int MobiscanBtnView = R.id.MobiscanBtnView;
	public static int MobiscanBtn = R.id.MobiscanBtn;
	public static int inputWrapper = R.id.inputWrapper;
	public static int processing = R.id.processing;

	/**
	 * tab_1 and tab_2 follow, and each holds one id. The class keeps no list of tabs, so code that
	 * walks the tabs has to name each field itself.
	 */
	public static int event_log_fragment = R.id.event_log_fragment;
	public static int tab_1 = R.id.tab_1;
	public static int tab_2 = R.id.tab_2;
	public static int text = R.id.text;
	public static int lockableScrollView = R.id.lockableScrollView;
	/**
	 * The ac_ and cm_ fields come in matching pairs (details, settings, sort list, filter list).
	 * cm_action_list_title and cm_action_list have no ac_ counterpart.
	 */
	public static int ac_details = R.id.ac_details;
	public static int cm_details = R.id.cm_details;
	public static int ac_settings = R.id.ac_settings;
	public static int cm_settings = R.id.cm_settings;
	public static int ac_sort_list_title = R.id.ac_sort_list_title;
	public static int cm_sort_list_title = R.id.cm_sort_list_title;
	public static int ac_sort_list = R.id.ac_sort_list;
	public static int cm_sort_list = R.id.cm_sort_list;
	public static int ac_filter_list_title = R.id.ac_filter_list_title;
	public static int cm_filter_list_title = R.id.cm_filter_list_title;
	public static int ac_filter_list = R.id.ac_filter_list;
	public static int cm_filter_list = R.id.cm_filter_list;
	public static int cm_action_list_title = R.id.cm_action_list_title;
	public static int cm_action_list = R.id.cm_action_list;
	/**
	 * The cm_*_data fields are one id each for the description, size, modified, version,
	 * not-before, not-after, category and download-method values.
	 */
	public static int cm_description_data = R.id.cm_description_data;
	public static int cm_size_data = R.id.cm_size_data;
	public static int cm_modified_data = R.id.cm_modified_data;
	public static int cm_version_data = R.id.cm_version_data;
	public static int cm_not_before_data = R.id.cm_not_before_data;
	public static int cm_not_after_data = R.id.cm_not_after_data;
	public static int cm_category_data = R.id.cm_category_data;
	public static int cm_download_method_data = R.id.cm_download_method_data;
	public static int file_progress_bar = R.id.file_progress_bar;
	public static int version_panel = R.id.version_panel;
	public static int version_button = R.id.version_button;
	public static int no_file_panel = R.id.no_file_panel;
	public static int ok_button = R.id.ok_button;
	public static int cancel_button = R.id.cancel_button;
	public static int event_list = R.id.event_list;
	/**
	 * btnVersion (R.id.btnVersion) and the version field (R.id.version) are separate ids, as is
	 * version_button.
	 */
	public static int btnVersion = R.id.btnVersion;
	public static int btnExportDebugReport = R.id.btnExportDebugReport;
	/**
	 * message, message_body, message_text, message_date and message_date_time each read a
	 * different R.id entry.
	 */
	public static int message = R.id.message;
	public static int message_details_panel = R.id.message_details_panel;
	public static int message_date_time = R.id.message_date_time;
	public static int message_body = R.id.message_body;
	public static int no_message_panel = R.id.no_message_panel;
	/**
	 * The profile_ fields here are distinct from profile_caption and profile_status further down,
	 * which read their own R.id entries.
	 */
	public static int profile_header_panel = R.id.profile_header_panel;
	public static int profile_name = R.id.profile_name;
	public static int profile_detail_status= R.id.profile_detail_status;
	public static int profile_detail_version = R.id.profile_detail_version;
	public static int profile_install = R.id.profile_install;
	public static int profile_remove = R.id.profile_remove;
	public static int profile_detail_description = R.id.profile_detail_description;
	/**
	 * The support_ ids are spread across two places: this run and support_company_image plus
	 * support_no_image_provided_section near the end of the class.
	 */
	public static int support_company_name = R.id.support_company_name;
	public static int support_details_section = R.id.support_details_section;
	public static int support_phone_item= R.id.support_phone_item;
	public static int support_telno_clickable = R.id.support_telno_clickable;
	public static int support_email_item= R.id.support_email_item;
	public static int support_email_clickable = R.id.support_email_clickable;
	public static int support_other_section= R.id.support_other_section;
	public static int support_tnc_row = R.id.support_tnc_row;
	public static int support_tnc_title= R.id.support_tnc_title;
	public static int support_tnc_clickable= R.id.support_tnc_clickable;
	/**
	 * Mirrors the eas_ set with an ipe_ prefix. The ipe_separate_out_credentials and *_out fields
	 * have no eas_ counterpart.
	 */
	public static int ipe_dialog_block = R.id.ipe_dialog_block;
	public static int ipe_email_block= R.id.ipe_email_block;
	public static int ipe_email = R.id.ipe_email;
	public static int ipe_username_block= R.id.ipe_username_block;
	public static int ipe_username = R.id.ipe_username;
	public static int ipe_password_block = R.id.ipe_password_block;
	public static int ipe_password= R.id.ipe_password;
	public static int ipe_separate_out_credentials= R.id.ipe_separate_out_credentials;
	public static int ipe_username_password_out_block= R.id.ipe_username_password_out_block;
	public static int ipe_username_out_block = R.id.ipe_username_out_block;
	public static int ipe_username_out = R.id.ipe_username_out;
	public static int ipe_password_out_block = R.id.ipe_password_out_block;
	public static int ipe_password_out= R.id.ipe_password_out;
	public static int ipe_show_pwd= R.id.ipe_show_pwd;
	public static int ipe_ok_button= R.id.ipe_ok_button;
	public static int ipe_cancel_button= R.id.ipe_cancel_button;
	public static int ipe_progress_block= R.id.ipe_progress_block;
	public static int ipe_progress_bar= R.id.ipe_progress_bar;
	/**
	 * The list_item_ fields read R.id entries. They are unrelated to Layouts.list_item and
	 * Layouts.list_item_badged, which read R.layout.
	 */
	public static int list_item_entry_drawable = R.id.list_item_entry_drawable;
	public static int list_item_entry_title = R.id.list_item_entry_title;
	public static int list_item_grey_badge = R.id.list_item_grey_badge;
	public static int cm_file_icon= R.id.cm_file_icon;
	public static int splash_background= R.id.splash_background;
	public static int progression_wrapper = R.id.progression_wrapper;
	public static int progression_text= R.id.progression_text;
	public static int progress_dots= R.id.progress_dots;

	/**
	 * status_image and status_progress are separate from status-named ids elsewhere, such as
	 * ivStatusIcon1 to ivStatusIcon3.
	 */
	public static int status_image = R.id.status_image;
	public static int status_progress= R.id.status_progress;
	public static int item_name= R.id.item_name;
	public static int progress_percent = R.id.progress_percent;
	public static int progress_number = R.id.progress_number;
	public static int progress_bar = R.id.progress_bar;
	public static int retry_button= R.id.retry_button;
	/**
	 * passworddialog, all lowercase, reads R.id.passworddialog. It is a different value from
	 * Layouts.password_dialog, which reads R.layout.
	 */
	public static int passworddialog = R.id.passworddialog;
	public static int notification_area= R.id.notification_area;
	public static int webview= R.id.webview;

	public static int spinner_progress= R.id.spinner_progress;

	/**
	 * mainLayout, listviewLog and the two text_view_ fields are view ids. Layouts.log and
	 * Layouts.log_event are separate layout ids.
	 */
	public static int mainLayout = R.id.mainLayout;
	public static int listviewLog = R.id.listviewLog;
	public static int text_view_time = R.id.text_view_time;
	public static int text_view_message = R.id.text_view_message;

	/**
	 * The http_auth fields (two edits and two buttons) sit beside config_list but do not depend on
	 * it.
	 */
	public static int config_list = R.id.config_list;
	public static int edit_http_auth_name = R.id.edit_http_auth_name;
	public static int edit_http_auth_password = R.id.edit_http_auth_password;
	public static int btn_http_auth_signin = R.id.btn_http_auth_signin;
	public static int btn_http_auth_cancel = R.id.btn_http_auth_cancel;

	public static int image= R.id.image;
	public static int edit_script = R.id.edit_script;

	/**
	 * The scanning-screen ids that follow come in variants named with _h, _v, _vertical and _ud
	 * suffixes. Each variant reads its own R.id entry, so code that handles several variants must
	 * refer to each field separately.
	 */
	public static int slidingmenulayout = R.id.slidingmenulayout;
	public static int preview_view = R.id.preview_view;
	public static int viewfinder_view = R.id.viewfinder_view;
	public static int horizontal_footer = R.id.horizontal_footer;
	public static int vertical_footer = R.id.vertical_footer;
	public static int horizontal_footer_ud= R.id.horizontal_footer_ud;
	public static int vertical_footer_ud = R.id.vertical_footer_ud;
	/**
	 * There are four beforeScan fields: beforeScan, beforeScanVertical, beforeScan_ud and
	 * beforeScanVertical_ud.
	 */
	public static int beforeScan = R.id.beforeScan;
	public static int beforeScanVertical = R.id.beforeScanVertical;
	public static int beforeScan_ud= R.id.beforeScan_ud;
	public static int beforeScanVertical_ud= R.id.beforeScanVertical_ud;
	public static int mobiscan_background = R.id.mobiscan_background;
	public static int mobiscan_scanner_value = R.id.mobiscan_scanner_value;
	/**
	 * scanner_progressBar and scanner_progressBar_ud differ from progressBar, progressBar_v and
	 * progressBar_v_ud declared below.
	 */
	public static int scanner_progressBar_ud = R.id.scanner_progressBar_ud;
	public static int scanner_progressBar = R.id.scanner_progressBar;
	public static int pending_barcodes = R.id.pending_barcodes;
	public static int overall_scanning_status= R.id.overall_scanning_status;
	public static int pending_barcodes_h= R.id.pending_barcodes_h;
	public static int overall_scanning_status_h= R.id.overall_scanning_status_h;
	public static int progress_view = R.id.progress_view;
	public static int horizontal_status = R.id.horizontal_status;
	public static int horizontal_status_ud = R.id.horizontal_status_ud;
	public static int pending_barcodes_h_ud = R.id.pending_barcodes_h_ud;
	public static int pending_barcodes_v_ud = R.id.pending_barcodes_v_ud;
	public static int overall_scanning_status_h_ud = R.id.overall_scanning_status_h_ud;
	public static int progress_view_ud= R.id.progress_view_ud;
	public static int horizontal_status_layout= R.id.horizontal_status_layout;
	/**
	 * vertical_status_ ends in an underscore and must be written that way. It reads
	 * R.id.vertical_status_, not an entry without the underscore.
	 */
	public static int vertical_status_ = R.id.vertical_status_;
	public static int vertical_status_layout= R.id.vertical_status_layout;
	public static int horizontal_status_layout_ud= R.id.horizontal_status_layout_ud;
	public static int vertical_status_ud= R.id.vertical_status_ud;
	public static int vertical_status_layout_ud= R.id.vertical_status_layout_ud;
	public static int pending_barcodes_v = R.id.pending_barcodes_v;
	public static int overall_scanning_status_v= R.id.overall_scanning_status_v;
	public static int progressBar_v = R.id.progressBar_v;
	/**
	 * next_barcode comes in five forms (_h_ud, _v_ud, _h, _v and the bare name), each a separate
	 * field.
	 */
	public static int next_barcode_h_ud= R.id.next_barcode_h_ud;
	public static int next_barcode_v_ud= R.id.next_barcode_v_ud;
	public static int overall_scanning_status_v_ud= R.id.overall_scanning_status_v_ud;
	public static int progress_view_v_ud= R.id.progress_view_v_ud;
	public static int scanning_vertical_ud= R.id.scanning_vertical_ud;
	public static int progressBar_v_ud= R.id.progressBar_v_ud;
	public static int scanning_vertical= R.id.scanning_vertical;
	public static int next_barcode_h= R.id.next_barcode_h;
	public static int scanning_barcode_v= R.id.scanning_barcode_v;
	public static int next_barcode_v= R.id.next_barcode_v;
	public static int scanning_barcode_v_ud= R.id.scanning_barcode_v_ud;
	public static int scanning_barcode_ud = R.id.scanning_barcode_ud;
	public static int scanning_ud = R.id.scanning_ud;
	/**
	 * progressBar, next_barcode, scanning and scanning_barcode are the unsuffixed members of their
	 * variant sets.
	 */
	public static int progressBar= R.id.progressBar;
	public static int next_barcode = R.id.next_barcode;
	public static int scanning = R.id.scanning;
	public static int scanning_barcode = R.id.scanning_barcode;
	/**
	 * The four switch_view fields are switch_view, switch_view_ud, switch_view_vertical and
	 * switch_view_vertical_ud.
	 */
	public static int switch_view_ud = R.id.switch_view_ud;
	public static int switch_view= R.id.switch_view;
	public static int switch_view_vertical= R.id.switch_view_vertical;
	public static int switch_view_vertical_ud= R.id.switch_view_vertical_ud;
	/**
	 * The tc_ fields and btn_tc_accept are separate from the tnc_ fields below; accept, for
	 * example, exists both as btn_tc_accept and as tnc_accept_button.
	 */
	public static int tc_heading = R.id.tc_heading;
	public static int tc_link = R.id.tc_link;
	public static int tc_check = R.id.tc_check;
	public static int btn_tc_accept = R.id.btn_tc_accept;
	public static int tc_buttons = R.id.tc_buttons;
	public static int tc_progress = R.id.tc_progress;
	public static int tnc_content_textview = R.id.tnc_content_textview;
	public static int tnc_title_textview = R.id.tnc_title_textview;
	public static int tnc_checkbox = R.id.tnc_checkbox;
	public static int tnc_accept_button = R.id.tnc_accept_button;
	public static int tnc_reject_button = R.id.tnc_reject_button;
	/**
	 * textView1, editText1, textView2 and editText2 sit beside dialog_two_fields, and each holds
	 * its own id.
	 */
	public static int textView1 = R.id.textView1;
	public static int editText1 = R.id.editText1;
	public static int textView2 = R.id.textView2;
	public static int editText2 = R.id.editText2;
	public static int dialog_two_fields = R.id.dialog_two_fields;
	public static int action_name = R.id.action_name;
	public static int action_desc = R.id.action_desc;
	public static int soti = R.id.soti;
	public static int txtMainStatusTitleValue = R.id.txtMainStatusTitleValue;
	public static int device_model = R.id.device_model;
	/**
	 * Spells out its variants with _horizontal, _vertical and _upside_down, where other sets in
	 * this class use shorter suffixes.
	 */
	public static int view_wrapper_horizontal = R.id.view_wrapper_horizontal;
	public static int view_wrapper_vertical = R.id.view_wrapper_vertical ;
	public static int view_wrapper_horizontal_upside_down = R.id.view_wrapper_horizontal_upside_down;
	public static int view_wrapper_vertical_upside_down = R.id.view_wrapper_vertical_upside_down;
	public static int rowtext = R.id.rowtext;
	/**
	 * DeviceDetails, device_name and os_version read R.id. Layouts.fragment_device_details is a
	 * separate layout id.
	 */
	public static  int DeviceDetails = R.id.DeviceDetails;
	public static  int device_name = R.id.device_name;
	public static int os_version = R.id.os_version;
	public static int LinearLayout06 = R.id.LinearLayout06;
	public static int LinearLayout04 = R.id.LinearLayout04;
	public static int fragment_holder = R.id.fragment_holder;
	public  static int wifi_ap_status = R.id.wifi_ap_status;
	/**
	 * Ids.menu reads R.id.menu and Layouts.menu reads R.layout.menu. They share a name but are
	 * distinct values, so the class name must be written with it.
	 */
	public  static int menu = R.id.menu;
	public static int details_holder = R.id.details_holder;
	public static int menuLayout = R.id.menuLayout;
	public static int menu_title = R.id.menu_title;
	public static int data = R.id.data;
	public static int profile_caption = R.id.profile_caption;
	public static int configuration_type = R.id.configuration_type;
	public static int configuration_name = R.id.configuration_name;
	public static int profile_status = R.id.profile_status;
	/**
	 * pull_arrow and pull_text are view ids. Layouts.pull_view and pull_view_light are layout ids.
	 */
	public static int pull_arrow = R.id.pull_arrow;
	public static int pull_text = R.id.pull_text;
	/**
	 * Ids.scanning_status reads R.id.scanning_status, while Layouts.scanning_status reads
	 * R.layout.scanning_status. The four other scanning_status_ fields are further separate ids.
	 */
	public static int scanning_status_view = R.id.scanning_status_view;
	public static int scanning_status = R.id.scanning_status;
	public static int scanning_status_upside_down = R.id.scanning_status_upside_down;
	public static int scanning_status_v = R.id.scanning_status_v;
	public static int scanning_status_v_upside_down = R.id.scanning_status_v_upside_down;
	/**
	 * btn_scanner_h and btn_camera_h are declared here; their _h_ud, _v and _v_ud variants are
	 * declared near the end of the class.
	 */
	public static int btn_scanner_h = R.id.btn_scanner_h;
	public static int btn_camera_h = R.id.btn_camera_h;
	public static int screenshotProgressBar = R.id.screenshotProgressBar;
	public static int ac_lockableScrollView = R.id.ac_lockableScrollView;
	public static int all_support_info_section = R.id.all_support_info_section;
	public static int error_retrieving_profiles_display = R.id.error_retrieving_profiles_display;
	/**
	 * configurations, configureTitle, configureMessage and configureButton each read their own
	 * R.id entry.
	 */
	public static int configurations = R.id.configurations;
	public static int configureTitle = R.id.configureTitle;
	public static int configureMessage = R.id.configureMessage;
	public static int configureButton = R.id.configureButton;
	public static int description = R.id.description;
	public static int viewPager = R.id.viewPager;
	/**
	 * queued_count, downloaded_count and filtered_count are view ids only. This class holds no
	 * counts.
	 */
	public static int queued_count = R.id.queued_count;
	public static int downloaded_count = R.id.downloaded_count;
	public static int filtered_count = R.id.filtered_count;
	public static int placeholder = R.id.placeholder;
	/**
	 * The cm_folder_ fields are separate from cm_file_name, cm_file_icon and the other cm_file
	 * ids.
	 */
	public static int cm_folder_name = R.id.cm_folder_name;
	public static int cm_folder_total_files = R.id.cm_folder_total_files;
	public static int cm_folder_new_files = R.id.cm_folder_new_files;
	/**
	 * document_download_btn and document_open_btn are distinct from downloadButton declared near
	 * the top.
	 */
	public static int document_icon = R.id.document_icon;
	public static int document_title = R.id.document_title;
	public static int file_details_panel = R.id.file_details_panel;
	public static int document_download_btn = R.id.document_download_btn;
	public static int document_expired = R.id.document_expired;
	public static int document_open_btn = R.id.document_open_btn;
	public static int cm_icon_frame = R.id.cm_icon_frame;
	public static int cm_notification = R.id.cm_notification;
	public static int cm_notification_text = R.id.cm_notification_text;
	public static int rowEntry = R.id.rowEntry;
	public static int rowConfigure = R.id.rowConfigure;
	/**
	 * admin, usermode, adminmode and btn_admin are four separate ids.
	 */
	public static int admin = R.id.admin;
	public static int usermode = R.id.usermode;
	public static int adminmode = R.id.adminmode;
	public static int refresh = R.id.refresh;
	public static int menu_event_log = R.id.menu_event_log;
	public static int txtMainDeviceName = R.id.txtMainDeviceName;
	public static int linearLayout2 = R.id.linearLayout2;
	public static int wifi_network_name = R.id.wifi_network_name;
	public static int wifi_network_name_text = R.id.wifi_network_name_text;
	public static int wifi_network_security = R.id.wifi_network_security;
	public static int wifi_network_security_text = R.id.wifi_network_security_text;

	/**
	 * The wifi_ fields continue the wifi_network_ run above. wifi_ap_status is declared earlier,
	 * with the other fields of that run.
	 */
	public static int wifi_open_panel = R.id.wifi_open_panel;
	public static int wifi_password_panel = R.id.wifi_password_panel;
	public static int wifi_password = R.id.wifi_password;
	public static int wifi_show_password = R.id.wifi_show_password;
	public static int wifi_config_ok_button = R.id.wifi_config_ok_button;
	public static int wifi_ap_name = R.id.wifi_ap_name;
	public static int wifi_icon = R.id.wifi_icon;
	public static int btn_show_certificate = R.id.btn_show_certificate;
	/**
	 * btn_yes and btn_no are separate from the other ok and cancel ids in this class.
	 */
	public static int btn_yes = R.id.btn_yes;
	public static int btn_no = R.id.btn_no;
	public static int action_bar_left = R.id.action_bar_left;
	/**
	 * Ids.action_bar reads R.id.action_bar and Layouts.action_bar reads R.layout.action_bar, which
	 * is a different value. main_action_bar and action_bar_left are two more view ids.
	 */
	public static int action_bar = R.id.action_bar;
	public static int app = R.id.app;
	public static int icon = R.id.icon;
	public static int myselector = R.id.myselector;
	public static int label = R.id.label;
	public static int contentFragment = R.id.contentFragment;
	public static int txtMsgboxText = R.id.txtMsgboxText;
	public static int btnMsgBoxOk = R.id.btnMsgBoxOk;

	/**
	 * btn_switch, with an underscore, is independent of btnSwitch at the top. It has
	 * btn_switch_h_ud, btn_switch_v and btn_switch_v_ud variants but no btn_switch_h.
	 */
	public static int btn_switch = R.id.btn_switch;

	/**
	 * The UnknownMarket fields keep their leading capitals, matching the R.id entries they read.
	 */
	public static int UnknownMarketCancelBtn = R.id.UnknownMarketCancelBtn;
	public static int UnknownMarketSettingsBtn = R.id.UnknownMarketSettingsBtn;
	public static int UnknownMarketTextView1 = R.id.UnknownMarketTextView1;
	public static int UnknownMarketTextView2 = R.id.UnknownMarketTextView2;
	public static int btnContinue = R.id.btnContinue;
	public static int btnMainConnect = R.id.btnMainConnect;
	public static int btn_admin = R.id.btn_admin;
	/**
	 * These complete the btn_camera and btn_scanner sets, giving four variants each: _h, _h_ud, _v
	 * and _v_ud.
	 */
	public static int btn_camera_h_ud = R.id.btn_camera_h_ud;
	public static int btn_camera_v = R.id.btn_camera_v;
	public static int btn_camera_v_ud = R.id.btn_camera_v_ud;
	public static int btn_scanner_h_ud = R.id.btn_scanner_h_ud;
	public static int btn_scanner_v = R.id.btn_scanner_v;
	public static int btn_scanner_v_ud = R.id.btn_scanner_v_ud;
	public static int btn_switch_h_ud = R.id.btn_switch_h_ud;
	public static int btn_switch_v = R.id.btn_switch_v;
	public static int btn_switch_v_ud = R.id.btn_switch_v_ud;
	public static int camera_button = R.id.camera_button;
	public static int create_session_button = R.id.create_session_button;
	public static int description_panel = R.id.description_panel;
	public static int done_button = R.id.done_button;
	public static int event_log_icon = R.id.event_log_icon;
	public static int flipper = R.id.flipper;
	/**
	 * ivStatusIcon1 to ivStatusIcon3 are three separate fields. The class has no array, so they
	 * can't be reached by index.
	 */
	public static int ivStatusIcon1 = R.id.ivStatusIcon1;
	public static int ivStatusIcon2 = R.id.ivStatusIcon2;
	public static int ivStatusIcon3 = R.id.ivStatusIcon3;
	public static int line_separator = R.id.line_separator;
	public static int main_action_bar = R.id.main_action_bar;
	public static int message_date = R.id.message_date;
	public static int message_text = R.id.message_text;
	public static int myScrollView = R.id.myScrollView;
	public static int support_company_image = R.id.support_company_image;
	public static int support_no_image_provided_section = R.id.support_no_image_provided_section;
	/**
	 * The last field initialized. Because no field depends on another, its value doesn't depend on
	 * where it stands in the list.
	 */
	public static int top = R.id.top;

}
