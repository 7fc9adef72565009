/*
 * Declares int constants named as string resource ids, each read as an Android resource id: 0x7f
 * in the top byte for the app's own package, 0x08 as the type byte shared by every field here, and
 * the entry index in the low 16 bits. Code that shows text passes one of these ints to an Android
 * API taking a string id, which looks the text up in the packaged resource table for the current
 * locale, so each number must match that table. The class has no methods and no state; it only
 * names numbers.
 */
package com.soltevo.android.base;

/**
 * Fields are compile-time constants that javac inlines into each reading class, so renumbering one
 * here has no effect on compiled callers until they are rebuilt. Fields are listed roughly by
 * name, not by value, so finding the field for a given id means searching the values rather than
 * reading in order.
 */
public final class StringResources {

	/**
	 * 0x7f08002c here and 0x7f08002b for abc_action_mode_done a few lines down show that a later
	 * field can hold the smaller value.
	 */
	public static final int abc_action_bar_home_description = 0x7f08002c;
	public static final int abc_action_bar_home_description_format = 0x7f080030;
	public static final int abc_action_bar_home_subtitle_description_format = 0x7f080031;
	public static final int abc_action_bar_up_description = 0x7f08002d;
	public static final int abc_action_menu_overflow_description = 0x7f08002e;
	public static final int abc_action_mode_done = 0x7f08002b;
	public static final int abc_activity_chooser_view_see_all = 0x7f080039;
	public static final int abc_activitychooserview_choose_application = 0x7f080038;
	public static final int abc_capital_off = 0x7f08003e;
	public static final int abc_capital_on = 0x7f08003d;
	public static final int abc_search_hint = 0x7f080033;
	public static final int abc_searchview_description_clear = 0x7f080035;
	public static final int abc_searchview_description_query = 0x7f080034;
	public static final int abc_searchview_description_search = 0x7f080032;
	public static final int abc_searchview_description_submit = 0x7f080036;
	public static final int abc_searchview_description_voice = 0x7f080037;
	public static final int abc_shareactionprovider_share_with = 0x7f08003b;
	public static final int abc_shareactionprovider_share_with_application = 0x7f08003a;
	public static final int abc_toolbar_collapse_description = 0x7f08002f;
	/**
	 * Entry index 2: 0x7f080002 minus the 0x7f080000 base.
	 */
	public static final int accept = 0x7f080002;
	public static final int accessDenied = 0x7f0800a5;
	public static final int add = 0x7f080096;
	public static final int agree = 0x7f080076;
	public static final int all = 0x7f080085;
	public static final int allText = 0x7f0800a6;
	public static final int allTextMatches = 0x7f080097;
	public static final int app_name = 0x7f080042;
	public static final int appbar_scrolling_view_behavior = 0x7f08003f;
	public static final int ascending = 0x7f080093;
	public static final int auth_google_play_services_client_facebook_display_name = 0x7f080007;
	public static final int auth_google_play_services_client_google_display_name = 0x7f080006;
	public static final int bottom_sheet_behavior = 0x7f080040;
	public static final int cacheCleared = 0x7f0800a9;
	public static final int cancel = 0x7f080061;
	public static final int cannotListDirectory = 0x7f0800a4;
	public static final int cannotMoveFile = 0x7f08007c;
	public static final int cast_notification_connected_message = 0x7f080025;
	public static final int cast_notification_connecting_message = 0x7f080024;
	public static final int cast_notification_disconnect = 0x7f080026;
	public static final int character_counter_pattern = 0x7f080041;
	public static final int check_out_this_android_app = 0x7f080059;
	public static final int chooseEmailClient = 0x7f080047;
	public static final int common_google_play_services_api_unavailable_text = 0x7f08001d;
	public static final int common_google_play_services_enable_button = 0x7f08000f;
	public static final int common_google_play_services_enable_text = 0x7f08000e;
	public static final int common_google_play_services_enable_title = 0x7f08000d;
	public static final int common_google_play_services_install_button = 0x7f08000c;
	/**
	 * The phone and tablet variants are separate ids, 0x7f08000a and 0x7f08000b; this class does
	 * not pick between them, the caller must pass the one it wants.
	 */
	public static final int common_google_play_services_install_text_phone = 0x7f08000a;
	public static final int common_google_play_services_install_text_tablet = 0x7f08000b;
	public static final int common_google_play_services_install_title = 0x7f080009;
	public static final int common_google_play_services_invalid_account_text = 0x7f080018;
	public static final int common_google_play_services_invalid_account_title = 0x7f080017;
	public static final int common_google_play_services_network_error_text = 0x7f080016;
	public static final int common_google_play_services_network_error_title = 0x7f080015;
	public static final int common_google_play_services_notification_ticker = 0x7f080008;
	public static final int common_google_play_services_restricted_profile_text = 0x7f080021;
	public static final int common_google_play_services_restricted_profile_title = 0x7f080020;
	public static final int common_google_play_services_sign_in_failed_text = 0x7f08001f;
	public static final int common_google_play_services_sign_in_failed_title = 0x7f08001e;
	public static final int common_google_play_services_unknown_issue = 0x7f080027;
	public static final int common_google_play_services_unsupported_text = 0x7f08001a;
	public static final int common_google_play_services_unsupported_title = 0x7f080019;
	public static final int common_google_play_services_update_button = 0x7f08001b;
	public static final int common_google_play_services_update_text = 0x7f080011;
	public static final int common_google_play_services_update_title = 0x7f080010;
	public static final int common_google_play_services_updating_text = 0x7f080014;
	public static final int common_google_play_services_updating_title = 0x7f080013;
	public static final int common_google_play_services_wear_update_text = 0x7f080012;
	public static final int common_open_on_phone = 0x7f08001c;
	public static final int common_signin_button_text = 0x7f080022;
	public static final int common_signin_button_text_long = 0x7f080023;
	public static final int couldNotFindAGoogleAccount = 0x7f08006f;
	public static final int couldNotSetDisplay = 0x7f08007f;
	public static final int create_calendar_message = 0x7f080005;
	public static final int create_calendar_title = 0x7f080004;
	public static final int date = 0x7f080090;
	public static final int decline = 0x7f080003;
	public static final int descending = 0x7f080094;
	public static final int directorySetTo = 0x7f08007a;
	/**
	 * Names are case-sensitive and some start with a capital; DownloadNounSingular,
	 * DownloadsNounPlural and DownloadVerb are three separate ids, 0x7f0800a1, 0x7f0800a2 and
	 * 0x7f0800a0.
	 */
	public static final int DownloadNounSingular = 0x7f0800a1;
	public static final int DownloadsNounPlural = 0x7f0800a2;
	public static final int DownloadVerb = 0x7f0800a0;
	public static final int endUserLicenseAgreementFor = 0x7f080045;
	public static final int enterWebpageUrl = 0x7f08009e;
	/**
	 * Error (0x7f080065) and error on the next line (0x7f080089) differ only in case but are
	 * distinct ids, so a caller that gets the case wrong still compiles and receives the other
	 * string.
	 */
	public static final int Error = 0x7f080065;
	public static final int error = 0x7f080089;
	public static final int errorWhileGettingLinks = 0x7f080070;
	public static final int exit = 0x7f080043;
	public static final int failureRename = 0x7f080081;
	public static final int favRemoved = 0x7f080083;
	public static final int fileExistsOverwrite_q = 0x7f08009f;
	public static final int fileManager = 0x7f080046;
	public static final int fileNotSupported = 0x7f08004b;
	public static final int fileOrDirDoesNotExistFile = 0x7f080077;
	public static final int filename = 0x7f08008c;
	public static final int getFilesFromWebPage = 0x7f0800af;
	public static final int HTTPAuthenticationDisabledCheckSettings = 0x7f080073;
	public static final int HTTPAuthenticationNotCurrentlySupported = 0x7f080072;
	public static final int help = 0x7f080052;
	/**
	 * iaccept (0x7f080098) and idonotaccept (0x7f08009c) are separate from accept (0x7f080002) and
	 * decline (0x7f080003), so swapping one pair for the other changes which text is shown.
	 */
	public static final int iaccept = 0x7f080098;
	public static final int idonotaccept = 0x7f08009c;
	public static final int Install = 0x7f080056;
	public static final int license = 0x7f080044;
	public static final int maxConcurrentDownloadsExceededWaitOrChangeSettings = 0x7f080071;
	public static final int Menu = 0x7f0800b0;
	public static final int multiSelect = 0x7f08006b;
	public static final int multiSelectOff = 0x7f0800ae;
	public static final int newFileName = 0x7f08008b;
	public static final int no = 0x7f08005c;
	public static final int noApplicationFound = 0x7f080063;
	public static final int noFileManagersFound = 0x7f080064;
	public static final int noFilesFound = 0x7f0800a8;
	public static final int noFilesSelected = 0x7f0800aa;
	public static final int noSelectionsMade = 0x7f080078;
	public static final int notWebPage = 0x7f080066;
	public static final int nothanks = 0x7f080068;
	public static final int ok = 0x7f08005a;
	public static final int OpenSourceLicenses = 0x7f080050;
	public static final int open = 0x7f080087;
	public static final int openFolder = 0x7f080088;
	public static final int openFolderWith = 0x7f08004a;
	public static final int openURLWith = 0x7f080049;
	public static final int openWith = 0x7f080060;
	public static final int openWithPeriods = 0x7f08005f;
	public static final int order = 0x7f080092;
	public static final int OtherApps = 0x7f080051;
	public static final int path = 0x7f08008d;
	public static final int place_autocomplete_clear_button = 0x7f080029;
	public static final int place_autocomplete_search_hint = 0x7f080028;
	public static final int PleaseWait = 0x7f08004c;
	public static final int pleaseConfirm = 0x7f08005e;
	public static final int plainTextTxt = 0x7f0800a7;
	public static final int popup = 0x7f08008f;
	public static final int rate_this_app = 0x7f080054;
	public static final int remove = 0x7f08009b;
	public static final int renameFile = 0x7f0800a3;
	public static final int scanningStorageForFiles = 0x7f08004d;
	public static final int scanSDIfRecentlyAddedFiles = 0x7f080074;
	/**
	 * Highest value in the class, 0x7f0800b1, which is entry index 177.
	 */
	public static final int sd_card_not_mounted = 0x7f0800b1;
	public static final int SearchVerb = 0x7f08006d;
	public static final int seeSettingsHelp = 0x7f080080;
	public static final int selectAll = 0x7f0800ac;
	public static final int selected = 0x7f0800ab;
	public static final int selectedFile = 0x7f080062;
	public static final int selectedFiles = 0x7f080079;
	public static final int selectDir = 0x7f08005d;
	public static final int send = 0x7f08008a;
	public static final int sendWith = 0x7f080048;
	public static final int settings = 0x7f080058;
	public static final int share = 0x7f080053;
	public static final int singleSelect = 0x7f08006c;
	public static final int size = 0x7f080091;
	public static final int skip = 0x7f08006a;
	public static final int someFilesNotDeleted = 0x7f08007b;
	public static final int sort = 0x7f080095;
	public static final int status_bar_notification_info_overflow = 0x7f08003c;
	public static final int stopSearch = 0x7f08006e;
	public static final int store_picture_message = 0x7f080001;
	/**
	 * Lowest value in the class, 0x7f080000, entry index 0; store_picture_message just above is
	 * entry 1.
	 */
	public static final int store_picture_title = 0x7f080000;
	public static final int termsOfLicense = 0x7f08009d;
	public static final int textCopiedToClipboard = 0x7f080084;
	public static final int thisOperationMightTakeAWhile = 0x7f08004e;
	public static final int thisSoftwareComesWithAlicense = 0x7f08004f;
	/**
	 * Time, Today and Yesterday have capitalised names; Today is 0x7f080099 and Yesterday
	 * 0x7f08009a, consecutive in value though ten lines apart in the list.
	 */
	public static final int Time = 0x7f080082;
	public static final int Today = 0x7f080099;
	public static final int type = 0x7f08008e;
	public static final int UserAuthorizationFailed = 0x7f08007e;
	public static final int userAuthorizationComplete = 0x7f08007d;
	public static final int uninstall = 0x7f080055;
	public static final int unselectAll = 0x7f0800ad;
	public static final int upgrade = 0x7f080057;
	public static final int urlRedirectionResubmit = 0x7f080067;
	public static final int urlUpdatedPressOnArrow = 0x7f080075;
	public static final int viewText = 0x7f080086;
	public static final int Yesterday = 0x7f08009a;
	/**
	 * Placed between Yesterday and yes in the list, yet 0x7f08002a lies among the abc_ values,
	 * another case where list position says nothing about value.
	 */
	public static final int wallet_buy_button_place_holder = 0x7f08002a;
	/**
	 * yes is 0x7f08005b and no is 0x7f08005c, consecutive entries, while yescontinue below is
	 * 0x7f080069.
	 */
	public static final int yes = 0x7f08005b;
	public static final int yescontinue = 0x7f080069;

}
