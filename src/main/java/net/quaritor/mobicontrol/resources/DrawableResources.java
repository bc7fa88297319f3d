/*
 * Maps drawable names to fixed int identifiers, one public static final int per name, with no
 * methods, state or instances. Every value starts with 0x7F02, and the low 16 bits cover 0x0000 to
 * 0x00DE with no gap or repeat, so 223 names fill 223 consecutive numbers. The lowercase names
 * take 0x00 to 0xDA in alphabetical order, and the four capitalized names at the top take 0xDB to
 * 0xDE. Each field is a compile-time constant, so Java copies its value into every class that
 * reads it, and changing a number here means recompiling those classes too.
 */
package net.quaritor.mobicontrol.resources;

// Drawable resource identifiers.
public final class DrawableResources
{
    /**
     * The four capitalized entries are declared first but numbered after the lowercase run. This
     * one is 0x7F0200DD, between MenuListViewSelectedColor at 0xDC and SelectedTabIndicator at
     * 0xDE. A new lowercase entry numbered 0xDB after unknown_market_enable would collide with
     * MenuListViewDividerUnselected, so a new value must start at 0xDF, or the whole block must be
     * renumbered.
     */
    public final static int AppCatalogTabBackground = 0x7F0200DD;
    /**
     * Holds 0x7F0200DB, the lowest of the capitalized group and one above unknown_market_enable at
     * 0xDA. The group is declared in the order DD, DB, DC, DE, so its source order is not its
     * numeric order.
     */
    public final static int MenuListViewDividerUnselected = 0x7F0200DB;
    public final static int MenuListViewSelectedColor = 0x7F0200DC;
    public final static int SelectedTabIndicator = 0x7F0200DE;
    /**
     * Starts the alphabetical lowercase run at offset 0x00. From here to the end of the class,
     * each field is exactly one greater than the field above it, so a name's offset equals its
     * zero-based position in this run.
     */
    public final static int action_bar_button = 0x7F020000;
    public final static int action_bar_button_default = 0x7F020001;
    public final static int action_bar_button_pressed = 0x7F020002;
    public final static int action_bar_gradient = 0x7F020003;
    public final static int actionbar_vertical_divider = 0x7F020004;
    public final static int app_cat = 0x7F020005;
    public final static int app_cat_button_gradient = 0x7F020006;
    public final static int app_cat_icon_def = 0x7F020007;
    public final static int app_catalog_tabs_selector = 0x7F020008;
    public final static int app_default = 0x7F020009;
    public final static int app_excel = 0x7F02000A;
    public final static int app_folder = 0x7F02000B;
    public final static int app_music = 0x7F02000C;
    public final static int app_notepad = 0x7F02000D;
    public final static int app_pdf = 0x7F02000E;
    public final static int app_picture = 0x7F02000F;
    public final static int app_powerpoint = 0x7F020010;
    public final static int app_video = 0x7F020011;
    /**
     * At 0x7F020012 (offset 18), this ends the app_ names. The next value, arrow_down at 0x13,
     * continues the count without a gap.
     */
    public final static int app_word = 0x7F020012;
    public final static int arrow_down = 0x7F020013;
    public final static int background_tiled = 0x7F020014;
    public final static int blue_sash = 0x7F020015;
    /**
     * The btn_check_ entries take sixteen consecutive values, 0x16 through 0x25. Their order
     * follows plain alphabetical order of the full names, not any grouping by state.
     */
    public final static int btn_check_holo_light = 0x7F020016;
    public final static int btn_check_off_disable_focused_holo_light = 0x7F020017;
    public final static int btn_check_off_disable_holo_light = 0x7F020018;
    public final static int btn_check_off_disabled_focused_holo_light = 0x7F020019;
    public final static int btn_check_off_disabled_holo_light = 0x7F02001A;
    public final static int btn_check_off_focused_holo_light = 0x7F02001B;
    public final static int btn_check_off_holo_light = 0x7F02001C;
    public final static int btn_check_off_normal_holo_light = 0x7F02001D;
    public final static int btn_check_off_pressed_holo_light = 0x7F02001E;
    public final static int btn_check_on_disable_focused_holo_light = 0x7F02001F;
    public final static int btn_check_on_disable_holo_light = 0x7F020020;
    public final static int btn_check_on_disabled_focused_holo_light = 0x7F020021;
    public final static int btn_check_on_disabled_holo_light = 0x7F020022;
    public final static int btn_check_on_focused_holo_light = 0x7F020023;
    public final static int btn_check_on_holo_light = 0x7F020024;
    public final static int btn_check_on_pressed_holo_light = 0x7F020025;
    public final static int btn_connect = 0x7F020026;
    public final static int btn_connect_select = 0x7F020027;
    public final static int btn_connecting = 0x7F020028;
    public final static int btn_connecting_select = 0x7F020029;
    /**
     * btn_default and its variants run from 0x2A to 0x3C. The bare btn_default sorts before every
     * suffixed form, so it gets the lowest number in that stretch.
     */
    public final static int btn_default = 0x7F02002A;
    public final static int btn_default_disabled_focused_holo_dark = 0x7F02002B;
    public final static int btn_default_disabled_focused_holo_light = 0x7F02002C;
    public final static int btn_default_disabled_holo_dark = 0x7F02002D;
    public final static int btn_default_disabled_holo_light = 0x7F02002E;
    public final static int btn_default_focused_holo_dark = 0x7F02002F;
    public final static int btn_default_focused_holo_light = 0x7F020030;
    public final static int btn_default_holo_dark = 0x7F020031;
    public final static int btn_default_holo_light = 0x7F020032;
    public final static int btn_default_normal = 0x7F020033;
    public final static int btn_default_normal_disable = 0x7F020034;
    public final static int btn_default_normal_disable_focused = 0x7F020035;
    public final static int btn_default_normal_holo_dark = 0x7F020036;
    public final static int btn_default_normal_holo_light = 0x7F020037;
    public final static int btn_default_pressed = 0x7F020038;
    public final static int btn_default_pressed_holo_dark = 0x7F020039;
    public final static int btn_default_pressed_holo_light = 0x7F02003A;
    public final static int btn_default_selected = 0x7F02003B;
    public final static int btn_default_transparent = 0x7F02003C;
    public final static int btn_disabled = 0x7F02003D;
    public final static int btn_disconnect = 0x7F02003E;
    public final static int btn_disconnect_select = 0x7F02003F;
    public final static int btn_retry_mobiscan_kickoff = 0x7F020040;
    public final static int btn_selector_connect = 0x7F020041;
    /**
     * Worked offset: button is 0x7F020042, and 0x42 is 66, which is also its distance in entries
     * from action_bar_button at 0x7F020000. The two agree only because no value between them is
     * skipped.
     */
    public final static int button = 0x7F020042;
    public final static int button_disabled = 0x7F020043;
    public final static int camera = 0x7F020044;
    public final static int cannotfind_catalog = 0x7F020045;
    public final static int cannotfind_library = 0x7F020046;
    public final static int cannotfind_messages = 0x7F020047;
    public final static int cannotfind_profiles = 0x7F020048;
    public final static int cannotfind_support = 0x7F020049;
    public final static int checkmark = 0x7F02004A;
    public final static int content_details_bottombar = 0x7F02004B;
    public final static int content_lib = 0x7F02004C;
    public final static int default_app = 0x7F02004D;
    public final static int default_company_image = 0x7F02004E;
    public final static int device_config = 0x7F02004F;
    public final static int device_icon = 0x7F020050;
    public final static int done = 0x7F020051;
    public final static int download_button = 0x7F020052;
    public final static int download_button_default = 0x7F020053;
    public final static int download_button_pressed = 0x7F020054;
    public final static int downloading = 0x7F020055;
    public final static int edit_text_ics = 0x7F020056;
    public final static int edittext = 0x7F020057;
    public final static int empty_indicator = 0x7F020058;
    public final static int enroll_background_tile = 0x7F020059;
    public final static int enrollment_button = 0x7F02005A;
    public final static int enrollment_button_default = 0x7F02005B;
    public final static int enrollment_button_disabled = 0x7F02005C;
    public final static int enrollment_button_pressed = 0x7F02005D;
    public final static int error = 0x7F02005E;
    public final static int error_triangle = 0x7F02005F;
    public final static int expired_button = 0x7F020060;
    public final static int expired_button_default = 0x7F020061;
    public final static int filtered = 0x7F020062;
    public final static int flat_button = 0x7F020063;
    public final static int flat_button_default = 0x7F020064;
    public final static int flat_button_pressed = 0x7F020065;
    public final static int gear = 0x7F020066;
    public final static int gears = 0x7F020067;
    public final static int grey_badge = 0x7F020068;
    public final static int horizontal_line_divider = 0x7F020069;
    public final static int ic_back = 0x7F02006A;
    public final static int ic_go_subdialog = 0x7F02006B;
    public final static int ic_info_button = 0x7F02006C;
    public final static int ic_lock_lock = 0x7F02006D;
    public final static int ic_menu = 0x7F02006E;
    public final static int ic_menu_info_details = 0x7F02006F;
    public final static int ic_notification = 0x7F020070;
    public final static int ic_scanner = 0x7F020071;
    public final static int ic_search = 0x7F020072;
    public final static int ic_settings = 0x7F020073;
    public final static int ic_trashcan = 0x7F020074;
    public final static int ic_versions = 0x7F020075;
    /**
     * The wifi_lock and plain wifi sets each hold four consecutive values, 0x76 to 0x79 and 0x7A
     * to 0x7D. The numeric suffix rises in step with the id, so level n of the plain set equals
     * ic_wifi_signal_1 + n - 1 for n from 1 to 4.
     */
    public final static int ic_wifi_lock_signal_1 = 0x7F020076;
    public final static int ic_wifi_lock_signal_2 = 0x7F020077;
    public final static int ic_wifi_lock_signal_3 = 0x7F020078;
    public final static int ic_wifi_lock_signal_4 = 0x7F020079;
    public final static int ic_wifi_signal_1 = 0x7F02007A;
    public final static int ic_wifi_signal_2 = 0x7F02007B;
    public final static int ic_wifi_signal_3 = 0x7F02007C;
    public final static int ic_wifi_signal_4 = 0x7F02007D;
    /**
     * icon at 0x7F02007E is offset 126 of the lowercase run. Longer names that begin with icon
     * sort after it and start at 0x7F.
     */
    public final static int icon = 0x7F02007E;
    public final static int icon_android_message_error = 0x7F02007F;
    public final static int icon_android_message_exclamation = 0x7F020080;
    public final static int icon_android_message_info = 0x7F020081;
    public final static int icon_android_message_question = 0x7F020082;
    public final static int icon_connection_status_normal = 0x7F020083;
    public final static int icon_connection_status_selected = 0x7F020084;
    public final static int icon_evenlog_error = 0x7F020085;
    public final static int icon_evenlog_info = 0x7F020086;
    public final static int icon_evenlog_warning = 0x7F020087;
    public final static int icon_event_log_normal = 0x7F020088;
    public final static int icon_event_log_selected = 0x7F020089;
    public final static int img_about = 0x7F02008A;
    public final static int installerlogo = 0x7F02008B;
    public final static int list_divider_holo_light = 0x7F02008C;
    public final static int list_horizontal_divider = 0x7F02008D;
    public final static int list_vertical_divider = 0x7F02008E;
    /**
     * main_anim_1 to main_anim_8 hold eight consecutive ids, 0x8F to 0x96. The nth is main_anim_1
     * + n - 1; for example, n = 5 gives 0x7F02008F + 4 = 0x7F020093, which is main_anim_5. This
     * holds only while nothing is inserted between them.
     */
    public final static int main_anim_1 = 0x7F02008F;
    public final static int main_anim_2 = 0x7F020090;
    public final static int main_anim_3 = 0x7F020091;
    public final static int main_anim_4 = 0x7F020092;
    public final static int main_anim_5 = 0x7F020093;
    public final static int main_anim_6 = 0x7F020094;
    public final static int main_anim_7 = 0x7F020095;
    public final static int main_anim_8 = 0x7F020096;
    public final static int mcinstaller = 0x7F020097;
    public final static int menu_line_separator = 0x7F020098;
    public final static int menu_list_item_selection_indicator = 0x7F020099;
    public final static int message_center = 0x7F02009A;
    public final static int message_paper = 0x7F02009B;
    public final static int mobicontrol = 0x7F02009C;
    public final static int mobicontrol_header = 0x7F02009D;
    public final static int mobicontrollogo = 0x7F02009E;
    public final static int open_button_green = 0x7F02009F;
    public final static int open_button_green_default = 0x7F0200A0;
    public final static int open_button_green_pressed = 0x7F0200A1;
    public final static int open_button_red = 0x7F0200A2;
    public final static int open_button_red_default = 0x7F0200A3;
    public final static int open_button_red_pressed = 0x7F0200A4;
    /**
     * The progress_ names take 0xA5 to 0xAF. Dark and light variants alternate as alphabetical
     * order places them, rather than being grouped by suffix.
     */
    public final static int progress_bg_dark = 0x7F0200A5;
    public final static int progress_bg_light = 0x7F0200A6;
    public final static int progress_drawable = 0x7F0200A7;
    public final static int progress_horizontal_dark = 0x7F0200A8;
    public final static int progress_horizontal_light = 0x7F0200A9;
    public final static int progress_indeterminate_horizontal_holo = 0x7F0200AA;
    public final static int progress_primary_dark = 0x7F0200AB;
    public final static int progress_primary_holo_light = 0x7F0200AC;
    public final static int progress_primary_light = 0x7F0200AD;
    public final static int progress_secondary_dark = 0x7F0200AE;
    public final static int progress_secondary_light = 0x7F0200AF;
    /**
     * The same stepping applies to progressbar_indeterminate_holo1 to 8 at 0xB0 to 0xB7 and
     * thin_progressbar_indeterminate_holo1 to 8 at 0xCE to 0xD5. The unnumbered
     * progress_indeterminate_horizontal_holo and thin_progress_indeterminate_horizontal_holo sort
     * ahead of their numbered sets.
     */
    public final static int progressbar_indeterminate_holo1 = 0x7F0200B0;
    public final static int progressbar_indeterminate_holo2 = 0x7F0200B1;
    public final static int progressbar_indeterminate_holo3 = 0x7F0200B2;
    public final static int progressbar_indeterminate_holo4 = 0x7F0200B3;
    public final static int progressbar_indeterminate_holo5 = 0x7F0200B4;
    public final static int progressbar_indeterminate_holo6 = 0x7F0200B5;
    public final static int progressbar_indeterminate_holo7 = 0x7F0200B6;
    public final static int progressbar_indeterminate_holo8 = 0x7F0200B7;
    public final static int queued = 0x7F0200B8;
    public final static int red_badge = 0x7F0200B9;
    public final static int red_sash = 0x7F0200BA;
    public final static int round_border = 0x7F0200BB;
    /**
     * scaner and scanner are separate fields with separate ids, 0xBC and 0xBD, and slider_scaner
     * is separate again at 0xC5. Each must be referenced by its exact name to get its own id.
     */
    public final static int scaner = 0x7F0200BC;
    public final static int scanner = 0x7F0200BD;
    public final static int scanner_button = 0x7F0200BE;
    public final static int scanner_pressed = 0x7F0200BF;
    public final static int slider_camera = 0x7F0200C0;
    public final static int slider_off = 0x7F0200C1;
    public final static int slider_off_v = 0x7F0200C2;
    public final static int slider_on = 0x7F0200C3;
    public final static int slider_on_v = 0x7F0200C4;
    public final static int slider_scaner = 0x7F0200C5;
    public final static int soti = 0x7F0200C6;
    public final static int support = 0x7F0200C7;
    public final static int textfield_activated_holo_light = 0x7F0200C8;
    public final static int textfield_default_holo_light = 0x7F0200C9;
    public final static int textfield_disabled_focused_holo_light = 0x7F0200CA;
    public final static int textfield_disabled_holo_light = 0x7F0200CB;
    public final static int textfield_focused_holo_light = 0x7F0200CC;
    public final static int thin_progress_indeterminate_horizontal_holo = 0x7F0200CD;
    public final static int thin_progressbar_indeterminate_holo1 = 0x7F0200CE;
    public final static int thin_progressbar_indeterminate_holo2 = 0x7F0200CF;
    public final static int thin_progressbar_indeterminate_holo3 = 0x7F0200D0;
    public final static int thin_progressbar_indeterminate_holo4 = 0x7F0200D1;
    public final static int thin_progressbar_indeterminate_holo5 = 0x7F0200D2;
    public final static int thin_progressbar_indeterminate_holo6 = 0x7F0200D3;
    public final static int thin_progressbar_indeterminate_holo7 = 0x7F0200D4;
    public final static int thin_progressbar_indeterminate_holo8 = 0x7F0200D5;
    /**
     * The toogle_ names take 0xD6 to 0xD9, just ahead of the final lowercase entry.
     */
    public final static int toogle_btn = 0x7F0200D6;
    public final static int toogle_btn_vertical = 0x7F0200D7;
    public final static int toogle_drawable = 0x7F0200D8;
    public final static int toogle_drawable_vertical = 0x7F0200D9;
    /**
     * Last lowercase entry, at 0x7F0200DA (offset 218), making 219 lowercase fields from 0x00 to
     * 0xDA. With the four capitalized fields, that gives the 223 constants the class declares.
     */
    public final static int unknown_market_enable = 0x7F0200DA;
}
