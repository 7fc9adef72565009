/*
 * Declares 100 int constants, one per name. Their values rise by exactly one, from 2130903040 to
 * 2130903139, as the names go up in ASCII order, so each value belongs to exactly one name.
 */
package com.soltevo.android.resources2;

/**
 * Final, so it cannot be subclassed; every member is a static constant that is read without an
 * instance.
 */
public final class Layouts {
    /**
     * A static final int set from a literal is a compile-time constant, so Java copies its value
     * into every class that uses it, and those classes must be recompiled to see a changed value.
     * Because the values are distinct, they can also serve together as case labels in one switch.
     */
    public static final int abc_action_bar_title_item = 2130903040;
    public static final int abc_action_bar_up_container = 2130903041;
    public static final int abc_action_bar_view_list_nav_layout = 2130903042;
    public static final int abc_action_menu_item_layout = 2130903043;
    public static final int abc_action_menu_layout = 2130903044;
    public static final int abc_action_mode_bar = 2130903045;
    public static final int abc_action_mode_close_item_material = 2130903046;
    public static final int abc_activity_chooser_view = 2130903047;
    public static final int abc_activity_chooser_view_list_item = 2130903048;
    public static final int abc_alert_dialog_button_bar_material = 2130903049;
    public static final int abc_alert_dialog_material = 2130903050;
    public static final int abc_dialog_title_material = 2130903051;
    public static final int abc_expanded_menu_layout = 2130903052;
    public static final int abc_list_menu_item_checkbox = 2130903053;
    public static final int abc_list_menu_item_icon = 2130903054;
    public static final int abc_list_menu_item_layout = 2130903055;
    public static final int abc_list_menu_item_radio = 2130903056;
    public static final int abc_popup_menu_item_layout = 2130903057;
    public static final int abc_screen_content_include = 2130903058;
    public static final int abc_screen_simple = 2130903059;
    public static final int abc_screen_simple_overlay_action_mode = 2130903060;
    public static final int abc_screen_toolbar = 2130903061;
    public static final int abc_search_dropdown_item_icons_2line = 2130903062;
    public static final int abc_search_view = 2130903063;
    public static final int abc_select_dialog_material = 2130903064;
    /**
     * The 25 abc_ constants above take 2130903040 through 2130903064, so the sequence continues
     * here at 2130903065 with no gap.
     */
    public static final int actionbar_indeterminate_progress = 2130903065;
    public static final int activity_main_ads_bottom = 2130903066;
    public static final int activity_main_ads_top = 2130903067;
    public static final int autocompleteitem = 2130903068;
    public static final int conns_chooser = 2130903069;
    public static final int custom_layout = 2130903070;
    public static final int custom_notification = 2130903071;
    /**
     * The 12 design_ constants take 2130903072 through 2130903083 in a row.
     */
    public static final int design_bottom_sheet_dialog = 2130903072;
    public static final int design_layout_snackbar = 2130903073;
    public static final int design_layout_snackbar_include = 2130903074;
    public static final int design_layout_tab_icon = 2130903075;
    public static final int design_layout_tab_text = 2130903076;
    public static final int design_menu_item_action_area = 2130903077;
    public static final int design_navigation_item = 2130903078;
    public static final int design_navigation_item_header = 2130903079;
    public static final int design_navigation_item_separator = 2130903080;
    public static final int design_navigation_item_subheader = 2130903081;
    public static final int design_navigation_menu = 2130903082;
    public static final int design_navigation_menu_item = 2130903083;
    /**
     * dir_row sorts before directory_list because the underscore comes before the letter e in
     * ASCII, and the values follow that order.
     */
    public static final int dir_row = 2130903084;
    public static final int directory_list = 2130903085;
    public static final int download_list = 2130903086;
    public static final int download_notif_row = 2130903087;
    public static final int fav_list = 2130903088;
    public static final int fav_row = 2130903089;
    public static final int file_row = 2130903090;
    public static final int file_row_multsel = 2130903091;
    public static final int filetype_settings = 2130903092;
    public static final int fragment_main = 2130903093;
    public static final int fragment_sample = 2130903094;
    public static final int help_hints = 2130903095;
    public static final int history_file_row = 2130903096;
    public static final int history_list = 2130903097;
    public static final int login_dialog = 2130903098;
    /**
     * main is the 60th name, so its value is 59 above the first: 2130903040 + 59 = 2130903099.
     */
    public static final int main = 2130903099;
    public static final int main_ads = 2130903100;
    public static final int main_downloader_ads = 2130903101;
    public static final int main_new = 2130903102;
    public static final int main_pro = 2130903103;
    public static final int main_tab = 2130903104;
    public static final int new_download_dialog_normal = 2130903105;
    public static final int new_download_dialog_turbo = 2130903106;
    public static final int new_download_dialog_turbo_ads = 2130903107;
    public static final int new_download_dialog_turbo_nosave = 2130903108;
    public static final int new_upload_dialog_normal = 2130903109;
    public static final int new_upload_dialog_turbo = 2130903110;
    /**
     * The eight notification_ constants hold 2130903111 through 2130903118.
     */
    public static final int notification_media_action = 2130903111;
    public static final int notification_media_cancel_action = 2130903112;
    public static final int notification_template_big_media = 2130903113;
    public static final int notification_template_big_media_narrow = 2130903114;
    public static final int notification_template_lines = 2130903115;
    public static final int notification_template_media = 2130903116;
    public static final int notification_template_part_chronometer = 2130903117;
    public static final int notification_template_part_time = 2130903118;
    public static final int pager_downloads_item = 2130903119;
    public static final int pager_history_item = 2130903120;
    public static final int place_autocomplete_fragment = 2130903121;
    public static final int place_autocomplete_item_powered_by_google = 2130903122;
    public static final int place_autocomplete_item_prediction = 2130903123;
    public static final int place_autocomplete_progress = 2130903124;
    public static final int queue_file_row = 2130903125;
    public static final int remember_dialog = 2130903126;
    public static final int rename_multi = 2130903127;
    public static final int select_dialog_item_material = 2130903128;
    public static final int select_dialog_multichoice_material = 2130903129;
    public static final int select_dialog_singlechoice_material = 2130903130;
    public static final int support_simple_spinner_dropdown_item = 2130903131;
    /**
     * tab_list and tab_row come before tabhost for the same reason: the underscore sorts before h.
     */
    public static final int tab_list = 2130903132;
    public static final int tab_row = 2130903133;
    public static final int tabhost = 2130903134;
    public static final int textlayout = 2130903135;
    public static final int upload_notif_row = 2130903136;
    public static final int url_row = 2130903137;
    public static final int web_browser = 2130903138;
    /**
     * The last and largest value is 2130903040 + 99. Adding a name at its sorted place inside the
     * list would mean raising every later value by one to keep the step of one.
     */
    public static final int weblayout = 2130903139;
}
