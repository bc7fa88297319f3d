/*
 * Holds public static final int constants, one per name, declared in name order with capitalised
 * names first rather than in value order. As compile-time constants, javac copies each value into
 * the code that reads it, so a changed value only reaches callers once they are recompiled. The
 * class has only fields and declares no constructor, so the default public one applies.
 */
package net.quaritor.mobicontrol.resources;

public final class Color2 {
    /**
     * Values do not follow declaration order: this Bottom entry is 2131165196 while Top, declared
     * next, is 2131165195, so look a value up by its name and never by position.
     */
    public static final int AppCatalogButtonGradientBottom = 2131165196;

    public static final int AppCatalogButtonGradientTop = 2131165195;

    public static final int AppCatalogButtonText = 2131165197;

    public static final int AppCatalogMandatoryTextColor = 2131165194;

    public static final int AppCatalogTabBackground = 2131165193;

    public static final int DeviceDetailsHighlight = 2131165190;

    public static final int DocumentPortalHeader = 2131165191;

    /**
     * GlobalBackground and global_background further down are separate constants with different
     * values, 2131165185 and 2131165186; changing one leaves the other as it was.
     */
    public static final int GlobalBackground = 2131165185;

    public static final int GreySupportSectionText = 2131165192;

    public static final int ListViewBackground = 2131165184;

    public static final int ListViewBorder = 2131165254;

    public static final int MenuSectionTitle = 2131165188;

    public static final int StandardText = 2131165189;

    public static final int TitleText = 2131165187;

    /**
     * Entries that share a prefix, like these five action_bar ones, are still unrelated ints to
     * the compiler; renaming or removing one breaks only the code that names it.
     */
    public static final int action_bar_button_press = 2131165217;

    public static final int action_bar_divider_bottom = 2131165219;

    public static final int action_bar_divider_top = 2131165218;

    public static final int action_bar_end = 2131165215;

    public static final int action_bar_start = 2131165216;

    public static final int appcatalog_tab_text_color = 2131165255;

    public static final int black = 2131165202;

    public static final int bottom_bar_bottom = 2131165227;

    public static final int bottom_bar_center = 2131165226;

    public static final int bottom_bar_top = 2131165225;

    public static final int camera_text_background = 2131165306;

    public static final int contents_text = 2131165282;

    public static final int default_text = 2131165204;

    public static final int details_primary = 2131165220;

    public static final int details_secondary = 2131165221;

    /**
     * Name order puts bad, good and soso here, but their values run bad 2131165222, soso
     * 2131165223, good 2131165224.
     */
    public static final int details_secondary_bad = 2131165222;

    public static final int details_secondary_good = 2131165224;

    public static final int details_secondary_soso = 2131165223;

    /**
     * Disabled, download, expired and the two open_button groups each come as top, bottom and
     * boundary entries, and each of the three is set on its own.
     */
    public static final int disabled_button_bottom = 2131165237;

    public static final int disabled_button_boundary = 2131165238;

    public static final int disabled_button_top = 2131165236;

    public static final int document_expiring_date = 2131165231;

    public static final int download_button_bottom = 2131165246;

    public static final int download_button_boundary = 2131165247;

    public static final int download_button_top = 2131165245;

    public static final int empty_background = 2131165205;

    public static final int encode_view = 2131165283;

    public static final int enroll_button_color = 2131165251;

    public static final int enroll_button_color_pressed = 2131165252;

    public static final int expired_button_bottom = 2131165249;

    public static final int expired_button_boundary = 2131165250;

    public static final int expired_button_top = 2131165248;

    public static final int flat_button_normal = 2131165228;

    public static final int flat_button_pressed = 2131165229;

    public static final int global_background = 2131165186;

    public static final int gray = 2131165212;

    public static final int help_button_view = 2131165284;

    public static final int help_view = 2131165285;

    public static final int highlighted_primary = 2131165206;

    /**
     * The ten holo entries are not numbered by hue: holo_blue_light is 2131165256 while
     * holo_blue_bright is 2131165265.
     */
    public static final int holo_blue_bright = 2131165265;

    public static final int holo_blue_dark = 2131165259;

    public static final int holo_blue_light = 2131165256;

    public static final int holo_green_dark = 2131165260;

    public static final int holo_green_light = 2131165257;

    public static final int holo_orange_dark = 2131165264;

    public static final int holo_orange_light = 2131165263;

    public static final int holo_purple = 2131165262;

    public static final int holo_red_dark = 2131165261;

    public static final int holo_red_light = 2131165258;

    public static final int kickoff_item_active = 2131165269;

    public static final int kickoff_item_complete = 2131165268;

    public static final int kickoff_item_failed = 2131165270;

    public static final int kickoff_item_idle = 2131165267;

    public static final int kickoff_retry_button_focused = 2131165274;

    public static final int kickoff_retry_button_normal = 2131165272;

    public static final int kickoff_retry_button_pressed = 2131165273;

    /**
     * gray, light_gray and lightest_gray hold the consecutive values 2131165212 to 2131165214,
     * though they are declared apart.
     */
    public static final int light_gray = 2131165213;

    public static final int lightest_gray = 2131165214;

    public static final int message_details_date = 2131165235;

    public static final int message_details_text = 2131165234;

    public static final int message_list_date = 2131165233;

    public static final int message_list_text = 2131165232;

    public static final int open_button_green_bottom = 2131165240;

    public static final int open_button_green_boundary = 2131165241;

    public static final int open_button_green_top = 2131165239;

    public static final int open_button_red_bottom = 2131165243;

    public static final int open_button_red_boundary = 2131165244;

    public static final int open_button_red_top = 2131165242;

    public static final int possible_result_points = 2131165286;

    public static final int profile_details_name = 2131165280;

    public static final int profile_details_value = 2131165281;

    public static final int profile_list_header = 2131165279;

    public static final int profile_list_name = 2131165277;

    public static final int profile_list_status = 2131165278;

    public static final int progress_bar_blue = 2131165271;

    public static final int pull_to_refresh_color = 2131165209;

    public static final int pull_to_refresh_color_light = 2131165275;

    public static final int pull_to_refresh_text_color_light = 2131165276;

    public static final int result_image_border = 2131165287;

    public static final int result_minor_text = 2131165288;

    public static final int result_pane = 2131165300;

    public static final int result_points = 2131165289;

    public static final int result_text = 2131165290;

    public static final int result_text_shadow = 2131165305;

    public static final int result_view = 2131165291;

    public static final int sash_text_color = 2131165230;

    public static final int sbc_header_text = 2131165292;

    public static final int sbc_header_view = 2131165293;

    public static final int sbc_layout_view = 2131165295;

    public static final int sbc_list_item = 2131165294;

    public static final int sbc_page_number_text = 2131165296;

    public static final int sbc_snippet_text = 2131165297;

    public static final int search_hint = 2131165211;

    public static final int search_text = 2131165210;

    public static final int settings_splitter_color = 2131165200;

    public static final int share_text = 2131165298;

    public static final int solid_color = 2131165199;

    public static final int splash_bg_end_color = 2131165208;

    public static final int splash_bg_start_color = 2131165207;

    /**
     * status_failure is 2131165308 and status_success 2131165307, so compare against the named
     * constant instead of relying on either value's position.
     */
    public static final int status_failure = 2131165308;

    public static final int status_success = 2131165307;

    public static final int status_text = 2131165266;

    public static final int status_view = 2131165299;

    public static final int translucentblue = 2131165198;

    public static final int transparent = 2131165203;

    public static final int viewfinder_frame = 2131165301;

    public static final int viewfinder_laser = 2131165302;

    public static final int viewfinder_laser2d = 2131165303;

    public static final int viewfinder_mask = 2131165304;

    public static final int white = 2131165201;

    public static final int yellow = 2131165253;
}
