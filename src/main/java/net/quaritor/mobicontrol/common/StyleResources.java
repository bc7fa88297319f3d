/*
 * Holds a flat table of named int values, one public static field per name, with no methods and no
 * instance state. Callers read a value by naming the field, for example
 * StyleResources.MobiControl_Button; nothing in the class computes, checks or groups the values.
 * The fields are not final, so each read goes to the field at run time instead of being copied
 * into the caller, and an assignment anywhere in the same class loader changes the value that all
 * later readers see.
 */
package net.quaritor.mobicontrol.common;

/**
 * The class is final but declares no constructor, so Java gives it an implicit public no-argument
 * constructor; an instance carries nothing, and all use goes through the static fields.
 */
public final class StyleResources {

	/**
	 * Because these fields lack final, none of them is a constant expression: they cannot be used
	 * as switch case labels or annotation values, so code that branches on them has to compare
	 * with if statements.
	 */
	public static int CustomTheme = 2131558544;
	/**
	 * These five fields share a prefix and differ only in the last segment (Active, Complete,
	 * Error, Idle, Item); the MobiScan_KickOff_TextAppearance fields further down repeat the same
	 * five suffixes, so code that picks one by suffix finds a matching name under either prefix.
	 */
	public static int KickOff_TextAppearance_Active = 2131558537;
	public static int KickOff_TextAppearance_Complete = 2131558538;
	public static int KickOff_TextAppearance_Error = 2131558539;
	public static int KickOff_TextAppearance_Idle = 2131558536;
	public static int KickOff_TextAppearance_Item = 2131558535;
	/**
	 * The prefixes KickOff and Kickoff differ only in letter case and both are in use; Java names
	 * are case-sensitive, so a reference must match the exact spelling, and the two groups hold
	 * different values.
	 */
	public static int Kickoff_TextAppearance = 2131558531;
	public static int Kickoff_TextAppearance_Medium = 2131558534;
	public static int Kickoff_TextAppearance_Small = 2131558533;
	/**
	 * Declaration order does not follow numeric order: this field holds the smallest value in the
	 * table yet sits among much larger ones, so where a new field goes in the list has no effect
	 * on its value or on any other field.
	 */
	public static int Kickoff_TextAppearance_Title = 2131558400;
	public static int Kickoff_TextView = 2131558532;
	public static int MobiControl = 2131558520;
	public static int MobiControl_Action_Subtitle_TextAppearance = 2131558407;
	public static int MobiControl_Action_Title_TextAppearance = 2131558406;
	public static int MobiControl_ActionBar_Button = 2131558516;
	public static int MobiControl_ActionBar_EditText = 2131558514;
	public static int MobiControl_AppCatalog_App_Icon = 2131558511;
	public static int MobiControl_AppCatalog_Button = 2131558512;
	public static int MobiControl_AppCatalog_List_Row = 2131558510;
	public static int MobiControl_Button = 2131558409;
	public static int MobiControl_CheckBox = 2131558408;
	/**
	 * Names are built from underscore-separated segments, each one narrowing the one before, as in
	 * MobiControl_Content_SmallBar and MobiControl_Content_SmallBar_TextAppearance; the longer
	 * name is a field of its own, and reading it does not involve the shorter one.
	 */
	public static int MobiControl_Content_BottomBar_Text_TextAppearance = 2131558429;
	public static int MobiControl_Content_File_ProgressBar = 2131558425;
	public static int MobiControl_Content_FileDetails_TextAppearance = 2131558421;
	public static int MobiControl_Content_FileName_TextAppearance = 2131558420;
	public static int MobiControl_Content_SmallBar = 2131558431;
	public static int MobiControl_Content_SmallBar_TextAppearance = 2131558430;
	public static int MobiControl_Content_Versions_DateText = 2131558427;
	public static int MobiControl_Content_Versions_RadioButton = 2131558426;
	public static int MobiControl_Content_Versions_VersionText = 2131558428;
	public static int MobiControl_ContentManagement = 2131558526;
	public static int MobiControl_ContentManagement_BottomBar = 2131558506;
	public static int MobiControl_ContentManagement_BottomBar_ProgressBar = 2131558507;
	public static int MobiControl_ContentManagement_BottomBar_Text = 2131558509;
	public static int MobiControl_ContentManagement_BottomBar_VersionButton = 2131558508;
	public static int MobiControl_ContentManagement_Button = 2131558501;
	public static int MobiControl_ContentManagement_Button_Download = 2131558503;
	public static int MobiControl_ContentManagement_Button_Expired = 2131558504;
	public static int MobiControl_ContentManagement_Button_Open = 2131558502;
	/**
	 * MobiControl_ContentManagement_Details, MobiControl_Details and MobiControl_Profiles_Details
	 * are three separate fields with three different values, so changing one leaves the others as
	 * they are.
	 */
	public static int MobiControl_ContentManagement_Details = 2131558529;
	public static int MobiControl_ContentManagement_DocumentIcon = 2131558496;
	public static int MobiControl_ContentManagement_DocumentName = 2131558494;
	public static int MobiControl_ContentManagement_DocumentName_TextAppearance = 2131558422;
	public static int MobiControl_ContentManagement_File_Icon = 2131558498;
	public static int MobiControl_ContentManagement_Folder_Icon = 2131558499;
	public static int MobiControl_ContentManagement_Header_TextAppearance = 2131558424;
	public static int MobiControl_ContentManagement_List_Button = 2131558500;
	public static int MobiControl_ContentManagement_List_Row = 2131558497;
	public static int MobiControl_ContentManagement_ListView = 2131558505;
	public static int MobiControl_ContentManagement_Normal_TextAppearance = 2131558423;
	public static int MobiControl_ContentManagement_SmallBar_TextView = 2131558495;
	public static int MobiControl_Details = 2131558525;
	public static int MobiControl_Details_Description = 2131558513;
	public static int MobiControl_Details_DetailImage = 2131558418;
	public static int MobiControl_Details_DeviceIcon = 2131558493;
	public static int MobiControl_Details_ItemSeparator = 2131558519;
	public static int MobiControl_Details_Primary = 2131558416;
	public static int MobiControl_Details_Primary_TextAppearance = 2131558412;
	public static int MobiControl_Details_Secondary = 2131558417;
	public static int MobiControl_Details_Secondary_TextAppearance = 2131558413;
	/**
	 * Segments can stack to five levels, as in this NoData name; no lookup falls back from a
	 * longer name to a shorter one, so a caller that wants the plain Secondary_TextAppearance
	 * value must name that field.
	 */
	public static int MobiControl_Details_Secondary_TextAppearance_NoData = 2131558414;
	public static int MobiControl_Details_Section = 2131558415;
	public static int MobiControl_Details_Section_TextAppearance = 2131558411;
	public static int MobiControl_Details_SectionSeparator = 2131558518;
	/**
	 * MobiControl_Enroll_Button and MobiControl_Enrollment_Button are near twins with different
	 * values, as MobiControl_Profile_ListView is beside the MobiControl_Profiles group, so check
	 * the exact name before reusing one.
	 */
	public static int MobiControl_Enroll_Button = 2131558517;
	public static int MobiControl_Enrollment = 2131558521;
	public static int MobiControl_Enrollment_Button = 2131558436;
	public static int MobiControl_Enrollment_Button_TextAppearance = 2131558440;
	public static int MobiControl_Enrollment_Editor = 2131558435;
	public static int MobiControl_Enrollment_Editor_TextAppearance = 2131558439;
	public static int MobiControl_Enrollment_Logo = 2131558432;
	public static int MobiControl_Enrollment_ScanButton = 2131558437;
	public static int MobiControl_Enrollment_Separator = 2131558433;
	public static int MobiControl_Enrollment_Text = 2131558434;
	public static int MobiControl_Enrollment_Text_TextAppearance = 2131558438;
	public static int MobiControl_EventLog_Date = 2131558487;
	public static int MobiControl_EventLog_Message = 2131558488;
	public static int MobiControl_List_Button = 2131558486;
	public static int MobiControl_List_Icon = 2131558485;
	public static int MobiControl_List_Primary_TextAppearance = 2131558402;
	public static int MobiControl_List_Row = 2131558484;
	public static int MobiControl_List_Secondary_TextAppearance = 2131558403;
	public static int MobiControl_ListFragment = 2131558523;
	public static int MobiControl_ListView = 2131558482;
	public static int MobiControl_ListView_Item = 2131558483;
	public static int MobiControl_Menu_TextAppearance = 2131558404;
	public static int MobiControl_Menu_TextAppearanceTitle = 2131558405;
	public static int MobiControl_Menu_TextView = 2131558481;
	public static int MobiControl_Menu_Title = 2131558515;
	public static int MobiControl_Message_Detail_Text = 2131558446;
	public static int MobiControl_Message_Detail_Title = 2131558447;
	public static int MobiControl_Message_Details_Date_TextAppearance = 2131558444;
	public static int MobiControl_Message_Details_Text_TextAppearance = 2131558443;
	public static int MobiControl_Message_List_Date = 2131558445;
	public static int MobiControl_Message_List_Date_TextAppearance = 2131558442;
	public static int MobiControl_Message_List_Row = 2131558448;
	public static int MobiControl_Message_List_Text = 2131558489;
	public static int MobiControl_Message_List_Text_TextAppearance = 2131558441;
	public static int MobiControl_MessageCenter = 2131558527;
	public static int MobiControl_MobiScan_ImgButton = 2131558556;
	public static int MobiControl_MobiScan_ProgressBar = 2131558558;
	public static int MobiControl_MobiScan_Toggle = 2131558557;
	public static int MobiControl_Profile_ListView = 2131558462;
	public static int MobiControl_Profiles = 2131558457;
	public static int MobiControl_Profiles_Details = 2131558530;
	public static int MobiControl_Profiles_Details_Button = 2131558475;
	public static int MobiControl_Profiles_Details_InstallButton = 2131558476;
	public static int MobiControl_Profiles_Details_ItemSeparator = 2131558461;
	public static int MobiControl_Profiles_Details_List_Name = 2131558470;
	public static int MobiControl_Profiles_Details_List_Name_TextAppearance = 2131558452;
	public static int MobiControl_Profiles_Details_List_Row = 2131558465;
	public static int MobiControl_Profiles_Details_List_Type = 2131558469;
	public static int MobiControl_Profiles_Details_List_Type_TextAppearance = 2131558451;
	public static int MobiControl_Profiles_Details_RemoveButton = 2131558477;
	public static int MobiControl_Profiles_Details_SectionSeparator = 2131558478;
	public static int MobiControl_Profiles_Details_Table_Name_TextAppearance = 2131558455;
	public static int MobiControl_Profiles_Details_Table_Title = 2131558472;
	public static int MobiControl_Profiles_Details_Table_Value = 2131558473;
	public static int MobiControl_Profiles_Details_Table_Value_TextAppearance = 2131558456;
	public static int MobiControl_Profiles_Details_TableRow = 2131558471;
	public static int MobiControl_Profiles_Details_Title = 2131558474;
	public static int MobiControl_Profiles_Details_Title_TextAppearance = 2131558454;
	public static int MobiControl_Profiles_ItemSeparator = 2131558460;
	public static int MobiControl_Profiles_List_Data_Row = 2131558464;
	public static int MobiControl_Profiles_List_Header = 2131558467;
	public static int MobiControl_Profiles_List_Header_TextAppearance = 2131558453;
	public static int MobiControl_Profiles_List_Name = 2131558466;
	public static int MobiControl_Profiles_List_Name_TextAppearance = 2131558449;
	public static int MobiControl_Profiles_List_Row = 2131558463;
	public static int MobiControl_Profiles_List_Status = 2131558468;
	public static int MobiControl_Profiles_List_Status_TextAppearance = 2131558450;
	public static int MobiControl_Profiles_SectionSeparator = 2131558458;
	public static int MobiControl_Profiles_SectionSeparator_Thin = 2131558459;
	public static int MobiControl_ProgressBar_Horizontal = 2131558410;
	public static int MobiControl_Splash = 2131558522;
	public static int MobiControl_Support = 2131558528;
	public static int MobiControl_Support_CompanyImage = 2131558492;
	public static int MobiControl_Support_CompanyName = 2131558491;
	public static int MobiControl_Support_CompanyName_TextAppearance = 2131558419;
	public static int MobiControl_Support_Secondary = 2131558490;
	public static int MobiControl_TextAppearance = 2131558401;
	public static int MobiControl_TextView = 2131558480;
	/**
	 * The MobiScan group mirrors the Kickoff group name by name (TextAppearance, Medium, Title,
	 * TextView and the five KickOff suffixes) with its own values, so one set can stand in for the
	 * other by changing only the prefix; Kickoff_TextAppearance_Small has no MobiScan counterpart.
	 */
	public static int MobiScan_KickOff_TextAppearance_Active = 2131558553;
	public static int MobiScan_KickOff_TextAppearance_Complete = 2131558554;
	public static int MobiScan_KickOff_TextAppearance_Error = 2131558555;
	public static int MobiScan_KickOff_TextAppearance_Idle = 2131558552;
	public static int MobiScan_KickOff_TextAppearance_Item = 2131558551;
	public static int MobiScan_TextAppearance = 2131558548;
	public static int MobiScan_TextAppearance_Medium = 2131558550;
	public static int MobiScan_TextAppearance_Title = 2131558547;
	public static int MobiScan_TextView = 2131558549;
	public static int Theme_MobiControl = 2131558524;
	public static int Theme_Transparent = 2131558546;
	public static int Widget_Button_Transparent = 2131558479;
	/**
	 * The last five names break the capitalized pattern by starting in lower case;
	 * general_activity has two longer variants that add no_animation and fullscreen, while
	 * mobiscan_activity_no_animation has no plain form.
	 */
	public static int general_activity = 2131558540;
	public static int general_activity_no_animation = 2131558541;
	public static int general_activity_no_animation_fullscreen = 2131558543;
	public static int mobiscan_activity_no_animation = 2131558542;
	public static int tableNameCell = 2131558545;
}
