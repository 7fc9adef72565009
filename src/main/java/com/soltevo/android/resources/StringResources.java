/*
 * Maps each name to a fixed int, one public static final int per name, declared in no numeric
 * order and with no methods or other state. Each field is a compile-time constant, so javac copies
 * its value into every class that reads it, and a changed number takes effect in callers only
 * after they are recompiled. The values are plain literals, so nothing in this class ties a name
 * to a particular resource or checks that two names differ in value.
 */
package com.soltevo.android.resources;

/**
 * useful class for holding resource ID's so they can be easily referenced from code.
 */
final public class StringResources {

	/**
	 * path, type, date and popup hold 2131230861, 2131230862, 2131230864 and 2131230863, so
	 * declaration order does not follow numeric order, and where a field sits in this list says
	 * nothing about its value.
	 */
	final public static int path = 
			2131230861;

	final public static int type = 
			2131230862;

	final public static int date = 
			2131230864;

	final public static int popup = 
			2131230863;

	final public static int viewText = 
			2131230854;

	/**
	 * all, allText and allTextMatches share a prefix but hold 2131230853, 2131230886 and
	 * 2131230871, so picking the wrong one still compiles yet yields a different ID.
	 */
	final public static int all = 
			2131230853;

	final public static int open = 
			2131230855;

	final public static int openFolder = 
			2131230856;

	/**
	 * error (2131230857) and Error (2131230821) differ only in case; Java treats them as two
	 * fields, so the capitalisation a caller types decides which value it gets.
	 */
	final public static int error = 
			2131230857;

	final public static int send = 
			2131230858;

	/**
	 * filename (2131230860) and newFileName (2131230859) are declared in the opposite order to
	 * their values; renameFile, further down, holds 2131230883.
	 */
	final public static int filename = 
			2131230860;

	final public static int newFileName = 
			2131230859;

	/**
	 * order, ascending, descending and sort hold the consecutive values 2131230866 to 2131230869,
	 * while size, declared after them, takes 2131230865, just below the run.
	 */
	final public static int order = 
			2131230866;

	final public static int ascending = 
			2131230867;

	final public static int descending = 
			2131230868;

	final public static int size = 
			2131230865;

	final public static int sort = 
			2131230869;

	final public static int allTextMatches = 
			2131230871;

	final public static int add = 
			2131230870;

	final public static int remove = 
			2131230875;

	/**
	 * Yesterday and Today are capitalised, unlike most fields here, and their values run against
	 * declaration order: Yesterday is 2131230874 and Today 2131230873.
	 */
	final public static int Yesterday = 
			2131230874;

	final public static int Today = 
			2131230873;

	/**
	 * iaccept (2131230872) and idonotaccept (2131230876) are separate from accept (2131230722),
	 * decline (2131230723) and agree (2131230838); each of these names resolves to its own
	 * literal.
	 */
	final public static int iaccept = 
			2131230872;

	final public static int idonotaccept = 
			2131230876;

	final public static int termsOfLicense = 
			2131230877;

	final public static int fileExistsOverwrite_q = 
			2131230879;

	final public static int enterWebpageUrl = 
			2131230878;

	/**
	 * getFilesFromWebPage (2131230895) is declared among fields valued 2131230878 to 2131230889,
	 * but in value it sits between multiSelectOff (2131230894) and Menu (2131230896).
	 */
	final public static int getFilesFromWebPage = 
			2131230895;

	final public static int allText = 
			2131230886;

	final public static int plainTextTxt = 
			2131230887;

	final public static int accessDenied = 
			2131230885;

	final public static int cannotListDirectory = 
			2131230884;

	final public static int renameFile = 
			2131230883;

	final public static int noFilesFound = 
			2131230888;

	final public static int cacheCleared = 
			2131230889;

	final public static int selected = 
			2131230891;

	final public static int noFilesSelected = 
			2131230890;

	final public static int selectAll = 
			2131230892;

	final public static int unselectAll = 
			2131230893;

	final public static int multiSelectOff = 
			2131230894;

	/**
	 * multiSelect (2131230827) and singleSelect (2131230828) are consecutive in value though
	 * declared far apart, whereas multiSelectOff holds 2131230894.
	 */
	final public static int multiSelect = 
			2131230827;

	final public static int errorWhileGettingLinks = 
			2131230832;

	final public static int maxConcurrentDownloadsExceededWaitOrChangeSettings = 
			2131230833;

	final public static int couldNotFindAGoogleAccount = 
			2131230831;

	/**
	 * DownloadVerb, DownloadNounSingular and DownloadsNounPlural hold 2131230880, 2131230881 and
	 * 2131230882; the plural field starts with Downloads, not Download, so it must be spelled that
	 * way.
	 */
	final public static int DownloadVerb = 
			2131230880;

	final public static int SearchVerb = 
			2131230829;

	final public static int stopSearch = 
			2131230830;

	final public static int DownloadNounSingular = 
			2131230881;

	final public static int DownloadsNounPlural = 
			2131230882;

	final public static int Menu = 
			2131230896;

	final public static int HTTPAuthenticationDisabledCheckSettings = 
			2131230835;

	final public static int urlRedirectionResubmit = 
			2131230823;

	final public static int selectDir = 
			2131230813;

	final public static int cancel = 
			2131230817;

	final public static int notWebPage = 
			2131230822;

	final public static int noApplicationFound = 
			2131230819;

	final public static int openWith = 
			2131230816;

	/**
	 * ok (2131230810), yes (2131230811) and no (2131230812) form one consecutive run, while
	 * yescontinue (2131230825) and nothanks (2131230824) lie outside it.
	 */
	final public static int yes = 
			2131230811;

	final public static int no = 
			2131230812;

	final public static int openWithPeriods = 
			2131230815;

	final public static int pleaseConfirm = 
			2131230814;

	final public static int selectedFile = 
			2131230818;

	final public static int selectedFiles = 
			2131230841;

	final public static int fileNotSupported = 
			2131230795;

	final public static int PleaseWait = 
			2131230796;

	final public static int scanningStorageForFiles = 
			2131230797;

	final public static int thisOperationMightTakeAWhile = 
			2131230798;

	final public static int Install = 
			2131230806;

	final public static int upgrade = 
			2131230807;

	final public static int uninstall = 
			2131230805;

	final public static int share = 
			2131230803;

	final public static int help = 
			2131230802;

	final public static int rate_this_app = 
			2131230804;

	final public static int OpenSourceLicenses = 
			2131230800;

	final public static int OtherApps = 
			2131230801;

	final public static int check_out_this_android_app = 
			2131230809;

	/**
	 * accept and decline hold 2131230722 and 2131230723, between store_picture_message
	 * (2131230721) and create_calendar_title (2131230724).
	 */
	final public static int accept = 
			2131230722;

	final public static int decline = 
			2131230723;

	final public static int thisSoftwareComesWithAlicense = 
			2131230799;

	final public static int yescontinue = 
			2131230825;

	final public static int skip = 
			2131230826;

	final public static int singleSelect = 
			2131230828;

	final public static int userAuthorizationComplete = 
			2131230845;

	final public static int cannotMoveFile = 
			2131230844;

	final public static int UserAuthorizationFailed = 
			2131230846;

	final public static int Time = 
			2131230850;

	final public static int couldNotSetDisplay = 
			2131230847;

	final public static int seeSettingsHelp = 
			2131230848;

	final public static int failureRename = 
			2131230849;

	final public static int favRemoved = 
			2131230851;

	final public static int textCopiedToClipboard = 
			2131230852;

	final public static int settings = 
			2131230808;

	final public static int directorySetTo = 
			2131230842;

	final public static int noSelectionsMade = 
			2131230840;

	final public static int fileOrDirDoesNotExistFile = 
			2131230839;

	final public static int agree = 
			2131230838;

	final public static int scanSDIfRecentlyAddedFiles = 
			2131230836;

	final public static int urlUpdatedPressOnArrow = 
			2131230837;

	final public static int failureLoadFile = 
			2131230899;

	final public static int Error = 
			2131230821;

	final public static int nothanks = 
			2131230824;

	/**
	 * The values in this class span 2131230720 (store_picture_title) to 2131230902
	 * (typeSearchTerm); the create_calendar_ and store_picture_ pairs fill 2131230720 to
	 * 2131230725 apart from accept and decline.
	 */
	final public static int create_calendar_title = 
			2131230724;

	final public static int create_calendar_message = 
			2131230725;

	final public static int store_picture_title = 
			2131230720;

	final public static int store_picture_message = 
			2131230721;

	/**
	 * The abc_ fields occupy 2131230763 to 2131230779 and 2131230781 to 2131230782, with
	 * status_bar_notification_info_overflow at 2131230780 between the two runs.
	 */
	final public static int abc_action_mode_done = 
			2131230763;

	final public static int abc_action_bar_home_description = 
			2131230764;

	final public static int abc_action_bar_up_description = 
			2131230765;

	final public static int abc_action_menu_overflow_description = 
			2131230766;

	final public static int abc_toolbar_collapse_description = 
			2131230767;

	final public static int abc_action_bar_home_description_format = 
			2131230768;

	final public static int abc_action_bar_home_subtitle_description_format = 
			2131230769;

	/**
	 * abc_capital_off (2131230782) is declared before abc_capital_on (2131230781) and holds the
	 * higher value.
	 */
	final public static int abc_capital_off = 
			2131230782;

	final public static int abc_capital_on = 
			2131230781;

	/**
	 * chooseEmailClient, fileManager, sendWith, openURLWith and openFolderWith hold 2131230791,
	 * 2131230790, 2131230792, 2131230793 and 2131230794; exit, app_name, license and
	 * endUserLicenseAgreementFor fill 2131230786 to 2131230789 just below.
	 */
	final public static int chooseEmailClient = 
			2131230791;

	final public static int fileManager = 
			2131230790;

	final public static int sendWith = 
			2131230792;

	final public static int openURLWith = 
			2131230793;

	final public static int openFolderWith = 
			2131230794;

	final public static int exit = 
			2131230787;

	final public static int app_name = 
			2131230786;

	final public static int license = 
			2131230788;

	final public static int endUserLicenseAgreementFor = 
			2131230789;

	final public static int ok = 
			2131230810;

	final public static int noFileManagersFound = 
			2131230820;

	final public static int abc_activity_chooser_view_see_all = 
			2131230777;

	final public static int abc_activitychooserview_choose_application = 
			2131230776;

	final public static int abc_search_hint = 
			2131230771;

	final public static int abc_searchview_description_clear = 
			2131230773;

	final public static int abc_searchview_description_query = 
			2131230772;

	final public static int abc_searchview_description_search = 
			2131230770;

	final public static int abc_searchview_description_submit = 
			2131230774;

	final public static int abc_searchview_description_voice = 
			2131230775;

	final public static int abc_shareactionprovider_share_with = 
			2131230779;

	final public static int abc_shareactionprovider_share_with_application = 
			2131230778;

	/**
	 * HTTPAuthenticationNotCurrentlySupported (2131230834) is declared far from
	 * HTTPAuthenticationDisabledCheckSettings (2131230835), though their values are adjacent.
	 */
	final public static int HTTPAuthenticationNotCurrentlySupported = 
			2131230834;

	final public static int appbar_scrolling_view_behavior = 
			2131230783;

	final public static int auth_google_play_services_client_facebook_display_name = 
			2131230727;

	final public static int auth_google_play_services_client_google_display_name = 
			2131230726;

	final public static int bottom_sheet_behavior = 
			2131230784;

	final public static int cast_notification_connected_message = 
			2131230757;

	final public static int cast_notification_connecting_message = 
			2131230756;

	final public static int cast_notification_disconnect = 
			2131230758;

	final public static int character_counter_pattern = 
			2131230785;

	/**
	 * The common_google_play_services_ fields, with common_open_on_phone and the two
	 * common_signin_button fields, fill 2131230728 to 2131230755; only the unknown_issue field
	 * lies outside, at 2131230759, after the three cast_notification values 2131230756 to
	 * 2131230758.
	 */
	final public static int common_google_play_services_api_unavailable_text = 
			2131230749;

	final public static int common_google_play_services_enable_button = 
			2131230735;

	final public static int common_google_play_services_enable_text = 
			2131230734;

	final public static int common_google_play_services_enable_title = 
			2131230733;

	final public static int common_google_play_services_install_button = 
			2131230732;

	final public static int common_google_play_services_install_text_phone = 
			2131230730;

	final public static int common_google_play_services_install_text_tablet = 
			2131230731;

	final public static int common_google_play_services_install_title = 
			2131230729;

	final public static int common_google_play_services_invalid_account_text = 
			2131230744;

	final public static int common_google_play_services_invalid_account_title = 
			2131230743;

	final public static int common_google_play_services_network_error_text = 
			2131230742;

	final public static int common_google_play_services_network_error_title = 
			2131230741;

	final public static int common_google_play_services_notification_ticker = 
			2131230728;

	final public static int common_google_play_services_restricted_profile_text = 
			2131230753;

	final public static int common_google_play_services_restricted_profile_title = 
			2131230752;

	final public static int common_google_play_services_sign_in_failed_text = 
			2131230751;

	final public static int common_google_play_services_sign_in_failed_title = 
			2131230750;

	final public static int common_google_play_services_unknown_issue = 
			2131230759;

	final public static int common_google_play_services_unsupported_text = 
			2131230746;

	final public static int common_google_play_services_unsupported_title = 
			2131230745;

	final public static int common_google_play_services_update_button = 
			2131230747;

	final public static int common_google_play_services_update_text = 
			2131230737;

	final public static int common_google_play_services_update_title = 
			2131230736;

	final public static int common_google_play_services_updating_text = 
			2131230740;

	final public static int common_google_play_services_updating_title = 
			2131230739;

	final public static int common_google_play_services_wear_update_text = 
			2131230738;

	final public static int common_open_on_phone = 
			2131230748;

	final public static int common_signin_button_text = 
			2131230754;

	final public static int common_signin_button_text_long = 
			2131230755;

	/**
	 * failureGetUrl, failureLoadFile, noMatches, noURLsFound and typeSearchTerm hold 2131230898 to
	 * 2131230902, the top of the range, though they are declared in separate places.
	 */
	final public static int failureGetUrl = 
			2131230898;

	final public static int noMatches = 
			2131230900;

	final public static int noURLsFound = 
			2131230901;

	final public static int place_autocomplete_clear_button = 
			2131230761;

	final public static int place_autocomplete_search_hint = 
			2131230760;

	/**
	 * sd_card_not_mounted (2131230897) sits just below failureGetUrl in value; someFilesNotDeleted
	 * (2131230843) lies between directorySetTo (2131230842) and cannotMoveFile (2131230844).
	 */
	final public static int sd_card_not_mounted = 
			2131230897;

	final public static int someFilesNotDeleted = 
			2131230843;

	final public static int status_bar_notification_info_overflow = 
			2131230780;

	final public static int typeSearchTerm = 
			2131230902;

	/**
	 * wallet_buy_button_place_holder is declared last but holds 2131230762, just below the first
	 * abc_ value, 2131230763.
	 */
	final public static int wallet_buy_button_place_holder = 
			2131230762;
}
