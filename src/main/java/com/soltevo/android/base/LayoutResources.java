/*
 * Declares int constants named as layout resource ids, each read as an Android resource id: 0x7f
 * in the top byte for the app's own package, 0x03 as the type byte shared by every field here, and
 * the entry index in the low 16 bits. Callers pass these ints to Android APIs that take a layout
 * id. A value that differs from the packaged resource table resolves to another resource or to
 * none. Nothing is computed at run time, so there is no state and no required call order.
 */
package com.soltevo.android.base;

/**
 * Every field is a static final int set from a literal, so javac copies the value into each class
 * that reads it; after changing a number here, every user must be recompiled or it keeps the old
 * one.
 */
public final class LayoutResources
{
  /**
   * The low 16 bits are the entry index, so 0x7f030000 is entry 0 and 0x7f03000a a few lines down
   * is entry 10.
   */
  public static final int abc_action_bar_title_item = 0x7f030000;
  public static final int abc_action_bar_up_container = 0x7f030001;
  public static final int abc_action_bar_view_list_nav_layout = 0x7f030002;
  public static final int abc_action_menu_item_layout = 0x7f030003;
  public static final int abc_action_menu_layout = 0x7f030004;
  public static final int abc_action_mode_bar = 0x7f030005;
  public static final int abc_action_mode_close_item_material = 0x7f030006;
  public static final int abc_activity_chooser_view = 0x7f030007;
  public static final int abc_activity_chooser_view_list_item = 0x7f030008;
  public static final int abc_alert_dialog_button_bar_material = 0x7f030009;
  public static final int abc_alert_dialog_material = 0x7f03000a;
  public static final int abc_dialog_title_material = 0x7f03000b;
  public static final int abc_expanded_menu_layout = 0x7f03000c;
  public static final int abc_list_menu_item_checkbox = 0x7f03000d;
  public static final int abc_list_menu_item_icon = 0x7f03000e;
  public static final int abc_list_menu_item_layout = 0x7f03000f;
  public static final int abc_list_menu_item_radio = 0x7f030010;
  public static final int abc_popup_menu_item_layout = 0x7f030011;
  public static final int abc_screen_content_include = 0x7f030012;
  public static final int abc_screen_simple = 0x7f030013;
  public static final int abc_screen_simple_overlay_action_mode = 0x7f030014;
  public static final int abc_screen_toolbar = 0x7f030015;
  public static final int abc_search_dropdown_item_icons_2line = 0x7f030016;
  public static final int abc_search_view = 0x7f030017;
  public static final int abc_select_dialog_material = 0x7f030018;
  /**
   * Values are not contiguous: the previous field is 0x7f030018 and this one is 0x7f030020, so
   * adding one to a known id does not reach the next field.
   */
  public static final int design_bottom_sheet_dialog = 0x7f030020;
  public static final int design_layout_snackbar = 0x7f030021;
  public static final int design_layout_snackbar_include = 0x7f030022;
  public static final int design_layout_tab_icon = 0x7f030023;
  public static final int design_layout_tab_text = 0x7f030024;
  public static final int design_menu_item_action_area = 0x7f030025;
  public static final int design_navigation_item = 0x7f030026;
  public static final int design_navigation_item_header = 0x7f030027;
  public static final int design_navigation_item_separator = 0x7f030028;
  public static final int design_navigation_item_subheader = 0x7f030029;
  public static final int design_navigation_menu = 0x7f03002a;
  public static final int design_navigation_menu_item = 0x7f03002b;
  /**
   * Declaration order is not numeric order: directory_list is 0x7f03002d while dir_row just below
   * is 0x7f03002c.
   */
  public static final int directory_list = 0x7f03002d;
  public static final int dir_row = 0x7f03002c;
  public static final int fav_list = 0x7f030030;
  public static final int file_row = 0x7f030032;
  public static final int file_row_multsel = 0x7f030033;
  public static final int help_hints = 0x7f030037;
  public static final int login_dialog = 0x7f03003a;
  public static final int notification_media_action = 0x7f030047;
  public static final int notification_media_cancel_action = 0x7f030048;
  public static final int notification_template_big_media = 0x7f030049;
  public static final int notification_template_big_media_narrow = 0x7f03004a;
  public static final int notification_template_lines = 0x7f03004b;
  public static final int notification_template_media = 0x7f03004c;
  public static final int notification_template_part_chronometer = 0x7f03004d;
  public static final int notification_template_part_time = 0x7f03004e;
  public static final int place_autocomplete_fragment = 0x7f030051;
  public static final int place_autocomplete_item_powered_by_google = 0x7f030052;
  public static final int place_autocomplete_item_prediction = 0x7f030053;
  public static final int place_autocomplete_progress = 0x7f030054;
  public static final int select_dialog_item_material = 0x7f030058;
  public static final int select_dialog_multichoice_material = 0x7f030059;
  public static final int select_dialog_singlechoice_material = 0x7f03005a;
  /**
   * Highest value in the class, 0x7f03005b, which is entry index 91.
   */
  public static final int support_simple_spinner_dropdown_item = 0x7f03005b;

}
