/*
 * Declares int constants in a final class with no other members. Each is a static final primitive
 * set from a literal, so javac copies the value into every referencing class and callers see a
 * change only after recompiling. Values fall between 2131361792 and 2131362118 and no two are
 * equal, but declaration order is not numeric order: the bulk is roughly alphabetical, and blocks
 * for file rows, options and search follow at the end. Names mix lower case, camelCase and upper
 * case, and Java requires references to match them exactly.
 */
package com.soltevo.android.resources;

public final class ViewIds {

	/**
	 * action0 is 2131362072, near the top of the range, while the next constant, action_bar, is
	 * 2131361920, so position in the list says nothing about value.
	 */
	public static final int action0=2131362072;
	public static final int action_bar=2131361920;
	public static final int action_bar_activity_content=2131361796;
	public static final int action_bar_container=2131361919;
	public static final int action_bar_root=2131361915;
	public static final int action_bar_spinner=2131361795;
	public static final int action_bar_subtitle=2131361889;
	public static final int action_bar_title=2131361888;
	public static final int action_context_bar=2131361921;
	public static final int action_divider=2131362076;
	public static final int action_menu_divider=2131361798;
	public static final int action_menu_presenter=2131361799;
	public static final int action_mode_bar=2131361917;
	public static final int action_mode_bar_stub=2131361916;
	public static final int action_mode_close_button=2131361890;
	/**
	 * 2131362118 is the largest value in the class; no other constant exceeds it.
	 */
	public static final int action_search = 2131362118;
	public static final int activity_chooser_view_content=2131361891;
	public static final int ad_layout=2131361939;
	public static final int addr_layout=2131362009;
	public static final int adjust_height=2131361809;
	public static final int adjust_width=2131361810;
	public static final int alertTitle=2131361903;
	public static final int always=2131361857;
	public static final int android_pay=2131361842;
	public static final int android_pay_dark=2131361833;
	public static final int android_pay_light=2131361834;
	public static final int android_pay_light_with_border=2131361835;
	public static final int auto=2131361806;
	public static final int beginning=2131361862;
	/**
	 * body 2131362004, username 2131362005 and passwd 2131362006 are consecutive values even
	 * though they are declared far apart.
	 */
	public static final int body = 2131362004;
	public static final int book_now=2131361826;
	public static final int bottom=2131361870;
	public static final int buttonPanel=2131361898;
	public static final int buttons=2131361988;
	public static final int buyButton=2131361822;
	public static final int buy_now=2131361827;
	public static final int buy_with=2131361828;
	public static final int buy_with_google=2131361829;
	public static final int cancel_action=2131362073;
	/**
	 * 2131361792 is the smallest value declared; home, 2131361793, and up, 2131361794, follow it
	 * directly.
	 */
	public static final int cast_notification_id=2131361792;
	public static final int center=2131361868;
	public static final int center_horizontal=2131361871;
	public static final int center_vertical=2131361872;
	public static final int checkbox=2131361912;
	public static final int chronometer=2131362079;
	public static final int classic=2131361836;
	public static final int clip_horizontal=2131361873;
	public static final int clip_vertical=2131361874;
	public static final int collapseActionView=2131361858;
	public static final int contentPanel=2131361904;
	public static final int controls=2131361993;
	public static final int currDir=2131361957;
	public static final int custom=2131361910;
	public static final int customPanel=2131361909;
	public static final int dark=2131361807;
	public static final int decor_content_parent=2131361918;
	public static final int defaultDir=2131361960;
	public static final int default_activity_button=2131361894;
	public static final int design_bottom_sheet=2131361947;
	public static final int design_menu_item_action_area=2131361954;
	public static final int design_menu_item_action_area_stub=2131361953;
	public static final int design_menu_item_text=2131361952;
	public static final int design_navigation_view=2131361951;
	public static final int dialog=2131361987;
	public static final int dirList=2131361961;
	public static final int disableHome=2131361846;
	public static final int donate_with=2131361830;
	public static final int donate_with_google=2131361831;
	/**
	 * dontshowagainstr, 2131361989, is one below dontshowagain, 2131361990, though it is declared
	 * after it.
	 */
	public static final int dontshowagain=2131361990;
	public static final int dontshowagainstr=2131361989;
	public static final int edit_query=2131361922;
	public static final int empty=2131361962;
	public static final int end=2131361863;
	public static final int end_padder=2131362084;
	public static final int enterAlways=2131361881;
	public static final int enterAlwaysCollapsed=2131361882;
	public static final int exitUntilCollapsed=2131361883;
	public static final int expand_activities_button=2131361892;
	public static final int expanded_menu=2131361911;
	public static final int fill=2131361869;
	public static final int fill_horizontal=2131361875;
	public static final int fill_vertical=2131361876;
	public static final int fixed=2131361866;
	public static final int google_wallet_classic=2131361837;
	public static final int google_wallet_grayscale=2131361838;
	public static final int google_wallet_monochrome=2131361839;
	public static final int grayscale=2131361840;
	/**
	 * The six help_ constants take 2131361994 to 2131361999 with no gap, but help_image,
	 * 2131361998, is declared before help_next, 2131361996, because of name order.
	 */
	public static final int help_back=2131361994;
	public static final int help_back_text=2131361995;
	public static final int help_image=2131361998;
	public static final int help_next=2131361996;
	public static final int help_next_text=2131361997;
	public static final int help_text=2131361999;
	public static final int holo_dark=2131361816;
	public static final int holo_light=2131361817;
	public static final int home=2131361793;
	public static final int homeAsUp=2131361847;
	public static final int hybrid=2131361812;
	public static final int icon=2131361896;
	public static final int icon_only=2131361803;
	public static final int ifRoom=2131361859;
	public static final int image=2131361893;
	public static final int info=2131362083;
	public static final int layout1 = 2131362008;
	public static final int left=2131361877;
	public static final int light=2131361808;
	/**
	 * line1 2131362077 and line3 2131362081 are not adjacent; time, chronometer and text2 take the
	 * three values between them.
	 */
	public static final int line1=2131362077;
	public static final int line3=2131362081;
	public static final int listMode=2131361844;

	/**
	 * list is 2131361964, two above empty's 2131361962; 2131361963 has no constant here.
	 */
	public static final int list = 2131361964;
	public static final int list_item=2131361895;
	public static final int logo_only=2131361832;
	public static final int main_layout = 2131362001;
	/**
	 * match_parent 2131361824 and wrap_content 2131361825 are consecutive values declared far
	 * apart.
	 */
	public static final int match_parent=2131361824;
	public static final int media_actions=2131362075;
	public static final int middle=2131361864;
	public static final int mini=2131361865;
	public static final int monochrome=2131361841;
	public static final int multiply=2131361852;
	public static final int navigation_header_container=2131361950;
	public static final int never=2131361860;
	public static final int none=2131361811;
	public static final int normal=2131361813;
	public static final int parallax=2131361886;
	public static final int parentPanel=2131361900;
	public static final int passwd = 2131362006;
	public static final int pin=2131361887;
	/**
	 * The eight place_autocomplete_ constants fill 2131362086 through 2131362093 exactly, in an
	 * order different from their names: search_button is the lowest and prediction_secondary_text
	 * the highest.
	 */
	public static final int place_autocomplete_clear_button=2131362088;
	public static final int place_autocomplete_powered_by_google=2131362090;
	public static final int place_autocomplete_prediction_primary_text=2131362092;
	public static final int place_autocomplete_prediction_secondary_text=2131362093;
	public static final int place_autocomplete_progress=2131362091;
	public static final int place_autocomplete_search_button=2131362086;
	public static final int place_autocomplete_search_input=2131362087;
	public static final int place_autocomplete_separator=2131362089;
	public static final int production=2131361818;
	public static final int progress_circular=2131361800;
	public static final int progress_horizontal=2131361801;
	public static final int radio=2131361914;
	public static final int right=2131361878;
	public static final int sandbox=2131361819;
	public static final int satellite=2131361814;
	public static final int screen=2131361853;
	public static final int scroll=2131361884;
	public static final int scrollIndicatorDown=2131361908;
	public static final int scrollIndicatorUp=2131361905;
	public static final int scrollView=2131361906;
	public static final int scrollable=2131361867;
	/**
	 * SCROLLER_ID, 2131362107, sits between text_layout's 2131362106 and textview's 2131362108, so
	 * these three form one consecutive run.
	 */
	public static final int SCROLLER_ID = 2131362107;
	/**
	 * URL_LINK, 2131361991, lies between dontshowagain's 2131361990 and OK's 2131361992, and OK is
	 * declared much further down.
	 */
	public static final int URL_LINK = 2131361991;
	/**
	 * search 2131362011 and searchStr 2131362010 sit directly below OPTIONS_LAYOUT's 2131362012,
	 * declared near the end of the class.
	 */
	public static final int search = 2131362011;
	public static final int searchStr = 2131362010;
	/**
	 * search_bar through search_voice_btn take 2131361923 to 2131361933 one apart, with
	 * submit_area at 2131361931 interleaved among them.
	 */
	public static final int search_badge=2131361924;
	public static final int search_bar=2131361923;
	public static final int search_button=2131361925;
	public static final int search_close_btn=2131361930;
	public static final int search_edit_frame=2131361926;
	public static final int search_go_btn=2131361932;
	public static final int search_mag_icon=2131361927;
	public static final int search_plate=2131361928;
	public static final int search_src_text=2131361929;
	public static final int search_voice_btn=2131361933;
	public static final int selectDir=2131361958;
	public static final int selectSelections=2131361959;
	public static final int select_dialog_listview=2131361934;
	public static final int selectionDetails=2131361823;
	public static final int shortcut=2131361913;
	public static final int showCustom=2131361848;
	public static final int showHome=2131361849;
	public static final int showTitle=2131361850;
	public static final int slide=2131361843;
	public static final int snackbar_action=2131361949;
	public static final int snackbar_text=2131361948;
	public static final int snap=2131361885;
	public static final int spacer=2131361899;
	public static final int split_action_bar=2131361797;
	public static final int src_atop=2131361854;
	public static final int src_in=2131361855;
	public static final int src_over=2131361856;
	public static final int standard=2131361804;
	public static final int start=2131361879;
	public static final int status_bar_latest_event_content=2131362074;
	public static final int strict_sandbox=2131361820;
	public static final int submit_area=2131361931;
	public static final int tabMode=2131361845;
	public static final int terrain=2131361815;
	public static final int test=2131361821;
	public static final int text=2131362082;
	public static final int text2=2131362080;
	public static final int text_layout=2131362106;
	public static final int textSpacerNoButtons=2131361907;
	public static final int textview=2131362108;
	public static final int time=2131362078;
	public static final int title=2131361897;
	public static final int title_template=2131361902;
	/**
	 * toolbar is 2131361936 and ad_layout 2131361939; no constant here takes 2131361937 or
	 * 2131361938.
	 */
	public static final int toolbar = 2131361936;
	public static final int top=2131361880;
	public static final int topPanel=2131361901;
	public static final int touch_outside=2131361946;
	public static final int up=2131361794;
	public static final int useLogo=2131361851;
	public static final int username = 2131362005;
	public static final int view_offset_helper=2131361802;
	/**
	 * web_layout 2131362115 and webview 2131362116 are consecutive, and action_search at
	 * 2131362118 is the next value above them.
	 */
	public static final int web_layout=2131362115;
	public static final int webview=2131362116;
	public static final int wide=2131361805;
	public static final int withText=2131361861;
	public static final int wrap_content=2131361825;
	
	
	/**
	 * download_selected, 2131362021, and filter_file_types, 2131362020, are the two values
	 * directly above OPTIONS_EXTRA_LAYOUT's 2131362019.
	 */
	public static final int download_selected=2131362021;
	public static final int filter_file_types=2131362020;
	  
	  /**
	   * The FILE_ group is not in numeric order: FILE_TYPE 2131361955 and FILE_NAME 2131361956 sit
	   * apart from FILE_SIZE 2131361968, and FILE_PATH through FILE_EXTRA run from 2131361970 to
	   * 2131361976 with no gap.
	   */
	  public static final int FILE_CHECK      = 	2131361974;
	   	public static final int FILE_HEADING     = 	2131361971;
	   	public static final int FILE_CHECK_LAYOUT     =2131361973;
	   	public static final int FILE_TYPE_LAYOUT     =2131361972;
	   	public static final int FILE_PATH       = 	2131361970;
	   	public static final int FILE_TYPE       = 	2131361955;
	   	/**
	   	 * CANCEL, 2131362007, and OK, 2131361992, are far apart in value despite being declared
	   	 * together; CANCEL falls between passwd's 2131362006 and layout1's 2131362008.
	   	 */
	   	public static final int CANCEL 			=2131362007;
	   	public static final int OK 				=2131361992;
	   	public static final int FILE_NAME      = 	2131361956;
	   	public static final int FILE_SIZE      = 	2131361968;
	   	public static final int FILE_DATE      = 	2131361975;
	   	public static final int FILE_EXTRA      =2131361976;
		
		/**
		 * OPTIONS_LAYOUT 2131362012 and OPTIONS_EXTRA_LAYOUT 2131362019 bracket the six SEARCH_
		 * constants, which take every value from 2131362013 to 2131362018.
		 */
		public static final int OPTIONS_LAYOUT=2131362012;
		public static final int OPTIONS_EXTRA_LAYOUT=2131362019;
		
		
		
		 /**
		  * Here too the declared order differs from value order: SEARCH_DIR is 2131362015, but
		  * SEARCH_FILE_TYPE, listed after it, is 2131362014.
		  */
		 public static final int SEARCH_TYPE      = 	2131362013;
		 public static final int SEARCH_DIR      = 	2131362015;
		 public static final int SEARCH_FILE_TYPE      = 	2131362014;
		 public static final int SEARCH_FILE_DATE      = 	2131362016;
		 public static final int SEARCH_FILE_SIZE      = 	2131362017;
		 public static final int SEARCH_DESCR     = 	2131362018;
	
}
