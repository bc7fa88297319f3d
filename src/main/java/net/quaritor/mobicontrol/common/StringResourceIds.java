/*
 * Maps hundreds of descriptive names to fixed int values in one class of public static int fields,
 * loosely grouped by the screen or feature their names mention: enrollment, event log, server
 * replies, content lists, profiles, setup steps, scan status and more. The class declares no
 * methods and no constructor, so it carries no behaviour and its fields are read through the class
 * name. None of the fields is final, so none is a compile-time constant: a reader gets whatever
 * value the field holds at run time, the value is not copied into other classes when they compile,
 * and no field can serve as a switch case label. Declaration order does not follow numeric order,
 * and similar names often carry different values, so each entry must be picked by its exact name.
 */
package net.quaritor.mobicontrol.common;

/**
 * UnusedDeclaration is an inspection name known to IDEs, not a javac lint category, and javac
 * passes over warning names it does not recognize; the annotation changes only what such an
 * inspection reports for the class and its fields and has no effect at run time.
 */
@SuppressWarnings("UnusedDeclaration")
public final class StringResourceIds {

    /**
     * EnrollmentText opens a CamelCase-named run whose values climb from 2131230728; the
     * snake_case enrollment_text further down holds 2131231398, so the two spellings are separate
     * entries and swapping one for the other changes the value read.
     */
    public static int EnrollmentText = 2131230728;
    public static int EnrollmentDeviceClass = 2131230729;
    public static int EnrollmentSiteName = 2131230730;
    public static int EnrollmentAdditionalInfoHintText = 2131230731;
    public static int MobiscanButtonText = 2131230732;
    /**
     * EnrollmentHintText holds 2131230734 while EnrollButtonText on the next line holds
     * 2131230733, one lower, so position in this list does not give an entry's value;
     * enrollment_hint_text and enrollment_button further down are distinct again at 2131231396 and
     * 2131231397.
     */
    public static int EnrollmentHintText = 2131230734;
    public static int EnrollButtonText = 2131230733;
    public static int EnrollmentWrongInput = 2131230735;
    public static int EnrollmentMissingDeviceClass = 2131230736;
    public static int EnrollmentMissingSiteName = 2131230737;
    public static int EnrollmentSettingsHintText = 2131230738;
    public static int EnrollmentProgressText = 2131230739;
    public static int EnrollmentConnectionFailed = 2131230740;
    public static int EnrollmentConnectionTimeout = 2131230741;
    /**
     * EnrollmentStatus is 2131230743 and ManagementStatus below it 2131230742, another pair
     * declared in reverse numeric order; AgentStatus then resumes at 2131230744.
     * str_device_enrollment_status and str_device_management_status later hold 2131231366 and
     * 2131231361.
     */
    public static int EnrollmentStatus = 2131230743;
    public static int ManagementStatus = 2131230742;
    public static int AgentStatus = 2131230744;
    /**
     * Network, Cellular and Wifi here hold 2131230745, 2131230748 and 2131230753, while
     * str_device_network, str_device_cellular and str_device_wifi in the device-info group hold
     * 2131231362 to 2131231364, so each short name has a longer counterpart with its own value.
     */
    public static int Network = 2131230745;
    public static int Troubleshooting = 2131230746;
    public static int EventLog = 2131230747;
    public static int Cellular = 2131230748;
    /**
     * ActionsTitle at 2131230762 jumps out of the surrounding run: its numeric neighbours are
     * str_managed_list_info (2131230761) and close (2131230763), both declared elsewhere, and
     * action_list_title is a different entry at 2131231464.
     */
    public static int ActionsTitle = 2131230762;
    public static int CellularValueUnreachable = 2131230751;
    public static int CellularRoaming = 2131230752;
    public static int Wifi = 2131230753;
    public static int WiFiIsTurnedOff = 2131230754;
    public static int InstallFailed = 2131230750;
    public static int MustBeAdmin = 2131230749;
    /**
     * AgentSectionName through Free count down by one from 2131231413 to 2131231409 in declaration
     * order, a run that fits between str_cap_upgrade (2131231408) and unable_to_connect_to_ds
     * (2131231414), both declared far away.
     */
    public static int AgentSectionName = 2131231413;
    public static int Enterprise = 2131231412;
    public static int AmazonAppStore = 2131231411;
    public static int GooglePlay = 2131231410;
    public static int Free = 2131231409;

    /**
     * The about-screen entries use 2131230840 to 2131230845, but str_about_version (2131230841)
     * precedes str_about_description (2131230840); the remaining four ascend by one each.
     */
    public static int str_about_version = 2131230841;
    public static int str_about_description = 2131230840;
    public static int str_about_mdm = 2131230842;
    public static int str_about_build = 2131230843;
    public static int str_about_copyright = 2131230844;
    public static int str_about_soti = 2131230845;

    /**
     * str_welcome_pin holds 2131230839, above the six tab entries at 2131230832 to 2131230837 that
     * follow it; the value between them, 2131230838, belongs to str_no_connection declared much
     * later.
     */
    public static int str_welcome_pin = 2131230839;
    public static int str_tab_home = 2131230832;
    public static int str_tab_log = 2131230833;
    public static int str_tab_cm = 2131230834;
    public static int str_tab_setting = 2131230835;
    public static int str_tab_app_catalog = 2131230836;
    public static int str_tab_about = 2131230837;
    public static int str_toast_download_app = 2131230846;
    public static int str_toast_download_started = 2131230847;
    /**
     * str_download_was_canceled (2131230849) comes before str_download_error (2131230848), and
     * str_loading_description (2131230851) before str_no_description_available (2131230850): two
     * more pairs listed high value first.
     */
    public static int str_download_was_canceled = 2131230849;
    public static int str_download_error = 2131230848;
    public static int str_loading_description = 2131230851;
    public static int str_no_description_available = 2131230850;
    public static int str_download_progress_title = 2131230852;

    /**
     * The str_server_err_ entries in this group span 2131230853 to 2131230877, yet not every value
     * in that span is theirs: 2131230871 belongs to a field in the event-log group below, and
     * str_server_err_dummy is declared far down at 2131231154.
     */
    public static int str_server_err_ok = 2131230853;
    public static int str_server_err_dublicate_id = 2131230854;
    public static int str_server_err_invalid_version = 2131230855;
    public static int str_server_err_device_disabled = 2131230856;
    public static int str_server_err_license_error = 2131230857;
    public static int str_server_err_wrong_site = 2131230858;
    /**
     * str_server_err_auth_required holds 2131230873 although it sits between wrong_site
     * (2131230858) and auth_failed (2131230859), so a value cannot be inferred from its
     * neighbours.
     */
    public static int str_server_err_auth_required = 2131230873;
    public static int str_server_err_auth_failed = 2131230859;
    public static int str_server_err_upgrade_agent_not_found = 2131230860;
    public static int str_server_err_wrong_os_version = 2131230861;
    public static int str_server_err_bad_snapshot = 2131230862;
    public static int str_server_err_pass_expiring = 2131230863;
    public static int str_server_err_pass_expired = 2131230864;
    public static int str_server_err_change_pass_failed = 2131230865;
    public static int str_server_err_bad_password = 2131230866;
    public static int str_server_err_auth_refused = 2131230867;
    public static int str_server_err_auth_simple_failed = 2131230868;
    /**
     * enrollment_failed is 2131230869 and method_mismatch 2131230870; enrollment_passed two lines
     * on is 2131230872, skipping the 2131230871 held by an event-log field.
     */
    public static int str_server_err_enrollment_failed = 2131230869;
    public static int str_server_err_method_mismatch = 2131230870;
    public static int str_server_err_enrollment_passed = 2131230872;
    public static int str_server_err_auth_deffered = 2131230874;
    public static int str_server_err_db_error = 2131230875;
    public static int str_server_err_unknown_class = 2131230876;
    public static int str_server_err_bad_response = 2131230877;

    /**
     * The event-log entries begin out of order: connecting, connected and disconnected hold
     * 2131230882 to 2131230884, then enrolled (2131230881), server (2131230878) and sms_received
     * (2131230879); str_eventlog_enrolling at 2131230880 is declared in the sorted block near the
     * end.
     */
    public static int str_eventlog_connecting = 2131230882;
    public static int str_eventlog_connected = 2131230883;
    public static int str_eventlog_disconnected = 2131230884;
    public static int str_eventlog_enrolled = 2131230881;
    public static int str_eventlog_server = 2131230878;
    public static int str_eventlog_sms_received = 2131230879;
    /**
     * The six action entries from wipe to auth cover 2131230890 to 2131230895 in mixed order: auth
     * 2131230890, reset_password 2131230891, lock 2131230892, unlock 2131230893, wipe 2131230894,
     * locate 2131230895. The located_gps, located_network and gps_off entries filling 2131230896
     * to 2131230898 are declared further down.
     */
    public static int str_eventlog_action_wipe = 2131230894;
    public static int str_eventlog_action_lock = 2131230892;
    public static int str_eventlog_action_locate = 2131230895;
    public static int str_eventlog_action_reset_password = 2131230891;
    public static int str_eventlog_action_unlock = 2131230893;
    public static int str_eventlog_action_auth = 2131230890;
    /**
     * str_eventlog_action_location_timeout (2131230900) precedes str_eventlog_action_network_off
     * (2131230899).
     */
    public static int str_eventlog_action_location_timeout = 2131230900;
    public static int str_eventlog_action_network_off = 2131230899;
    public static int str_eventlog_action_wifi = 2131230886;
    public static int str_eventlog_action_wifi_fail = 2131230887;
    public static int str_eventlog_action_wifi_hotspot_enable = 2131230888;
    public static int str_eventlog_action_wifi_hotspot_disable = 2131230889;
    public static int str_eventlog_download_app = 2131230885;
    public static int str_eventlog_action_reset_fail = 2131230901;
    public static int str_eventlog_action_reset_failed_by_encryption = 2131230902;
    public static int str_eventlog_action_unlock_not_allowed = 2131230903;
    public static int str_eventlog_scheduled = 2131230904;
    public static int str_eventlog_new_version_available = 2131230905;
    public static int str_eventlog_external_storage_needed = 2131230906;
    /**
     * enc_policy_failed (2131230908) is listed before sec_policy_failed (2131230907); filesync,
     * database_operation_failed and the four str_eventlog_gcm_ entries that follow climb from
     * 2131230909 to 2131230914, separate from the gcm_ family at 2131230931 to 2131230936.
     */
    public static int str_eventlog_enc_policy_failed = 2131230908;
    public static int str_eventlog_sec_policy_failed = 2131230907;
    public static int str_eventlog_nitrodesk_error = 2131230871;
    public static int str_eventlog_filesync = 2131230909;
    public static int str_eventlog_database_operation_failed = 2131230910;
    public static int str_eventlog_gcm_error = 2131230911;
    public static int str_eventlog_gcm_message = 2131230912;
    public static int str_eventlog_gcm_registered = 2131230913;
    public static int str_eventlog_gcm_unregistered = 2131230914;

    public static int str_do_you_want_to_reenroll = 2131230772;
    public static int str_do_you_want_to_delete_all_messages = 2131230773;
    public static int str_do_you_want_to_delete_message = 2131230774;
    /**
     * Four entries carry uninstall in their names with distinct values: str_uninstallMsg
     * 2131230764, uninstall 2131230756, str_uninstallApp 2131230816 and str_uninstall_agent
     * 2131230938.
     */
    public static int str_uninstallMsg = 2131230764;
    public static int str_managed_list_info = 2131230761;
    public static int str_enter_key = 2131230775;
    public static int str_enter_value = 2131230776;
    public static int volume_reset_okay = 2131230777;
    public static int volume_reset_failed = 2131230778;
    public static int str_uninstallApp = 2131230816;
    /**
     * The SD-card entries cover 2131230818 to 2131230821, but str_shareSdCard (2131230820) is
     * declared before str_mountSdCard (2131230819).
     */
    public static int str_checkSdCard = 2131230818;
    public static int str_shareSdCard = 2131230820;
    public static int str_mountSdCard = 2131230819;
    public static int str_formatSdCard = 2131230821;
    /**
     * str_eap_feature_not_supported holds 2131230985, the highest of this not-supported cluster,
     * yet is listed first; the next eight entries, call policy through command, ascend from
     * 2131230977 to 2131230984.
     */
    public static int str_eap_feature_not_supported = 2131230985;
    public static int str_call_policy_feature_not_supported = 2131230977;
    public static int str_exchange_feature_not_supported = 2131230978;
    public static int str_exchange_desc_email_name_unknown = 2131230979;
    public static int str_exchange_desc_email_unknown = 2131230980;
    public static int str_email_desc_email_unknown = 2131230981;
    public static int str_email_invalid_config_removed = 2131230982;
    public static int str_file_encryption_not_supported = 2131230983;
    public static int str_command_not_supported = 2131230984;
    public static int str_incoming_call_blocked = 2131231077;
    public static int str_outgoing_call_blocked = 2131231078;
    public static int str_device_admin_error = 2131230939;
    /**
     * The seven password-quality names take 2131230922 to 2131230928, one apiece in declaration
     * order, ending just before today at 2131230929.
     */
    public static int str_password_quality_alphabetic = 2131230922;
    public static int str_password_quality_alphanumeric = 2131230923;
    public static int str_password_quality_numeric = 2131230924;
    public static int str_password_quality_something = 2131230925;
    public static int str_password_quality_complex_chars = 2131230926;
    public static int str_password_quality_smartcard = 2131230927;
    public static int str_password_quality_unspecified = 2131230928;
    /**
     * The expiring, expired and change dialog titles hold 2131230916 to 2131230918, while the
     * policy title declared after them holds 2131230915; the three content entries continue at
     * 2131230919 to 2131230921.
     */
    public static int str_passwordexpiringdialog_title = 2131230916;
    public static int str_passwordexpireddialog_title = 2131230917;
    public static int str_passwordchangedialog_title = 2131230918;
    public static int str_passwordpolicydialog_title = 2131230915;
    public static int str_passwordpolicydialog_content = 2131230919;
    public static int str_passwordpolicydialog_content_length = 2131230920;
    public static int str_passwordpolicydialog_content_type = 2131230921;
    public static int str_uninstall_agent = 2131230938;
    /**
     * The storage-decryption title and content hold 2131230960 and 2131230961, inside the
     * 2131230945 to 2131230964 span that the kiosk and lockdown entries otherwise fill.
     */
    public static int str_storage_decryption_dialog_title = 2131230960;
    public static int str_storage_decryption_dialog_content = 2131230961;
    public static int str_lockdown_warning_message = 2131231041;
    public static int str_cannot_modify_imap_account = 2131231048;
    public static int str_cannot_modify_pop_account = 2131231049;

    /**
     * Leaving aside the three str_error_ entries, the fields from here through
     * str_network_is_not_available use each value from 2131231566 to 2131231591 exactly once, 26
     * in all, in an order unrelated to value: this first one is 2131231584 and the last
     * 2131231566.
     */
    public static int str_authentication_is_needed_to_connect_to_DS = 2131231584;
    public static int str_Wifi_configuration_done = 2131231588;
    public static int str_Wifi_configuration_failed = 2131231589;
    public static int str_failed_to_apply_APN_config = 2131231571;
    public static int str_all_the_configuration_has_been_done_successfully = 2131231572;
    public static int str_failed_to_configure_date_time = 2131231573;
    public static int str_downloading_new_agent_done = 2131231574;
    public static int str_connection_configuration_was_successful = 2131231567;
    public static int str_set_static_time = 2131231568;
    public static int str_synchronization_time_was_successful = 2131231569;
    public static int str_APN_settings_done_successfully = 2131231570;
    /**
     * str_error_can_not_found_matching_agent (2131231576) is declared before
     * str_error_downloading_the_agent (2131231575).
     */
    public static int str_error_can_not_found_matching_agent = 2131231576;
    public static int str_error_downloading_the_agent = 2131231575;
    public static int str_setting_WiFi_is_done = 2131231590;
    public static int str_connection_error = 2131231591;
    public static int str_failed_in_installation_of_agent = 2131231587;
    public static int str_installation_new_agent_done_successfully = 2131231586;
    /**
     * str_error_invalid_params, str_error_file_not_found and str_error_file_io hold 2131230942 to
     * 2131230944, from the low range used near the top of the class, though declared among the
     * setup messages.
     */
    public static int str_error_invalid_params = 2131230942;
    public static int str_error_file_not_found = 2131230943;
    public static int str_error_file_io = 2131230944;
    /**
     * The enrollment outcome entries rise from 2131231579 to 2131231583 in declaration order,
     * while the started and done entries after them hold the lower 2131231577 and 2131231578.
     */
    public static int str_enrollment_failed = 2131231579;
    public static int str_enrollment_failed_rule_not_for_device = 2131231580;
    public static int str_enrollment_failed_rule = 2131231581;
    public static int str_enrollment_failed_server_certificate = 2131231582;
    public static int str_enrollment_url_validation = 2131231583;
    public static int str_enrollment_is_started = 2131231577;
    public static int str_enrollment_is_done = 2131231578;
    public static int str_enrollment_done_to_ES = 2131231585;
    public static int str_network_is_not_available = 2131231566;
    public static int str_error_adding_shortcut = 2131230940;
    // camera event
    public static int str_event_scanning_via_camera_resumed = 2131231653;

    public static int str_wifi_profiles_loading = 2131231270;
    /**
     * failed_to_contact_ss and failed_to_reconnect_ss are 2131231310 and 2131231311;
     * lost_contact_ss, which completes the trio at 2131231312, is declared near the end, and
     * license_is_not_activated sits just below at 2131231309.
     */
    public static int failed_to_contact_ss = 2131231310;
    public static int failed_to_reconnect_ss = 2131231311;
    /**
     * The eight password rule messages take 2131231313 to 2131231320 in declaration order, and the
     * three change-password entries after them continue at 2131231321 to 2131231323 without a gap.
     */
    public static int password_cannot_be_empty = 2131231313;
    public static int password_requires_at_least_n_numbers = 2131231314;
    public static int password_requires_at_least_n_characters = 2131231315;
    public static int password_requires_at_least_n_alnum_characters = 2131231316;
    public static int password_requires_at_least_n_special_characters = 2131231317;
    public static int password_requires_at_least_n_symbols = 2131231318;
    public static int password_requires_at_least_n_chars_and_be_complex = 2131231319;
    public static int passwords_doesnt_match = 2131231320;
    public static int title_change_device_password = 2131231321;
    public static int txt_change_device_password = 2131231322;
    public static int txt_confirm_device_password = 2131231323;

    public static int today = 2131230929;
    public static int yesterday = 2131230930;
    /**
     * lockdown_app_name (2131230945) and lockdown_browser_conflict (2131230946) are declared after
     * the three kiosk key entries even though those hold the higher 2131230947 to 2131230949.
     */
    public static int kiosk_blocked_keys = 2131230947;
    public static int kiosk_blocked_keys_failure = 2131230948;
    public static int kiosk_unblocked_keys_failure = 2131230949;
    public static int lockdown_app_name = 2131230945;
    public static int lockdown_browser_conflict = 2131230946;
    public static int lockdown_alert_dialog_username = 2131230950;
    public static int lockdown_alert_dialog_password = 2131230951;
    public static int lockdown_delete = 2131230952;
    public static int lockdown_edit = 2131230953;
    /**
     * kiosk_menu_refresh (2131230955) is listed before kiosk_menu_admin (2131230954); options and
     * password follow at 2131230956 and 2131230957.
     */
    public static int kiosk_menu_refresh = 2131230955;
    public static int kiosk_menu_admin = 2131230954;
    public static int kiosk_menu_options = 2131230956;
    public static int kiosk_menu_password = 2131230957;
    public static int lockdown_pkgnotfound = 2131230958;
    public static int kiosk_phone_not_avail = 2131230959;
    public static int lockdown_password_dlg_title = 2131230962;
    public static int lockdown_invalid_password = 2131230963;
    public static int kiosk_menu_home = 2131230964;

    /* Error codes*/
    public static int error_script_execution_failed = 2131231444;
    /**
     * The thirteen fields from here through error_email_default_error use each value from
     * 2131230999 to 2131231011 once, falling at the start; error_script_execution_failed just
     * above, under the same heading, is 2131231444, far outside that span.
     */
    public static int error_not_main_user = 2131231011;
    public static int error_vpn_set_profile = 2131231010;
    public static int error_vpn_not_supported = 2131231009;
    public static int error_vpn_config = 2131231003;
    public static int error_pop_config = 2131231004;
    public static int error_imap_config = 2131231005;
    /**
     * error_updating_account (2131231001) is declared before error_no_certificate_eas (2131230999)
     * and error_creating_account (2131231000), the two lowest values of the group.
     */
    public static int error_updating_account = 2131231001;
    public static int error_no_certificate_eas = 2131230999;
    public static int error_creating_account = 2131231000;
    public static int error_user_cancelled_account = 2131231002;
    public static int error_eas_config = 2131231006;
    public static int error_email_config = 2131231007;
    public static int error_email_default_error = 2131231008;
    /* Error codes*/

    /* Email configuration codes*/
    public static int ipe_email_title = 2131231014;
    /**
     * With ipe_email_title above at 2131231014, the ipe_ entries use each value from 2131231012 to
     * 2131231029 once, 18 in all; the two username titles below hold the lower 2131231012 and
     * 2131231013.
     */
    public static int ipe_password_title = 2131231015;
    public static int ipe_username_title = 2131231012;
    public static int ipe_username_outgoing_title = 2131231013;
    public static int ipe_password_outgoing_title = 2131231016;
    public static int ipe_show_password = 2131231028;
    public static int ipe_applying = 2131231017;
    /**
     * The three ipe_bad_ entries run downward: password 2131231020, username 2131231019, email
     * 2131231018.
     */
    public static int ipe_bad_password = 2131231020;
    public static int ipe_bad_username = 2131231019;
    public static int ipe_bad_email = 2131231018;
    public static int ipe_pwd_title = 2131231021;
    public static int ipe_ok = 2131231022;
    public static int ipe_cancel = 2131231023;
    public static int ipe_yes_cancel = 2131231025;
    public static int ipe_no_cancel = 2131231026;
    public static int ipe_config_confirmation = 2131231024;
    public static int ipe_separate_outgoing_credentials = 2131231029;
    public static int ipe_specify_info = 2131231027;
    /**
     * The eas_ text entries take their own values: applying 2131230973, bad email, username and
     * password 2131230974 to 2131230976, and the three titles 2131230970 to 2131230972 in reverse
     * declaration order.
     */
    public static int eas_applying_text = 2131230973;
    public static int eas_bad_password = 2131230976;
    public static int eas_bad_username = 2131230975;
    public static int eas_bad_email = 2131230974;
    public static int eas_password_title = 2131230972;
    public static int eas_email_title = 2131230971;
    public static int eas_username_title = 2131230970;
    /**
     * eas_pwd_title (2131230990) and eas_dlg_confirmation (2131230993) leave 2131230991 and
     * 2131230992 to btn_eas_ok and btn_eas_cancel, declared in the sorted block.
     */
    public static int eas_pwd_title = 2131230990;
    public static int eas_dlg_confirmation = 2131230993;
    /* Email configuration codes*/

    public static int eas_show_password = 2131230997;
    /**
     * btnSwitch is 2131230998, while btn_switch in the sorted block is 2131231068; the names
     * differ only in style but are separate entries.
     */
    public static int btnSwitch = 2131230998;

    public static int str_btnExportDebugReport = 2131230768;
    public static int str_toastExportDebugReport_Success = 2131230769;
    public static int str_toastExportDebugReport_Failed = 2131230770;
    public static int str_toastExportDebugReport_Processing = 2131230771;
    /**
     * message_title (2131231085) belongs to the panel-title run at 2131231080 to 2131231088,
     * whereas messagebox_title below is 2131230791; messagebox_empty (2131230793) is declared
     * before messagebox_ok (2131230792).
     */
    public static int message_title = 2131231085;
    public static int messagebox_title = 2131230791;
    public static int messagebox_empty = 2131230793;
    public static int messagebox_ok = 2131230792;
    public static int messagebox_cancel = 2131230794;
    public static int messagebox_unenroll = 2131230795;
    /**
     * enrollment_id_not_found holds 2131230969, one above enrollment_method_mismatch (2131230968)
     * in the sorted block and one below eas_username_title (2131230970).
     */
    public static int enrollment_id_not_found = 2131230969;

    public static int device_admin_title = 2131230782;
    public static int device_admin_description = 2131230783;
    public static int status_title = 2131230784;


    /**
     * Connection-state words are spread out: disconnected 2131230785, disconnecting 2131230786,
     * connecting 2131230788, connected 2131230789 (in the sorted block) and enrolling 2131230790,
     * with device_configuration_agent_version taking 2131230787 among them.
     */
    public static int enrolling = 2131230790;
    public static int disconnected = 2131230785;
    public static int disconnecting = 2131230786;
    public static int device_configuration_agent_version = 2131230787;
    /**
     * btn_cancel is 2131231246; other cancel labels include cancel 2131230799, str_btn_cancel
     * 2131230831, messagebox_cancel 2131230794, ipe_cancel 2131231023 and btn_eas_cancel
     * 2131230992, each a separate value.
     */
    public static int btn_cancel = 2131231246;

    public static int description = 2131230755;

    public static int cancel = 2131230799;
    public static int connecting = 2131230788;
    /**
     * unknown, connect and disconnect hold 2131230796 to 2131230798, and cancel, declared above
     * with connecting between, follows them at 2131230799.
     */
    public static int unknown = 2131230796;
    public static int connect = 2131230797;
    public static int disconnect = 2131230798;

    public static int str_btn_app_catalog = 2131230800;
    public static int str_app_shortcut_created = 2131230759;
    public static int str_app_successfully_installed = 2131230760;
    public static int close = 2131230763;
    public static int str_yes = 2131230765;
    public static int str_no = 2131230766;
    public static int str_btn_change = 2131230767;
    /**
     * These maintenance entries cover 2131230811 to 2131230817 in mixed order: str_del 2131230811,
     * str_manual_reg 2131230812, str_status 2131230813, str_clearDB 2131230814, str_clearLog
     * 2131230815, then str_uninstallApp and str_infoDump at 2131230816 and 2131230817.
     */
    public static int str_status = 2131230813;
    public static int str_clearLog = 2131230815;
    public static int str_clearDB = 2131230814;
    public static int str_manual_reg = 2131230812;
    public static int str_del = 2131230811;
    public static int str_infoDump = 2131230817;

    /**
     * setupfile holds 2131230720; app_file_name_prefix, empty and app_name, scattered through the
     * class, hold 2131230721 to 2131230723, so these four values are consecutive.
     */
    public static int setupfile = 2131230720;

    public static int volume_unmounting = 2131230779;
    public static int volume_mounting = 2131230780;
    public static int volume_formatting = 2131230781;

    /**
     * str_no_connection is 2131230838; other no-connection entries such as tc_no_connection
     * 2131231163, cm_error_no_connection 2131231116 and str_no_network_connection 2131231071 each
     * have their own value.
     */
    public static int str_no_connection = 2131230838;

    public static int service_foreground = 2131231425;

    public static int pending_actions_title = 2131231399;
    public static int one_action_pending = 2131231400;

    public static int cm_dlg_delete_old_versions_title = 2131231137;
    public static int cm_delete_old_versions_done = 2131231139;
    public static int cm_doc_details = 2131231129;
    public static int cm_dlg_error = 2131231143;
    public static int cm_no_data = 2131231123;

    /**
     * The rc_ entries span 2131231349 to 2131231355: the four here take the top four values in
     * order, and rc_session_started, rc_session_terminated and rc_soft_reset in the sorted block
     * take the three below.
     */
    public static int rc_power_off = 2131231352;
    public static int rc_locked_device = 2131231353;
    public static int rc_session_missed_title = 2131231354;
    public static int rc_session_missed_message = 2131231355;

    /**
     * user_interaction_is_not_supported is 2131231447. The login and password entries after it use
     * 2131230822 to 2131230827 in scrambled order: password_hint 2131230822, password_title
     * 2131230823, auth_failed_title 2131230824, password_label 2131230825, login_hint 2131230826,
     * with login_label declared much later.
     */
    public static int user_interaction_is_not_supported = 2131231447;
    public static int login_hint = 2131230826;
    public static int password_label = 2131230825;
    public static int password_hint = 2131230822;
    public static int password_title = 2131230823;

    public static int auth_failed_title = 2131230824;

    /**
     * cm_version is 2131231134, whereas cm_versions, one letter longer, is 2131231131.
     */
    public static int cm_version = 2131231134;

    public static int str_server_err_dummy = 2131231154;

    /**
     * These three cm_ entries are 2131231114, 2131231115 and 2131231117; cm_error_no_connection
     * holds the 2131231116 between them.
     */
    public static int cm_extension_has_no_association = 2131231114;
    public static int cm_failed_to_download = 2131231115;
    public static int cm_failed_to_download_file_deleted = 2131231117;

    public static int command_aborted_encrypted_storage = 2131231164;

    /**
     * Both str_tc_ pairs are listed high value first: str_tc_reject 2131231151 before
     * str_tc_accept 2131231150, and str_tc_title 2131231153 before str_tc_check 2131231152.
     */
    public static int str_tc_reject = 2131231151;
    public static int str_tc_accept = 2131231150;

    public static int str_tc_title = 2131231153;
    public static int str_tc_check = 2131231152;

    /**
     * The tc_ entries take 2131231155 to 2131231163; tc_content_fetch_error, declared last, holds
     * 2131231159 in the middle of that span.
     */
    public static int tc_policy_pending = 2131231155;
    public static int tc_alert_dismiss = 2131231156;
    public static int tc_alert_show_tc = 2131231157;

    public static int tc_accept_to_continue = 2131231158;

    public static int tc_removed_dialog_text = 2131231160;
    public static int tc_reject_dialog = 2131231161;

    public static int tc_status_accepted = 2131231162;

    public static int tc_no_connection = 2131231163;

    public static int tc_content_fetch_error = 2131231159;

    /**
     * Encryption screen values interleave: title_encrypt 2131231165, content_encrypt 2131231166,
     * verify_battery 2131231167, title_decrypt 2131231168, content_decrypt 2131231169 and
     * system_storage 2131231170, the content_ pair and system_storage being declared in the sorted
     * block.
     */
    public static int title_decrypt = 2131231168;
    public static int title_encrypt = 2131231165;
    public static int internal_storage = 2131231171;
    public static int external_storage = 2131231172;
    public static int encryption_general_error = 2131231173;
    /**
     * For both encryption and decryption the external-storage entry is declared first yet holds
     * the higher value: 2131231175 over 2131231174, and 2131231177 over 2131231176.
     */
    public static int encryption_external_storage_not_supported = 2131231175;
    public static int encryption_internal_storage_not_supported = 2131231174;
    public static int decryption_external_storage_not_supported = 2131231177;
    public static int decryption_internal_storage_not_supported = 2131231176;
    public static int verify_battery = 2131231167;
    public static int notification_list_empty = 2131231179;

    public static int progress_text = 2131231147;
    /**
     * The panel titles from navigation_panel_title through search_hint fill 2131231080 to
     * 2131231088 one each, with message_title, declared elsewhere, taking 2131231085;
     * profiles_title at 2131231679 lies outside that run.
     */
    public static int content_management_title = 2131231081;
    public static int navigation_panel_title = 2131231080;
    public static int support_title = 2131231087;
    public static int device_details_title = 2131231086;
    public static int message_center_title = 2131231084;
    public static int search_hint = 2131231088;
    public static int profiles_title = 2131231679;
    public static int app_catalog_title = 2131231082;
    public static int app_catalog_settings_title = 2131231083;
    public static int device_name = 2131230808;
    public static int device_name_hint = 2131230809;

    public static int str_toast_download_failed = 2131231383;

    /**
     * pending_actions_switch_to_admin_mode (2131231244) is declared before
     * str_service_mdm_admin_dependency (2131231243); btn_admin_mode and btn_cancel continue the
     * count at 2131231245 and 2131231246.
     */
    public static int pending_actions_switch_to_admin_mode = 2131231244;
    public static int str_service_mdm_admin_dependency = 2131231243;

    /* PullToRefresh Information */
    public static int pull_to_refresh = 2131231144;
    /**
     * release_to_refresh and refreshing follow pull_to_refresh (2131231144) at 2131231145 and
     * 2131231146; the four pull_to_refresh_ label entries are different values, 2131231379 to
     * 2131231382.
     */
    public static int release_to_refresh = 2131231145;
    public static int refreshing = 2131231146;

    /**
     * bytes is 2131231385, and kb, mb and gb, declared apart in the sorted block, hold 2131231386
     * to 2131231388, so the four size units are consecutive values.
     */
    public static int bytes = 2131231385;

    /* Support Text*/
    public static int str_telephone = 2131231417;
    /**
     * str_telephone above (2131231417) precedes this entry and str_support_details (2131231415,
     * 2131231416); str_email below is 2131231418, unlike str_emamil at 2131231373.
     */
    public static int str_no_support_info = 2131231415;
    public static int str_support_details = 2131231416;
    public static int str_email = 2131231418;

    public static int str_terms_and_conditions = 2131231419;
    public static int str_corporate_device_usage_policy = 2131231420;
    public static int str_device_connected = 2131231421;
    public static int str_device_disconnected = 2131231422;
    public static int str_device_connecting = 2131231423;
    public static int str_pending_actions_require_attn = 2131231424;

    /* Unable to connect to DS Dialog Text*/
    public static int unable_to_connect_to_ds = 2131231414;

    /* LockDown mode switching */
    public static int entering_admin_mode = 2131231426;
    public static int entering_user_mode = 2131231427;

    /* UnknownMarketId Alert Dialog */
    public static int unknown_market_app_name = 2131231448;
    /**
     * The unknown-market entries climb from unknown_market_app_name at 2131231448, but 2131231453
     * belongs to detecting_anther_agent_message, so unknownMarketTimeOutMessage is 2131231454.
     */
    public static int unknownMarketLine1 = 2131231449;
    public static int unknownMarketLine2 = 2131231450;
    public static int unknownMarketCancelBtn = 2131231451;
    public static int unknownMarketSettingsBtn = 2131231452;
    public static int unknownMarketTimeOutMessage = 2131231454;

    /* Phone App Not Found */
    public static int phone_app_not_found = 2131231445;
    /* Call Phone Number */
    public static int str_phone_number = 2131231079;

    /* Processing */
    public static int processing = 2131231442;

    /* Proxy configuration*/
    public static int device_proxy_configuration_enabled = 2131231440;
    /**
     * device_proxy_configuration_disabled (2131231441) follows enabled (2131231440), while
     * successful, declared next, is the lower 2131231439; the four wifi_proxy_ entries ascend from
     * 2131231435 to 2131231438.
     */
    public static int device_proxy_configuration_disabled = 2131231441;
    public static int device_proxy_configuration_successful = 2131231439;
    public static int wifi_proxy_configuration_successful = 2131231435;
    public static int wifi_proxy_configuration_failed = 2131231436;
    public static int wifi_proxy_configuration_created = 2131231437;
    public static int wifi_proxy_configuration_updated = 2131231438;

    /**
     * The device_control_ entries span 2131231058 to 2131231067: the four here are roaming_data
     * 2131231063, wifi 2131231058, unsupported 2131231067 and error 2131231066, and the six in the
     * sorted block fill 2131231059 to 2131231065 except 2131231063.
     */
    public static int device_control_roaming_data = 2131231063;
    public static int device_control_wifi = 2131231058;
    public static int device_control_unsupported = 2131231067;
    public static int device_control_error = 2131231066;
    public static int email_app_not_found = 2131231443;

    /* Security Certificate Support*/
    public static int security_certificate = 2131231497;
    public static int settings = 2131231498;
    public static int invalid_locale = 2131231495;
    public static int date_adjustment_dialog_message = 2131231499;

    /* ISA Enabler Texts*/
    public static int isa_failed_to_initialize_baseline = 2131231484;
    /**
     * With isa_failed_to_initialize_baseline above, the isa_ entries and sso_init_failure use
     * 2131231484 to 2131231494 once each; update (2131231490) and baseline scan success
     * (2131231491) are listed before add, remove and perform at 2131231487 to 2131231489.
     */
    public static int isa_failed_to_clear_baseline = 2131231485;
    public static int isa_failed_to_establish_baseline = 2131231486;
    public static int isa_failed_to_update_baseline = 2131231490;
    public static int isa_baseline_scan_success = 2131231491;
    public static int isa_failed_to_add_package = 2131231487;
    public static int isa_failed_to_remove_package = 2131231488;
    public static int isa_failed_to_perform_scan = 2131231489;
    public static int isa_scan_success = 2131231492;
    public static int isa_init_failure = 2131231493;
    public static int sso_init_failure = 2131231494;

    /* SSL connection texts */
    public static int ssl_cant_verify_identity = 2131231478;
    public static int ssl_cert_expired = 2131231479;
    public static int ssl_cert_valid_from_date_in_future = 2131231480;
    public static int ssl_show_certificate = 2131231481;
    public static int ssl_connect_failed = 2131231482;

    /* Certificate details text*/
    public static int issued_to = 2131231504;
    /**
     * With issued_to above at 2131231504, the certificate labels fill 2131231500 to 2131231510 in
     * mixed order: serial_number 2131231500, organization 2131231501, organization_unit
     * 2131231502, common_name 2131231503, issued_by 2131231505, validity 2131231506, issued_on
     * 2131231507, expires_on 2131231508, then fingerprints and sha_fingerpring.
     */
    public static int issued_by = 2131231505;
    public static int organization = 2131231501;
    public static int organization_unit = 2131231502;
    public static int serial_number = 2131231500;
    public static int validity = 2131231506;
    public static int expires_on = 2131231508;
    public static int common_name = 2131231503;
    public static int issued_on = 2131231507;
    public static int fingerprints = 2131231509;
    public static int sha_fingerpring = 2131231510;
    public static int cancel_dlg_title = 2131231558;
    public static int cancel_dlg_text = 2131231559;

    /* Event Log */
    public static int event_log = 2131231562;
    /**
     * event_command_has_been_applied and event_error_in_applying follow event_log (2131231562) at
     * 2131231563 and 2131231564; the yes and no buttons below are 2131231560 and 2131231561,
     * kickoff_configuration_failed 2131231557 and retry_button 2131231556.
     */
    public static int event_command_has_been_applied = 2131231563;
    public static int event_error_in_applying = 2131231564;
    public static int dlg_yes_button = 2131231560;
    public static int dlg_no_button = 2131231561;
    public static int kickoff_configuration_failed = 2131231557;
    public static int retry_button = 2131231556;

    public static int msg_device_in_admin_mode = 2131231054;
    public static int msg_device_in_user_mode = 2131231055;

    /**
     * msg_invalid_package_name and msg_invalid_activity_name are 2131231037 and 2131231038, and
     * msg_current_activity below is the lower 2131231036; str_package_not_found and
     * str_activity_not_found continue at 2131231039 and 2131231040.
     */
    public static int msg_invalid_package_name = 2131231037;
    public static int msg_invalid_activity_name = 2131231038;
    public static int msg_current_activity = 2131231036;

    public static int msg_error_device_admin_required = 2131231565;

    /* Event Type Name*/
    public static int cmd_filter_imap_pop = 2131231524;
    /**
     * With cmd_filter_imap_pop above, the 44 cmd_filter_ fields use each value from 2131231511 to
     * 2131231554 exactly once, in an order unrelated to value; cmd_filter_antivirus_protection,
     * declared near the end, holds the lowest.
     */
    public static int cmd_filter_container_password = 2131231548;
    public static int cmd_filter_vpn_link = 2131231549;
    public static int cmd_filter_lock_screen_string = 2131231550;
    public static int cmd_filter_mdm_log = 2131231551;
    public static int cmd_filter_scan = 2131231552;
    public static int cmd_filter_timesync = 2131231553;
    public static int cmd_filter_web_bookmark = 2131231554;
    public static int cmd_filter_web_filter = 2131231532;
    public static int cmd_filter_wifi_ap = 2131231533;
    public static int cmd_filter_call_restriction = 2131231534;
    public static int cmd_filter_geofence = 2131231535;
    public static int cmd_filter_start_connection_detect = 2131231536;
    public static int cmd_filter_phone_limits = 2131231537;
    public static int cmd_filter_tc = 2131231538;
    public static int cmd_filter_wipeeas = 2131231540;
    public static int cmd_filter_webclips = 2131231539;
    public static int cmd_filter_auditlog = 2131231541;
    public static int cmd_filter_browser = 2131231542;
    public static int cmd_filter_definition = 2131231543;
    public static int cmd_filter_knox_integrity_service = 2131231545;
    public static int cmd_filter_wipe = 2131231544;
    public static int cmd_filter_knox_vpn_link = 2131231527;
    public static int cmd_filter_knox_sso = 2131231526;
    public static int cmd_filter_knox_password = 2131231525;
    public static int cmd_filter_nitrodesk_exchange = 2131231529;
    public static int cmd_filter_exchange_email = 2131231521;
    public static int cmd_filter_eas = 2131231517;
    public static int cmd_filter_device_feature = 2131231516;
    public static int cmd_filter_callpolicy = 2131231515;
    public static int cmd_filter_appcontrol = 2131231513;
    public static int cmd_filter_apn = 2131231512;
    public static int cmd_filter_antivirus_protection = 2131231511;
    public static int cmd_filter_seandroid = 2131231530;
    public static int cmd_filter_lockdown = 2131231528;
    public static int cmd_filter_auth = 2131231514;
    public static int cmd_filter_firewall = 2131231522;
    public static int cmd_filter_wifiacl = 2131231523;
    public static int cmd_filter_knox_cert_policy = 2131231546;
    public static int cmd_filter_knox_cert_revocation = 2131231547;
    public static int cmd_filter_encryption = 2131231518;
    public static int cmd_filter_encryption_internal = 2131231520;
    public static int cmd_filter_encryption_external = 2131231519;
    public static int cmd_filter_vpn = 2131231531;
    /* Container names */
    public static int container_name_device = 2131231457;
    public static int container_name_container = 2131231458;

    /**
     * The ten str_err_ entries ascend by one in declaration order from 2131231465 to 2131231474,
     * directly after action_list_title (2131231464).
     */
    public static int str_err_reading_net_interfaces = 2131231465;
    public static int str_err_null_net_info_interface = 2131231466;
    public static int str_err_ipaddr_empty = 2131231467;
    public static int str_err_wifi_disabled = 2131231468;
    public static int str_err_sdcard_not_mounted = 2131231469;
    public static int str_err_sdcard_encrypt_failed = 2131231470;
    public static int str_err_sdcard_decrypt_not_supported = 2131231471;
    public static int str_err_sdcard_generic = 2131231472;
    public static int str_err_decrypt_wrong_state = 2131231473;
    public static int str_err_encrypt_wrong_state = 2131231474;

    /**
     * This applied entry is 2131231613, while the general failure entry after it is 2131231612;
     * the four specific failures then run 2131231614 to 2131231617, and the certificate-reject and
     * wrong-password entries ending the group drop to 2131231611 and 2131231610.
     */
    public static int str_applied_wifi_802d_motorola = 2131231613;
    public static int str_failure_wifi_802d_motorola = 2131231612;
    public static int str_failure_wifi_802d_motorola_not_supported = 2131231614;
    public static int str_failure_wifi_802d_motorola_any_error = 2131231615;
    public static int str_failure_wifi_802d_motorola_time_out = 2131231616;
    public static int str_failure_wifi_802d_motorola_no_wifi_config_app = 2131231617;
    public static int str_failure_certificate_reject = 2131231611;
    public static int str_failure_decryption_wrong_pass = 2131231610;

    /**
     * The six device status entries here ascend from 2131231365 to 2131231370, and the device-info
     * entries below count down from 2131231364, so the two groups together cover 2131231356 to
     * 2131231370.
     */
    public static int str_device_logs = 2131231365;
    public static int str_device_enrollment_status = 2131231366;
    public static int str_device_agent_status = 2131231367;
    public static int str_device_mdm_version = 2131231368;
    public static int str_device_rc_version = 2131231369;
    public static int str_device_agent_version = 2131231370;

    /* Device Info screen */
    public static int str_device_wifi = 2131231364;
    public static int str_device_cellular = 2131231363;
    public static int str_device_network = 2131231362;
    public static int str_device_management_status = 2131231361;
    public static int str_device_not_enrolled = 2131231360;
    public static int str_device_enrolled = 2131231359;
    /**
     * The format entries break that countdown: os_version 2131231358, model 2131231356 and
     * storage_memory 2131231357.
     */
    public static int str_device_os_version_format = 2131231358;
    public static int str_device_model_format = 2131231356;
    public static int str_device_storage_memory_format = 2131231357;

    /**
     * str_info_download_resource (2131231606) precedes str_failure_download_resource (2131231605),
     * and str_info_install_resource (2131231609) follows str_failure_install_resource
     * (2131231607); 2131231608 is str_failure_install_resource_short in the sorted block.
     */
    public static int str_info_download_resource = 2131231606;
    public static int str_failure_download_resource = 2131231605;
    public static int str_failure_install_resource = 2131231607;
    public static int str_info_install_resource = 2131231609;

    public static int cm_category = 2131231105;
    public static int cm_description = 2131231101;
    public static int cm_expired = 2131231122;
    public static int cm_location = 2131231148;
    public static int cm_wifi_network = 2131231112;

    public static int ms_app_name = 2131231649;

    public static int str_cap_install = 2131231402;
    /**
     * In the download-failure pairs below, each long message is one below its _short form, e.g.
     * authentication 2131231595 against 2131231596; the base str_failure_download_resource at
     * 2131231605 is instead eleven above this short form at 2131231594.
     */
    public static int str_failure_download_resource_short = 2131231594;
    public static int str_failure_download_resource_no_connection = 2131231597;
    public static int str_failure_download_resource_no_connection_short = 2131231598;
    public static int str_failure_download_resource_authentication = 2131231595;
    public static int str_failure_download_resource_authentication_short = 2131231596;
    public static int str_failure_download_resource_io_error = 2131231599;
    public static int str_failure_download_resource_io_error_short = 2131231600;
    public static int str_failure_download_resource_no_space = 2131231601;
    public static int str_failure_download_resource_no_space_short = 2131231602;
    public static int str_failure_download_resource_not_found = 2131231603;
    public static int str_failure_download_resource_not_found_short = 2131231604;

    public static int str_failure_unexpected = 2131231592;
    public static int str_failure_no_network_connection = 2131231593;

    public static int btn_do_cancel = 2131230994;
    public static int btn_dont_cancel = 2131230995;

    public static int pending_klms_license = 2131231222;
    public static int pending_klms_license_descr = 2131231223;

    /**
     * cm_search (2131231107) and cm_search_hint (2131231130) are far apart, and search_hint and
     * app_catalog_search_hint are further entries at 2131231088 and 2131231377.
     */
    public static int cm_search = 2131231107;
    public static int cm_search_hint = 2131231130;
    public static int cm_versions = 2131231131;
    public static int cm_new = 2131231132;
    public static int cm_downloaded = 2131231126;
    public static int cm_notes = 2131231106;
    public static int cm_synchronizing = 2131231119;
    public static int cm_file_info = 2131231102;
    public static int cm_open = 2131231120;

    /**
     * app_vendor (2131230725) is declared before app_version (2131230724), another pair listed
     * high value first.
     */
    public static int app_vendor = 2131230725;
    public static int app_version = 2131230724;

    public static int app_catalog_open_item = 2131231378;

    public static int pull_to_refresh_pull_label = 2131231379;
    public static int pull_to_refresh_release_label = 2131231380;
    public static int pull_to_refresh_refreshing_label = 2131231381;
    public static int pull_to_refresh_tap_label = 2131231382;

    /* Apk installation failure */
    public static int failed_to_install_apk = 2131231044;

    /* Configuration Name for Wifi */
    public static int item_wifi_off = 2131231622;
    /**
     * item_wifi_on (2131231621) follows item_wifi_off (2131231622), and item_wifi_on_off is
     * 2131231620, so these three run downward.
     */
    public static int item_wifi_on = 2131231621;
    public static int item_wifi_on_off = 2131231620;

    /**
     * btn_enable_admin, waiting_for_admin_message and final_message count down 2131231395,
     * 2131231394, 2131231393, ending one above installer_no_network_connection (2131231392).
     */
    public static int btn_enable_admin = 2131231395;
    public static int waiting_for_admin_message = 2131231394;
    public static int final_message = 2131231393;
    /**
     * The item_ progress entries share the span 2131231618 to 2131231635 with the item_ fields in
     * the sorted block: downloading 2131231628, installing 2131231629 and enrollment 2131231627
     * here, while item_unknown holds the lowest.
     */
    public static int item_downloading = 2131231628;
    public static int item_installing = 2131231629;
    public static int item_enrollment = 2131231627;
    /**
     * These three kickoff errors are 2131231641 to 2131231643; the four under the setup-screen
     * heading continue at 2131231644 to 2131231647.
     */
    public static int device_admin_activation_kickoff_error = 2131231641;
    public static int device_connection_kickoff_error = 2131231642;
    public static int device_connection_to_server_kickoff_error = 2131231643;
    /**
     * Time entries fill 2131231633 to 2131231640 in mixed order: synchronization 2131231633, time
     * zone 2131231634, static time 2131231635, zone update failure 2131231636, user cancel
     * 2131231637, done before cancel 2131231638, log failure 2131231639, device failure
     * 2131231640.
     */
    public static int item_configuring_static_time_setting = 2131231635;
    public static int item_configuring_time_synchronization = 2131231633;
    public static int item_configuring_time_zone = 2131231634;
    public static int device_failed_synchronize_time = 2131231640;
    public static int device_log_failed_synchronize_time = 2131231639;
    public static int device_failed_update_time_zone = 2131231636;
    public static int time_synchronization_canceled_by_user = 2131231637;
    public static int time_synchronization_done_before_user_canceled = 2131231638;
    public static int item_resource_download = 2131231631;
    public static int item_resource_install_apk = 2131231632;

    /* Status Message Text for Camera Management */
    public static int msg_default_status = 2131231651;

    public static int btn_admin_mode = 2131231245;


    /**
     * profiles_retrieval_failed (2131231681) is declared before profile_details_title
     * (2131231680); no_profiles, mandatory and self_serve continue at 2131231682 to 2131231684.
     */
    public static int profiles_retrieval_failed = 2131231681;
    public static int profile_details_title = 2131231680;
    /**
     * The ten profile_status_ entries rise by one in declaration order from 2131231693 to
     * 2131231702; the two btn_profile_status_ entries sit two above their plain names: 2131231701
     * plus 2 gives 2131231703, and 2131231702 plus 2 gives 2131231704.
     */
    public static int profile_status_unknown = 2131231693;
    public static int profile_status_install_pending = 2131231694;
    public static int profile_status_install_failed = 2131231695;
    public static int profile_status_installed = 2131231696;
    public static int profile_status_installed_partially = 2131231697;
    public static int profile_status_removal_pending = 2131231698;
    public static int profile_status_removal_failed = 2131231699;
    public static int profile_status_not_installed = 2131231700;
    public static int profile_status_admin_removed = 2131231701;
    public static int profile_status_install_disabled = 2131231702;
    public static int no_profiles = 2131231682;

    /**
     * profile_install, profile_remove and the five profile_detail_ entries rise from 2131231685 to
     * 2131231691, and profile_configuration_title in the sorted block takes 2131231692.
     */
    public static int profile_install = 2131231685;
    public static int profile_remove = 2131231686;
    public static int profile_detail_description = 2131231687;
    public static int profile_detail_version = 2131231688;
    public static int profile_detail_status = 2131231689;
    public static int profile_detail_expiry = 2131231690;
    public static int profile_detail_conditions = 2131231691;
    public static int mandatory = 2131231683;
    public static int self_serve = 2131231684;

    /**
     * Together with config_type_email below, the 43 config_type_ fields use each value from
     * 2131231705 to 2131231748 once except 2131231713, which config_deployment_server_priority
     * holds.
     */
    public static int config_type_not_specified = 2131231705;
    public static int btn_profile_status_admin_removed = 2131231703;
    public static int btn_profile_status_install_disabled = 2131231704;
    public static int config_type_antivirus = 2131231706;
    public static int config_type_advanced = 2131231707;
    public static int config_type_app_control = 2131231708;
    public static int config_type_auth = 2131231709;
    public static int config_type_bookmark = 2131231710;
    public static int config_type_certificate = 2131231711;
    public static int config_type_custom_data = 2131231712;
    public static int config_type_exchange = 2131231714;
    public static int config_type_lockdown = 2131231715;
    public static int config_type_out_of_contact = 2131231716;
    public static int config_type_phone_call_policy = 2131231717;
    public static int config_type_update_schedule = 2131231718;
    public static int config_type_web_filter = 2131231719;
    public static int config_type_wifi = 2131231720;
    public static int config_type_apn = 2131231721;
    public static int config_type_knox_container = 2131231722;
    public static int config_type_knox_auth = 2131231723;
    public static int config_type_knox_sso = 2131231724;
    public static int config_type_knox_vpn_link = 2131231725;
    public static int config_type_knox_browser = 2131231726;
    public static int config_type_knox_dfc = 2131231727;
    /**
     * config_type_pop3 (2131231729) is declared before config_type_imap (2131231728).
     */
    public static int config_type_pop3 = 2131231729;
    public static int config_type_imap = 2131231728;
    public static int config_type_eas = 2131231730;
    public static int config_type_touchdown = 2131231731;
    public static int config_type_dfc = 2131231732;
    public static int config_type_firewall = 2131231733;
    public static int config_type_wifi_hotspot = 2131231734;
    public static int config_type_encryption = 2131231735;
    /**
     * config_type_remote_control (2131231737) is listed before config_type_integrity_service
     * (2131231736); the time-sync and VPN kinds then climb from 2131231738 to 2131231747.
     */
    public static int config_type_remote_control = 2131231737;
    public static int config_type_integrity_service = 2131231736;
    public static int config_type_time_sync = 2131231738;
    public static int config_type_vpn_cisco = 2131231739;
    public static int config_type_vpn_enterprise_premium = 2131231740;
    public static int config_type_vpn_ipsec = 2131231741;
    public static int config_type_vpn_ipsec_hybrid_rsa = 2131231742;
    public static int config_type_vpn_ipsec_xauth_psk = 2131231743;
    public static int config_type_vpn_ipsec_xauth_rsa = 2131231744;
    public static int config_type_vpn_l2tp = 2131231745;
    public static int config_type_vpn_pptp = 2131231746;
    public static int config_type_vpn = 2131231747;

    public static int config_type_email = 2131231748;
    public static int config_deployment_server_priority = 2131231713;
    public static int processing_status = 2131231749;

    /**
     * These four str_cap_ entries are 2131231403 and 2131231406 to 2131231408; with
     * str_cap_install, str_cap_installed, str_cap_downloading and str_cap_install_failed
     * elsewhere, the family uses 2131231401 to 2131231408 once each.
     */
    public static int str_cap_installing = 2131231403;
    public static int str_cap_downloaded = 2131231406;
    public static int str_cap_download_failed = 2131231407;
    public static int str_cap_upgrade = 2131231408;

    public static int tab_config = 2131231677;
    public static int tab_profiles = 2131231678;

    /**
     * msg_scan_status_undefined is 2131231669, while the barcode and URL errors after it hold the
     * lower 2131231667 and 2131231668.
     */
    public static int msg_scan_status_undefined = 2131231669;
    public static int error_invalid_barcode = 2131231667;
    public static int error_invalid_url = 2131231668;

    /**
     * The pre_scan_ entries are 2131231664 and 2131231665, yet the scanning_progress_ pending and
     * of entries below are 2131231662 and 2131231663, with scan_next_barcode at 2131231666.
     */
    public static int pre_scan_please_scan_first_barcode = 2131231664;
    public static int pre_scan_to_begin_enrollment = 2131231665;

    public static int scanning_progress_pending = 2131231662;
    public static int scanning_progress_of = 2131231663;

    public static int scanning_progress_scan_next_barcode = 2131231666;

    public static int str_provisioning_msg = 2131231648;

    /**
     * The scan status entries run 2131231670 to 2131231676 with one exception to declaration
     * order: not_first_barcode, declared last, holds 2131231673, below already_processed
     * (2131231674) and completed (2131231675).
     */
    public static int msg_scan_status_loading = 2131231670;
    public static int msg_scan_status_success = 2131231671;
    public static int msg_scan_status_invalid = 2131231672;
    public static int msg_scan_status_already_processed = 2131231674;
    public static int msg_scan_status_completed = 2131231675;
    public static int msg_scan_status_error_invalid_protocol_version = 2131231676;
    public static int msg_scan_status_not_first_barcode = 2131231673;
    public static int msg_camera_framework_bug = 2131231652;

    public static int device_reset_command = 2131231455;
    public static int device_wipe_command = 2131231456;
    public static int error_not_enough_space = 2131231461;
    public static int klms_error_container_creation_canceled = 2131231239;
    public static int klms_error_container_creation_failed = 2131231240;

    /**
     * error_applying_device_policy and its group form are 2131231031 and 2131231032, the reboot
     * and shutdown errors 2131231034 and 2131231035; 2131231033 is
     * device_feature_control_group_name.
     */
    public static int error_applying_device_policy = 2131231031;
    public static int error_applying_device_group_policy = 2131231032;
    public static int error_rebooting_device = 2131231034;
    public static int error_shutdown_device = 2131231035;

    /**
     * The elm_ and klms_ families use parallel names without a fixed offset: elm_error_internal
     * 2131231206 against klms_error_internal 2131231225 is 19 apart, but elm_error_unknown
     * 2131231214 against klms_error_unknown 2131231232 is 18 apart.
     */
    public static int klms_error_license_deactivated = 2131231235;
    public static int klms_error_license_expired = 2131231236;

    /**
     * filter_list_title (2131231463) is declared before sort_list_title (2131231462).
     */
    public static int filter_list_title = 2131231463;
    public static int sort_list_title = 2131231462;

    /* Action List screen */
    public static int action_list_title = 2131231464;

    public static int pending_certificate_installation_label = 2131231278;
    public static int pending_certificate_installation_detail = 2131231279;

    /**
     * The credential-storage entries cover 2131231271 to 2131231277: title, label and warning
     * 2131231271 to 2131231273, unlocking 2131231275, and the three pending entries below at
     * 2131231274, 2131231277 and 2131231276.
     */
    public static int credential_storage_password_title = 2131231271;
    public static int credential_storage_password_label = 2131231272;
    public static int credential_storage_password_warning = 2131231273;
    public static int unlocking_credential_storage = 2131231275;

    public static int pending_credential_storage_password_title = 2131231274;
    public static int pending_credential_storage_unlock_details = 2131231277;
    public static int pending_credential_storage_password_details = 2131231276;

    /**
     * The Wi-Fi dialog entries span 2131231324 to 2131231345 in scrambled order, for instance
     * authenticating 2131231329 before connecting 2131231328, and connected 2131231331 after
     * suspended 2131231332; wifi_open and wifi_disconnected are in the sorted block.
     */
    public static int wifi_dlg_title = 2131231324;
    public static int wifi_secured = 2131231325;
    public static int wifi_scanning = 2131231327;
    public static int wifi_authenticating = 2131231329;
    public static int wifi_connecting = 2131231328;
    public static int wifi_disconnecting = 2131231333;
    public static int wifi_suspended = 2131231332;
    public static int wifi_connected = 2131231331;
    public static int wifi_obtaining_ipaddr = 2131231330;
    public static int wifi_failed = 2131231335;
    public static int wifi_blocked = 2131231336;
    public static int wifi_verifying_poor_link = 2131231337;
    public static int wifi_caption_network_name = 2131231341;
    public static int wifi_caption_network_security = 2131231342;
    public static int wifi_caption_password = 2131231343;
    public static int wifi_caption_show_password = 2131231344;
    public static int wifi_saved = 2131231338;
    public static int wifi_scan = 2131231339;

    public static int wifi_not_supported = 2131231345;
    public static int wifi_add_network = 2131231340;

    public static int app_name = 2131230723;
    public static int app_description = 2131231056;

    public static int device_feature_control_group_name = 2131231033;

    //Setup Screen Errors
    public static int wifi_kickoff_error = 2131231647;
    public static int app_catalog_configure_app_failed = 2131231434;
    public static int agent_download_kickoff_error = 2131231644;
    public static int agent_installation_kickoff_error = 2131231645;
    public static int apn_kickoff_error = 2131231646;

    /**
     * button_ok is 2131231650; str_btn_ok 2131230830, messagebox_ok 2131230792, ipe_ok 2131231022,
     * btn_eas_ok 2131230991 and pwd_dlg_ok_button 2131231655 are other OK labels with their own
     * values.
     */
    public static int button_ok = 2131231650;

    /**
     * pwd_dlg_title is 2131231654, then message and checkbox jump to 2131231658 and 2131231659,
     * since 2131231655 to 2131231657 go to pwd_dlg_ok_button and two abort_session_dlg_ entries.
     */
    public static int pwd_dlg_title = 2131231654;
    public static int pwd_dlg_message = 2131231658;
    public static int pwd_dlg_checkbox = 2131231659;

    public static int app_file_name_prefix = 2131230721;

    /**
     * From here to wifi_open the fields are sorted by name, not by value, and sit apart from the
     * groups above that share their prefixes. The four abort_session_dlg_ values are 2131231661,
     * 2131231656, 2131231657 and 2131231660.
     */
    public static int abort_session_dlg_cancel = 2131231661;
    public static int abort_session_dlg_message = 2131231656;
    public static int abort_session_dlg_ok = 2131231657;
    public static int abort_session_dlg_title = 2131231660;
    public static int agent_debug_report = 2131231042;
    public static int agent_debug_report_failed = 2131231043;
    public static int antivirus_scan_completed_Found_malware = 2131231306;
    public static int app_catalog_configure_app_not_installed = 2131231433;
    public static int app_catalog_configure_button = 2131231430;
    public static int app_catalog_configure_button_launching = 2131231432;
    public static int app_catalog_configure_button_pleasewait = 2131231431;
    public static int app_catalog_configure_message = 2131231429;
    public static int app_catalog_configure_title = 2131231428;
    public static int app_catalog_search_hint = 2131231377;
    public static int applying_device_control = 2131231030;
    /**
     * The three auditlog_ entries are in name order but not numeric order: critical 2131231475,
     * is_full 2131231477, maximum 2131231476.
     */
    public static int auditlog_critical_threshold_hit = 2131231475;
    public static int auditlog_is_full = 2131231477;
    public static int auditlog_maximum_threshold_hit = 2131231476;
    public static int btn_eas_cancel = 2131230992;
    public static int btn_eas_ok = 2131230991;
    public static int btn_switch = 2131231068;
    /**
     * cannot_create_email_account (2131231047) completes the run started by
     * str_cannot_create_imap_account and str_cannot_create_pop_account at 2131231045 and
     * 2131231046, despite lacking their str_ prefix.
     */
    public static int cannot_create_email_account = 2131231047;
    public static int carrier_not_found = 2131231076;
    public static int certificate_failure_notification = 2131231283;
    public static int certificate_install_fail = 2131231280;
    public static int cm_cellular_network = 2131231110;
    public static int cm_cellular_network_in_roaming = 2131231111;
    public static int cm_connection_type_should_be = 2131231109;
    public static int cm_date = 2131231136;
    public static int cm_date_not_set = 2131231113;
    public static int cm_dlg_cant_delete_latest_push_file = 2131231142;
    public static int cm_dlg_cant_delete_latest_push_version = 2131231140;
    public static int cm_dlg_cant_delete_latest_push_version_title = 2131231141;
    public static int cm_dlg_delete_old_versions = 2131231138;
    public static int cm_download = 2131231121;
    public static int cm_download_method = 2131231098;
    public static int cm_download_method_on_demand = 2131231099;
    public static int cm_download_method_push = 2131231100;
    public static int cm_downloaded_numbers = 2131231125;
    public static int cm_downloading = 2131231108;
    public static int cm_error_no_connection = 2131231116;
    public static int cm_expiring = 2131231133;
    public static int cm_file_deleted = 2131231135;
    public static int cm_file_not_found = 2131231118;
    public static int cm_filtered = 2131231128;
    public static int cm_modified = 2131231094;
    public static int cm_not_after = 2131231097;
    public static int cm_not_before = 2131231096;
    public static int cm_queued = 2131231127;
    public static int cm_scheduled_for_download = 2131231124;
    public static int cm_size = 2131231095;
    public static int connected = 2131230789;
    public static int connection_details = 2131230802;
    public static int content_decrypt = 2131231169;
    public static int content_encrypt = 2131231166;
    public static int content_management_download = 2131231089;
    public static int content_management_downloading = 2131231091;
    public static int content_management_failed = 2131231104;
    public static int content_management_last_synced = 2131231103;
    public static int content_management_open = 2131231093;
    public static int content_management_queued = 2131231092;
    public static int content_management_settings_title = 2131231090;
    public static int detecting_anther_agent_message = 2131231453;
    public static int device_control_bluetooth = 2131231059;
    public static int device_control_camera = 2131231060;
    public static int device_control_market = 2131231062;
    public static int device_control_microphone = 2131231061;
    public static int device_control_roaming_push = 2131231065;
    public static int device_control_roaming_sync = 2131231064;
    /**
     * The discovery_ names share a prefix but not a range: certificate_mismatch 2131230757, the
     * concurrent entries 2131230966 and 2131230965, generic_mismatch 2131231384 and plain mismatch
     * 2131230967.
     */
    public static int discovery_certificate_mismatch = 2131230757;
    public static int discovery_concurrent_match = 2131230966;
    public static int discovery_concurrent_mismatch = 2131230965;
    public static int discovery_generic_mismatch = 2131231384;
    public static int discovery_mismatch = 2131230967;
    public static int elm_agent_not_compatible_with_lower_mdm = 2131231215;
    public static int elm_agent_version_extra_data = 2131231220;
    public static int elm_error_internal = 2131231206;
    public static int elm_error_internal_server = 2131231207;
    public static int elm_error_invalid_license = 2131231208;
    public static int elm_error_license_terminated = 2131231209;
    public static int elm_error_network_disconnected = 2131231210;
    public static int elm_error_network_general = 2131231211;
    public static int elm_error_no_more_registration = 2131231212;
    public static int elm_error_null_params = 2131231216;
    public static int elm_error_unknown = 2131231214;
    public static int elm_error_user_disagrees_license_agreement = 2131231217;
    public static int elm_license_failed_desc = 2131231219;
    public static int elm_license_failed_item = 2131231218;
    public static int elm_network_problem = 2131231213;
    public static int elm_success = 2131231204;
    public static int elm_success_knox = 2131231205;
    public static int empty = 2131230722;
    public static int encryption_moto_warning = 2131231178;
    public static int enrollment_button = 2131231397;
    public static int enrollment_hint_text = 2131231396;
    public static int enrollment_method_mismatch = 2131230968;
    public static int enrollment_text = 2131231398;
    public static int gb = 2131231388;
    public static int gcm_account_missing = 2131230931;
    public static int gcm_authentication_failed = 2131230933;
    public static int gcm_invalid_parameter = 2131230932;
    public static int gcm_invalid_sender = 2131230934;
    public static int gcm_phone_registration_error = 2131230936;
    public static int gcm_too_many_registrations = 2131230935;
    public static int http_auth_name = 2131230987;
    public static int http_auth_password = 2131230988;
    public static int http_auth_signin = 2131230989;
    public static int http_auth_title = 2131230986;
    public static int installer_download_enable_device_admin = 2131231389;
    public static int installer_download_silent = 2131231390;
    public static int installer_enrolling = 2131231391;
    public static int installer_no_network_connection = 2131231392;
    public static int integrity_scan_violation = 2131231483;
    public static int item_agent_start = 2131231630;
    public static int item_configuring_apn = 2131231624;
    public static int item_configuring_wifi = 2131231619;
    public static int item_connection = 2131231626;
    public static int item_device_admin = 2131231625;
    public static int item_unknown = 2131231618;
    public static int item_wifi_802d_motorola = 2131231623;
    public static int kb = 2131231386;
    public static int klms_error_internal = 2131231225;
    public static int klms_error_internal_server = 2131231226;
    public static int klms_error_invalid_license = 2131231227;
    public static int klms_error_license_terminated = 2131231228;
    public static int klms_error_network_disconnected = 2131231229;
    public static int klms_error_network_general = 2131231230;
    public static int klms_error_no_more_registration = 2131231231;
    public static int klms_error_null_params = 2131231233;
    public static int klms_error_quantity_exhausted = 2131231237;
    public static int klms_error_unknown = 2131231232;
    public static int klms_error_user_disagrees_license_agreement = 2131231234;
    public static int klms_success = 2131231224;
    public static int knox_attestation_not_supported = 2131231238;
    public static int license_is_not_activated = 2131231309;
    public static int locale_change_failed = 2131231555;
    public static int login_label = 2131230827;
    public static int lost_contact_ss = 2131231312;
    public static int main = 2131230726;
    public static int malware_alert_contents = 2131231285;
    public static int malware_alert_remove_threat = 2131231286;
    public static int malware_alert_title = 2131231284;
    public static int malware_detection_pending_action_description = 2131231288;
    public static int malware_detection_pending_action_title = 2131231287;
    public static int mb = 2131231387;
    public static int mc_message_deleted = 2131231149;
    public static int mdm_xml_install_fail = 2131231281;
    public static int mdm_xml_install_success = 2131231282;
    public static int menu_administrator_mode = 2131231347;
    public static int menu_enable_device_admin = 2131231348;
    public static int menu_user_mode = 2131231346;
    public static int non_primary_user_not_supported = 2131230758;
    /**
     * The pending_license_ entries are not numeric in name order: pending_license 2131231200,
     * descr 2131231201, descr_update 2131231203, update 2131231202.
     */
    public static int pending_license = 2131231200;
    public static int pending_license_descr = 2131231201;
    public static int pending_license_descr_update = 2131231203;
    public static int pending_license_update = 2131231202;
    public static int profile_configuration_title = 2131231692;
    public static int pwd_dlg_ok_button = 2131231655;
    public static int quarantine_failure_dialog_contents = 2131231305;
    public static int quarantine_failure_dialog_title = 2131231304;
    public static int quarantine_malware_dialog_contents = 2131231301;
    public static int quarantine_malware_dialog_title = 2131231300;
    public static int quarantine_restore_dialog_contents = 2131231303;
    public static int quarantine_restore_dialog_title = 2131231302;
    public static int quarantine_restore_pending_action_description = 2131231290;
    public static int quarantine_restore_pending_action_title = 2131231289;
    public static int rc_session_started = 2131231349;
    public static int rc_session_terminated = 2131231350;
    public static int rc_soft_reset = 2131231351;
    public static int registration_hint = 2131230803;
    public static int registration_title = 2131230801;
    public static int restore_alert_contents = 2131231292;
    public static int restore_alert_remove_threat = 2131231293;
    public static int restore_alert_title = 2131231291;
    public static int restore_failed_dialog_contents = 2131231295;
    public static int restore_failed_dialog_title = 2131231294;
    /**
     * searchHint (2131230727) and search_hint (2131231088) differ only in naming style but hold
     * different values.
     */
    public static int searchHint = 2131230727;
    public static int server_name = 2131230804;
    public static int server_name_hint = 2131230805;
    public static int show_password = 2131230828;
    public static int signed_agent_version_extra_data = 2131231221;
    public static int site_name = 2131230806;
    public static int site_name_hint = 2131230807;
    public static int str_activity_not_found = 2131231040;
    public static int str_app_cat_mandatory = 2131231371;
    public static int str_btn_cancel = 2131230831;
    public static int str_btn_connect = 2131230810;
    public static int str_btn_continue = 2131230829;
    public static int str_btn_ok = 2131230830;
    public static int str_cannot_create_imap_account = 2131231045;
    public static int str_cannot_create_pop_account = 2131231046;
    public static int str_cap_downloading = 2131231405;
    public static int str_cap_install_failed = 2131231404;
    public static int str_cap_installed = 2131231401;
    public static int str_debug = 2131230937;
    public static int str_decrypted = 2131231242;
    /**
     * str_department belongs with str_app_cat_mandatory, str_phone, str_emamil, str_employee_id
     * and str_package_name, which take 2131231371 to 2131231376 once each though sorted by name
     * here.
     */
    public static int str_department = 2131231375;
    public static int str_email_feature_not_supported = 2131231053;
    public static int str_emamil = 2131231373;
    public static int str_employee_id = 2131231374;
    public static int str_encrypted = 2131231241;
    public static int str_error_removing_shortcut = 2131230941;
    public static int str_eventlog_action_gps_off = 2131230898;
    public static int str_eventlog_action_located_gps = 2131230896;
    public static int str_eventlog_action_located_network = 2131230897;
    public static int str_eventlog_action_out_of_contact_off = 2131231460;
    public static int str_eventlog_action_out_of_contact_on = 2131231459;
    public static int str_eventlog_enrolling = 2131230880;
    public static int str_eventlog_vpn_policy_failed = 2131231072;
    public static int str_failure_install_resource_short = 2131231608;
    public static int str_install_error_not_supported_external = 2131231075;
    public static int str_install_generic_dialog_message = 2131231074;
    public static int str_install_generic_dialog_title = 2131231073;
    public static int str_no_network_connection = 2131231071;
    public static int str_package_name = 2131231376;
    public static int str_package_not_found = 2131231039;
    /**
     * The twenty str_pending_ entries from here use each value from 2131231180 to 2131231199 once;
     * the first in name order holds 2131231194.
     */
    public static int str_pending_application_uninstallation_required = 2131231194;
    public static int str_pending_application_uninstallation_required_description = 2131231195;
    public static int str_pending_device_admin_already_activated = 2131231191;
    public static int str_pending_device_admin_policy = 2131231189;
    public static int str_pending_device_admin_policy_descr = 2131231190;
    public static int str_pending_ds_authentication_required = 2131231192;
    public static int str_pending_ds_authentication_required_description = 2131231193;
    public static int str_pending_eas_policy = 2131231185;
    public static int str_pending_eas_policy_descr = 2131231186;
    public static int str_pending_email_policy = 2131231183;
    public static int str_pending_email_policy_descr = 2131231184;
    public static int str_pending_encryption_policy = 2131231181;
    public static int str_pending_encryption_policy_external_descr = 2131231188;
    public static int str_pending_encryption_policy_internal_descr = 2131231187;
    public static int str_pending_generic_lockdown_config_required_description = 2131231197;
    public static int str_pending_generic_lockdown_config_required_title = 2131231196;
    public static int str_pending_generic_lockdown_post_jelly_bean_description = 2131231199;
    public static int str_pending_generic_lockdown_pre_jelly_bean_description = 2131231198;
    public static int str_pending_password_policy = 2131231180;
    public static int str_pending_vpn_policy = 2131231182;
    public static int str_phone = 2131231372;
    public static int str_remove_admin = 2131231057;
    /**
     * The 23 str_toast_ entries from here use each value from 2131231247 to 2131231269 once, in
     * name order rather than value order.
     */
    public static int str_toast_disable_background_data = 2131231252;
    public static int str_toast_disable_bt = 2131231247;
    public static int str_toast_disable_bt_audio_calls = 2131231263;
    public static int str_toast_disable_bt_desktop_connectivity = 2131231262;
    public static int str_toast_disable_bt_discovery_changes = 2131231260;
    public static int str_toast_disable_bt_pairing = 2131231261;
    public static int str_toast_disable_clipboard = 2131231266;
    public static int str_toast_disable_google_backup = 2131231254;
    public static int str_toast_disable_mass_storage = 2131231257;
    public static int str_toast_disable_mobile_data = 2131231253;
    public static int str_toast_disable_mock_locations = 2131231255;
    public static int str_toast_disable_nfc = 2131231249;
    public static int str_toast_disable_roaming_data = 2131231250;
    public static int str_toast_disable_roaming_sync = 2131231251;
    public static int str_toast_disable_sdcard_access = 2131231256;
    public static int str_toast_disable_unknown_sources = 2131231258;
    public static int str_toast_disable_usb_debugging = 2131231259;
    public static int str_toast_disable_wifi = 2131231248;
    public static int str_toast_disable_wifi_profile_changes = 2131231265;
    public static int str_toast_disable_wifi_profiles = 2131231264;
    public static int str_toast_enforce_wifi_min_security = 2131231267;
    public static int str_toast_persists_gps_location = 2131231268;
    public static int str_toast_wifi_configuration_failed = 2131231269;
    public static int str_user_canceled_email_account = 2131231052;
    public static int str_user_canceled_imap_account = 2131231050;
    public static int str_user_canceled_pop_account = 2131231051;
    public static int str_vpn_password_message = 2131231070;
    public static int str_vpn_password_title = 2131231069;
    public static int switch_from_schedule_mode_to_persistent_mode = 2131231496;
    public static int system_storage = 2131231170;
    public static int text_eas_password = 2131230996;
    public static int unenrolled_by_admin = 2131231446;
    public static int uninstall = 2131230756;
    public static int unknown_sources_dialog_contents = 2131231297;
    public static int unknown_sources_dialog_settings_button = 2131231298;
    public static int unknown_sources_dialog_settings_cancel = 2131231299;
    public static int unknown_sources_dialog_title = 2131231296;
    public static int webfilter_browser_not_installed = 2131231307;
    public static int webfilter_license_activation_failed = 2131231308;
    public static int wifi_disconnected = 2131231334;
    public static int wifi_open = 2131231326;
    /**
     * These two deviceadmin_ entries break the name order kept since abort_session_dlg_cancel and
     * hold 2131231750 and 2131231751, directly after processing_status (2131231749).
     */
    public static int deviceadmin_explanation_text = 2131231750;
    public static int deviceadmin_activate_button = 2131231751;
}
