package net.quaritor.mobiscan.ui;

/**
 * Resources (all types) in color namespace.
 */
public final class ColorResources
{
	/*   0x7f070000 */	public static int	ListViewBackground	= 2131165184;
	/*   0x7f070001 */	public static int	GlobalBackground	= 2131165185;
	/*   0x7f070003 */	public static int	TitleText	= 2131165187;
	/*   0x7f070004 */	public static int	MenuSectionTitle	= 2131165188;
	/*   0x7f070005 */	public static int	StandardText	= 2131165189;
	/*   0x7f070006 */	public static int	DeviceDetailsHighlight	= 2131165190;
	/*   0x7f070007 */	public static int	DocumentPortalHeader	= 2131165191;
	/*   0x7f070008 */	public static int	GreySupportSectionText	= 2131165192;
	/*   0x7f070009 */	public static int	AppCatalogTabBackground	= 2131165193;
	/*   0x7f07000a */	public static int	AppCatalogMandatoryTextColor	= 2131165194;
	/*   0x7f07001f */	public static int	action_bar_end	= 2131165215;
	/*   0x7f070020 */	public static int	action_bar_start	= 2131165216;
	/*   0x7f070021 */	public static int	action_bar_button_press	= 2131165217;
	/*   0x7f07002b */	public static int	bottom_bar_bottom	= 2131165227;
	/*   0x7f07002a */	public static int	bottom_bar_center	= 2131165226;

	/*   0x7f070035 */	public static int	disabled_button_bottom	= 2131165237;
	/*   0x7f070036 */	public static int	disabled_button_boundary	= 2131165238;
	/*   0x7f070034 */	public static int	disabled_button_top	= 2131165236;
	/*   0x7f07002f */	public static int	document_expiring_date	= 2131165231;
	/*   0x7f070041 */	public static int	expired_button_bottom	= 2131165249;
	/*   0x7f070042 */	public static int	expired_button_boundary	= 2131165250;
	/*   0x7f070040 */	public static int	expired_button_top	= 2131165248;
	/*   0x7f070029 */	public static int	bottom_bar_top	= 2131165225;
	/*   0x7f07002c */	public static int	flat_button_normal	= 2131165228;
	/*   0x7f07002d */	public static int	flat_button_pressed	= 2131165229;
	/*   0x7f07003e */	public static int	download_button_bottom	= 2131165246;
	/*   0x7f07003f */	public static int	download_button_boundary	= 2131165247;
	/*   0x7f07003d */	public static int	download_button_top	= 2131165245;
	/*   0x7f070043 */	public static int	enroll_button_color	= 2131165251;
	/*   0x7f070044 */	public static int	enroll_button_color_pressed	= 2131165252;
	/*   0x7f070002 */	public static int	global_background	= 2131165186;
	/*   0x7f07001d */	public static int	light_gray	= 2131165213;
	/*   0x7f07001e */	public static int	lightest_gray	= 2131165214;
	/*   0x7f070014 */	public static int	default_text	= 2131165204;
	/*   0x7f070015 */	public static int	empty_background	= 2131165205;
	/*   0x7f070016 */	public static int	highlighted_primary	= 2131165206;
	/*   0x7f070031 */	public static int	message_list_date	= 2131165233;
	/*   0x7f070030 */	public static int	message_list_text	= 2131165232;
	/*   0x7f070032 */	public static int	message_details_text	= 2131165234;
	/*   0x7f070033 */	public static int	message_details_date	= 2131165235;
	/*   0x7f070038 */	public static int	open_button_green_bottom	= 2131165240;
	/*   0x7f070039 */	public static int	open_button_green_boundary	= 2131165241;
	/*   0x7f070037 */	public static int	open_button_green_top	= 2131165239;
	/*   0x7f07003b */	public static int	open_button_red_bottom	= 2131165243;
	/*   0x7f07003c */	public static int	open_button_red_boundary	= 2131165244;
	/*   0x7f07003a */	public static int	open_button_red_top	= 2131165242;
	/*   0x7f07002e */	public static int	sash_text_color	= 2131165230;
	/*   0x7f070062 */	public static int	contents_text	= 2131165282;
	/*   0x7f070063 */	public static int	encode_view	= 2131165283;
	/*   0x7f070064 */	public static int	help_button_view	= 2131165284;

	/*   0x7f070065 */	public static int	help_view	= 2131165285;
	/*   0x7f070066 */	public static int	possible_result_points	= 2131165286;
	/*   0x7f070067 */	public static int	result_image_border	= 2131165287;
	/*   0x7f070068 */	public static int	result_minor_text	= 2131165288;
	/*   0x7f070069 */	public static int	result_points	= 2131165289;
	/*   0x7f07006a */	public static int	result_text	= 2131165290;
	/*   0x7f07006b */	public static int	result_view	= 2131165291;

	/*   0x7f070074 */	public static int	result_pane	= 2131165300;

	/*   0x7f070075 */	public static int	viewfinder_frame	= 2131165301;
	/*   0x7f070076 */	public static int	viewfinder_laser	= 2131165302;
	/*   0x7f070077 */	public static int	viewfinder_laser2d	= 2131165303;
	/*   0x7f070078 */	public static int	viewfinder_mask	= 2131165304;
	/*   0x7f07006c */	public static int	sbc_header_text	= 2131165292;
	/*   0x7f07006d */	public static int	sbc_header_view	= 2131165293;
	/*   0x7f07006e */	public static int	sbc_list_item	= 2131165294;
	/*   0x7f07006f */	public static int	sbc_layout_view	= 2131165295;
	/*   0x7f070070 */	public static int	sbc_page_number_text	= 2131165296;
	/*   0x7f070071 */	public static int	sbc_snippet_text	= 2131165297;
	/*   0x7f070072 */	public static int	share_text	= 2131165298;
	/*   0x7f070073 */	public static int	status_view	= 2131165299;
	/*   0x7f07000c */	public static int	AppCatalogButtonGradientBottom	= 2131165196;
	/*   0x7f07000b */	public static int	AppCatalogButtonGradientTop	= 2131165195;
	/*   0x7f07000d */	public static int	AppCatalogButtonText	= 2131165197;
	/*   0x7f070047 */	public static int	appcatalog_tab_text_color	= 2131165255;
	/*   0x7f07007b */	public static int	status_success	= 2131165307;
	/*   0x7f07007c */	public static int	status_failure	= 2131165308;
	/*   0x7f070046 */	public static int	ListViewBorder	= 2131165254;
	/*   0x7f070023 */	public static int	action_bar_divider_bottom	= 2131165219;
	/*   0x7f070022 */	public static int	action_bar_divider_top	= 2131165218;
	/*   0x7f070010 */	public static int	settings_splitter_color	= 2131165200;
	/*   0x7f070054 */	public static int	kickoff_item_complete	= 2131165268;
	/*   0x7f070053 */	public static int	kickoff_item_idle	= 2131165267;
	/*   0x7f070051 */	public static int	holo_blue_bright	= 2131165265;
	/*   0x7f070048 */	public static int	holo_blue_light	= 2131165256;
	/*   0x7f070050 */	public static int	holo_orange_dark	= 2131165264;
	/*   0x7f070055 */	public static int	kickoff_item_active	= 2131165269;
	/*   0x7f07004e */	public static int	holo_purple	= 2131165262;
	/*   0x7f070056 */	public static int	kickoff_item_failed	= 2131165270;
	/*   0x7f070057 */	public static int	progress_bar_blue	= 2131165271;
	/*   0x7f070058 */	public static int	kickoff_retry_button_normal	= 2131165272;
	/*   0x7f070059 */	public static int	kickoff_retry_button_pressed	= 2131165273;
	/*   0x7f07004c */	public static int	holo_green_dark	= 2131165260;
	/*   0x7f07005a */	public static int	kickoff_retry_button_focused	= 2131165274;
	/*   0x7f07004b */	public static int	holo_blue_dark	= 2131165259;
	/*   0x7f070049 */	public static int	holo_green_light	= 2131165257;
	/*   0x7f07004a */	public static int	holo_red_light	= 2131165258;

	/*   0x7f070052 */	public static int	status_text	= 2131165266;
	/*   0x7f07004d */	public static int	holo_red_dark	= 2131165261;
	/*   0x7f07001c */	public static int	gray	= 2131165212;
	/*   0x7f070012 */	public static int	black	= 2131165202;
	/*   0x7f070011 */	public static int	white	= 2131165201;
	/*   0x7f07000f */	public static int	solid_color	= 2131165199;
	/*   0x7f07001a */	public static int	search_text	= 2131165210;
	/*   0x7f07001b */	public static int	search_hint	= 2131165211;

	/*   0x7f070017 */	public static int	splash_bg_start_color	= 2131165207;
	/*   0x7f070018 */	public static int	splash_bg_end_color	= 2131165208;
	/*   0x7f070019 */	public static int	pull_to_refresh_color	= 2131165209;
	/*   0x7f070045 */	public static int	yellow	= 2131165253;
	/*   0x7f07000e */	public static int	translucentblue	= 2131165198;
	/*   0x7f070013 */	public static int	transparent	= 2131165203;
	/*   0x7f07007a */	public static int	camera_text_background	= 2131165306;
	/*   0x7f070024 */	public static int	details_primary	= 2131165220;
	/*   0x7f070025 */	public static int	details_secondary	= 2131165221;
	/*   0x7f070026 */	public static int	details_secondary_bad	= 2131165222;
	/*   0x7f070028 */	public static int	details_secondary_good	= 2131165224;
	/*   0x7f070027 */	public static int	details_secondary_soso	= 2131165223;
	/*   0x7f07004f */	public static int	holo_orange_light	= 2131165263;
	/*   0x7f070060 */	public static int	profile_details_name	= 2131165280;
	/*   0x7f070061 */	public static int	profile_details_value	= 2131165281;
	/*   0x7f07005f */	public static int	profile_list_header	= 2131165279;
	/*   0x7f07005d */	public static int	profile_list_name	= 2131165277;
	/*   0x7f07005e */	public static int	profile_list_status	= 2131165278;
	/*   0x7f07005b */	public static int	pull_to_refresh_color_light	= 2131165275;
	/*   0x7f07005c */	public static int	pull_to_refresh_text_color_light	= 2131165276;
	/*   0x7f070079 */	public static int	result_text_shadow	= 2131165305;
}
