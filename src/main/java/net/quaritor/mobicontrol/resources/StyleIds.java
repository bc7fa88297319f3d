/*
 * Holds 159 compile-time int identifiers and no behaviour: the final class only exposes public
 * static final fields for other code to read. The values fill the block 2131558400 through
 * 2131558558 with no gaps and no repeats, since 2131558558 − 2131558400 + 1 = 159 matches the
 * field count. Fields are sorted by name in character-code order, not by value, so the next unused
 * value cannot be read off the last line. Because each initializer is a constant expression,
 * callers compile the number into their own code, so a changed value takes effect there only after
 * those callers are recompiled.
 */
package net.quaritor.mobicontrol.resources;

/**
 * Declared final so it cannot be subclassed; since every member is static, no instance carries any
 * state.
 */
public final class StyleIds {
    /**
     * First by name but not by value: 2131558544 lies near the top of the block, beside 2131558545
     * on the last field and 2131558546 a few lines above it.
     */
    public static final int CustomTheme = 2131558544;
    /**
     * These five fields hold the consecutive values 2131558535 through 2131558539, with the Item
     * field lowest and the Error field highest.
     */
    public static final int KickOff_TextAppearance_Active = 2131558537;
    public static final int KickOff_TextAppearance_Complete = 2131558538;
    public static final int KickOff_TextAppearance_Error = 2131558539;
    public static final int KickOff_TextAppearance_Idle = 2131558536;
    public static final int KickOff_TextAppearance_Item = 2131558535;
    /**
     * These three fields and the TextView field below take 2131558531 to 2131558534, directly
     * under the five-field run above, while the Title field alone sits at the very bottom of the
     * block.
     */
    public static final int Kickoff_TextAppearance = 2131558531;
    public static final int Kickoff_TextAppearance_Medium = 2131558534;
    public static final int Kickoff_TextAppearance_Small = 2131558533;
    /**
     * Lowest value in the block, 2131558400; every other field here is larger by 1 to 158.
     */
    public static final int Kickoff_TextAppearance_Title = 2131558400;
    public static final int Kickoff_TextView = 2131558532;
    /**
     * 2131558520 through 2131558528 go to nine fields scattered by name, this one first among them
     * and the Theme field near the end among the last.
     */
    public static final int MobiControl = 2131558520;
    public static final int MobiControl_ActionBar_Button = 2131558516;
    public static final int MobiControl_ActionBar_EditText = 2131558514;
    /**
     * With the field below, 2131558406 and 2131558407, part of the low run 2131558400 to
     * 2131558410 that also takes fields from several groups further down.
     */
    public static final int MobiControl_Action_Subtitle_TextAppearance = 2131558407;
    public static final int MobiControl_Action_Title_TextAppearance = 2131558406;
    public static final int MobiControl_AppCatalog_App_Icon = 2131558511;
    public static final int MobiControl_AppCatalog_Button = 2131558512;
    public static final int MobiControl_AppCatalog_List_Row = 2131558510;
    public static final int MobiControl_Button = 2131558409;
    public static final int MobiControl_CheckBox = 2131558408;
    /**
     * Values for this name prefix are spread: 2131558526 here and 2131558529 a few lines down, the
     * next sixteen between 2131558494 and 2131558509, and three text-appearance fields at
     * 2131558422 to 2131558424.
     */
    public static final int MobiControl_ContentManagement = 2131558526;
    public static final int MobiControl_ContentManagement_BottomBar = 2131558506;
    public static final int MobiControl_ContentManagement_BottomBar_ProgressBar = 2131558507;
    public static final int MobiControl_ContentManagement_BottomBar_Text = 2131558509;
    public static final int MobiControl_ContentManagement_BottomBar_VersionButton = 2131558508;
    public static final int MobiControl_ContentManagement_Button = 2131558501;
    public static final int MobiControl_ContentManagement_Button_Download = 2131558503;
    public static final int MobiControl_ContentManagement_Button_Expired = 2131558504;
    public static final int MobiControl_ContentManagement_Button_Open = 2131558502;
    public static final int MobiControl_ContentManagement_Details = 2131558529;
    public static final int MobiControl_ContentManagement_DocumentIcon = 2131558496;
    public static final int MobiControl_ContentManagement_DocumentName = 2131558494;
    public static final int MobiControl_ContentManagement_DocumentName_TextAppearance = 2131558422;
    public static final int MobiControl_ContentManagement_File_Icon = 2131558498;
    public static final int MobiControl_ContentManagement_Folder_Icon = 2131558499;
    public static final int MobiControl_ContentManagement_Header_TextAppearance = 2131558424;
    public static final int MobiControl_ContentManagement_ListView = 2131558505;
    public static final int MobiControl_ContentManagement_List_Button = 2131558500;
    public static final int MobiControl_ContentManagement_List_Row = 2131558497;
    public static final int MobiControl_ContentManagement_Normal_TextAppearance = 2131558423;
    public static final int MobiControl_ContentManagement_SmallBar_TextView = 2131558495;
    /**
     * These nine fields take 2131558420, 2131558421 and 2131558425 through 2131558431; the gap
     * 2131558422 to 2131558424 belongs to fields above, so the two name groups interleave in
     * value.
     */
    public static final int MobiControl_Content_BottomBar_Text_TextAppearance = 2131558429;
    public static final int MobiControl_Content_FileDetails_TextAppearance = 2131558421;
    public static final int MobiControl_Content_FileName_TextAppearance = 2131558420;
    public static final int MobiControl_Content_File_ProgressBar = 2131558425;
    public static final int MobiControl_Content_SmallBar = 2131558431;
    public static final int MobiControl_Content_SmallBar_TextAppearance = 2131558430;
    public static final int MobiControl_Content_Versions_DateText = 2131558427;
    public static final int MobiControl_Content_Versions_RadioButton = 2131558426;
    public static final int MobiControl_Content_Versions_VersionText = 2131558428;
    public static final int MobiControl_Details = 2131558525;
    public static final int MobiControl_Details_Description = 2131558513;
    public static final int MobiControl_Details_DetailImage = 2131558418;
    public static final int MobiControl_Details_DeviceIcon = 2131558493;
    public static final int MobiControl_Details_ItemSeparator = 2131558519;
    /**
     * With the fields around it, this run covers 2131558411 through 2131558418 in an order unlike
     * the names: the Section text appearance is lowest and the DetailImage field highest.
     */
    public static final int MobiControl_Details_Primary = 2131558416;
    public static final int MobiControl_Details_Primary_TextAppearance = 2131558412;
    public static final int MobiControl_Details_Secondary = 2131558417;
    public static final int MobiControl_Details_Secondary_TextAppearance = 2131558413;
    public static final int MobiControl_Details_Secondary_TextAppearance_NoData = 2131558414;
    public static final int MobiControl_Details_Section = 2131558415;
    public static final int MobiControl_Details_SectionSeparator = 2131558518;
    public static final int MobiControl_Details_Section_TextAppearance = 2131558411;
    public static final int MobiControl_Enroll_Button = 2131558517;
    public static final int MobiControl_Enrollment = 2131558521;
    /**
     * The nine fields from here to the Text text-appearance field hold 2131558432 through
     * 2131558440 with no gaps, while the two fields just above lie far off at 2131558517 and
     * 2131558521.
     */
    public static final int MobiControl_Enrollment_Button = 2131558436;
    public static final int MobiControl_Enrollment_Button_TextAppearance = 2131558440;
    public static final int MobiControl_Enrollment_Editor = 2131558435;
    public static final int MobiControl_Enrollment_Editor_TextAppearance = 2131558439;
    public static final int MobiControl_Enrollment_Logo = 2131558432;
    public static final int MobiControl_Enrollment_ScanButton = 2131558437;
    public static final int MobiControl_Enrollment_Separator = 2131558433;
    public static final int MobiControl_Enrollment_Text = 2131558434;
    public static final int MobiControl_Enrollment_Text_TextAppearance = 2131558438;
    /**
     * These two hold 2131558487 and 2131558488, inside the gap-free run 2131558479 to 2131558493
     * that is shared with fields from several other name groups.
     */
    public static final int MobiControl_EventLog_Date = 2131558487;
    public static final int MobiControl_EventLog_Message = 2131558488;
    public static final int MobiControl_ListFragment = 2131558523;
    public static final int MobiControl_ListView = 2131558482;
    public static final int MobiControl_ListView_Item = 2131558483;
    public static final int MobiControl_List_Button = 2131558486;
    public static final int MobiControl_List_Icon = 2131558485;
    public static final int MobiControl_List_Primary_TextAppearance = 2131558402;
    public static final int MobiControl_List_Row = 2131558484;
    public static final int MobiControl_List_Secondary_TextAppearance = 2131558403;
    public static final int MobiControl_Menu_TextAppearance = 2131558404;
    public static final int MobiControl_Menu_TextAppearanceTitle = 2131558405;
    public static final int MobiControl_Menu_TextView = 2131558481;
    public static final int MobiControl_Menu_Title = 2131558515;
    public static final int MobiControl_MessageCenter = 2131558527;
    /**
     * Message fields use 2131558441 through 2131558448, except the list text field further down at
     * 2131558489.
     */
    public static final int MobiControl_Message_Detail_Text = 2131558446;
    public static final int MobiControl_Message_Detail_Title = 2131558447;
    public static final int MobiControl_Message_Details_Date_TextAppearance = 2131558444;
    public static final int MobiControl_Message_Details_Text_TextAppearance = 2131558443;
    public static final int MobiControl_Message_List_Date = 2131558445;
    public static final int MobiControl_Message_List_Date_TextAppearance = 2131558442;
    public static final int MobiControl_Message_List_Row = 2131558448;
    public static final int MobiControl_Message_List_Text = 2131558489;
    public static final int MobiControl_Message_List_Text_TextAppearance = 2131558441;
    /**
     * The three fields here hold the top of the block, 2131558556 to 2131558558, just above the
     * run 2131558547 to 2131558555 used by the nine differently prefixed fields near the end.
     */
    public static final int MobiControl_MobiScan_ImgButton = 2131558556;
    public static final int MobiControl_MobiScan_ProgressBar = 2131558558;
    public static final int MobiControl_MobiScan_Toggle = 2131558557;
    /**
     * Profile and Profiles fields take all thirty values 2131558449 through 2131558478, except the
     * Details field two lines down at 2131558530.
     */
    public static final int MobiControl_Profile_ListView = 2131558462;
    public static final int MobiControl_Profiles = 2131558457;
    public static final int MobiControl_Profiles_Details = 2131558530;
    public static final int MobiControl_Profiles_Details_Button = 2131558475;
    public static final int MobiControl_Profiles_Details_InstallButton = 2131558476;
    public static final int MobiControl_Profiles_Details_ItemSeparator = 2131558461;
    public static final int MobiControl_Profiles_Details_List_Name = 2131558470;
    public static final int MobiControl_Profiles_Details_List_Name_TextAppearance = 2131558452;
    public static final int MobiControl_Profiles_Details_List_Row = 2131558465;
    public static final int MobiControl_Profiles_Details_List_Type = 2131558469;
    public static final int MobiControl_Profiles_Details_List_Type_TextAppearance = 2131558451;
    public static final int MobiControl_Profiles_Details_RemoveButton = 2131558477;
    public static final int MobiControl_Profiles_Details_SectionSeparator = 2131558478;
    public static final int MobiControl_Profiles_Details_TableRow = 2131558471;
    public static final int MobiControl_Profiles_Details_Table_Name_TextAppearance = 2131558455;
    public static final int MobiControl_Profiles_Details_Table_Title = 2131558472;
    public static final int MobiControl_Profiles_Details_Table_Value = 2131558473;
    public static final int MobiControl_Profiles_Details_Table_Value_TextAppearance = 2131558456;
    public static final int MobiControl_Profiles_Details_Title = 2131558474;
    public static final int MobiControl_Profiles_Details_Title_TextAppearance = 2131558454;
    public static final int MobiControl_Profiles_ItemSeparator = 2131558460;
    public static final int MobiControl_Profiles_List_Data_Row = 2131558464;
    public static final int MobiControl_Profiles_List_Header = 2131558467;
    public static final int MobiControl_Profiles_List_Header_TextAppearance = 2131558453;
    public static final int MobiControl_Profiles_List_Name = 2131558466;
    public static final int MobiControl_Profiles_List_Name_TextAppearance = 2131558449;
    public static final int MobiControl_Profiles_List_Row = 2131558463;
    public static final int MobiControl_Profiles_List_Status = 2131558468;
    public static final int MobiControl_Profiles_List_Status_TextAppearance = 2131558450;
    public static final int MobiControl_Profiles_SectionSeparator = 2131558458;
    public static final int MobiControl_Profiles_SectionSeparator_Thin = 2131558459;
    /**
     * 2131558410 closes the low run that starts at 2131558400.
     */
    public static final int MobiControl_ProgressBar_Horizontal = 2131558410;
    public static final int MobiControl_Splash = 2131558522;
    public static final int MobiControl_Support = 2131558528;
    public static final int MobiControl_Support_CompanyImage = 2131558492;
    public static final int MobiControl_Support_CompanyName = 2131558491;
    public static final int MobiControl_Support_CompanyName_TextAppearance = 2131558419;
    public static final int MobiControl_Support_Secondary = 2131558490;
    /**
     * 2131558401, the second-lowest value; the TextView field right below is far higher at
     * 2131558480.
     */
    public static final int MobiControl_TextAppearance = 2131558401;
    public static final int MobiControl_TextView = 2131558480;
    /**
     * The nine fields from here to the TextView entry hold 2131558547 through 2131558555 with no
     * gaps.
     */
    public static final int MobiScan_KickOff_TextAppearance_Active = 2131558553;
    public static final int MobiScan_KickOff_TextAppearance_Complete = 2131558554;
    public static final int MobiScan_KickOff_TextAppearance_Error = 2131558555;
    public static final int MobiScan_KickOff_TextAppearance_Idle = 2131558552;
    public static final int MobiScan_KickOff_TextAppearance_Item = 2131558551;
    public static final int MobiScan_TextAppearance = 2131558548;
    public static final int MobiScan_TextAppearance_Medium = 2131558550;
    public static final int MobiScan_TextAppearance_Title = 2131558547;
    public static final int MobiScan_TextView = 2131558549;
    public static final int Theme_MobiControl = 2131558524;
    /**
     * 2131558546, between the last field's 2131558545 and the run starting at 2131558547 above.
     */
    public static final int Theme_Transparent = 2131558546;
    public static final int Widget_Button_Transparent = 2131558479;
    /**
     * These four take 2131558540 to 2131558543, but not in name order: the fourth line's
     * 2131558542 is one below the third line's 2131558543.
     */
    public static final int general_activity = 2131558540;
    public static final int general_activity_no_animation = 2131558541;
    public static final int general_activity_no_animation_fullscreen = 2131558543;
    public static final int mobiscan_activity_no_animation = 2131558542;
    /**
     * 2131558545; every value from 2131558400 to 2131558558 is already taken, so a new field given
     * one of them would share it with an existing field.
     */
    public static final int tableNameCell = 2131558545;
}
