/*
 * Holds integer IDs for drawable resources, one public static int per name, read by any code that
 * needs a drawable ID. Nothing runs beyond the field initializers at class loading, and there are
 * no methods. Because the fields are not final, they are not compile-time constants. Java neither
 * inlines them into the classes that use them nor accepts them as switch case labels, so code that
 * branches on one of these IDs has to compare with if-else. Every field is mutable state shared by
 * all code in the same class loader, and an assignment changes the ID for every reader.
 */
package com.scwang.smart.refresh.header.two.level;

/**
 * Final with a private constructor, the class only groups values and is used through static access
 * such as R$drawable.abc_vector_test.
 */
public final class R$drawable {
  /**
   * Fields are listed in name order, and their values ascend in the same order, from 0x7f08002a
   * here to 0x7f08069b at the end. Nothing in the class checks this, so keep names and values in
   * step when editing. Every value begins with 0x7f, which makes each one a positive int and none
   * of them zero.
   */
  public static int abc_ab_share_pack_mtrl_alpha = 0x7f08002a;
  
  public static int abc_action_bar_item_background_material = 0x7f08002b;
  
  public static int abc_btn_borderless_material = 0x7f08002c;
  
  public static int abc_btn_check_material = 0x7f08002d;
  
  public static int abc_btn_check_material_anim = 0x7f08002e;
  
  /**
   * The _000 and _015 suffixes belong to the names only: the IDs are consecutive, 0x7f08002f and
   * 0x7f080030, so the suffix numbers say nothing about the values.
   */
  public static int abc_btn_check_to_on_mtrl_000 = 0x7f08002f;
  
  public static int abc_btn_check_to_on_mtrl_015 = 0x7f080030;
  
  public static int abc_btn_colored_material = 0x7f080031;
  
  public static int abc_btn_default_mtrl_shape = 0x7f080032;
  
  public static int abc_btn_radio_material = 0x7f080033;
  
  public static int abc_btn_radio_material_anim = 0x7f080034;
  
  public static int abc_btn_radio_to_on_mtrl_000 = 0x7f080035;
  
  public static int abc_btn_radio_to_on_mtrl_015 = 0x7f080036;
  
  public static int abc_btn_switch_to_on_mtrl_00001 = 0x7f080037;
  
  public static int abc_btn_switch_to_on_mtrl_00012 = 0x7f080038;
  
  public static int abc_cab_background_internal_bg = 0x7f080039;
  
  public static int abc_cab_background_top_material = 0x7f08003a;
  
  public static int abc_cab_background_top_mtrl_alpha = 0x7f08003b;
  
  public static int abc_control_background_material = 0x7f08003c;
  
  public static int abc_dialog_material_background = 0x7f08003d;
  
  public static int abc_edit_text_material = 0x7f08003e;
  
  public static int abc_ic_ab_back_material = 0x7f08003f;
  
  public static int abc_ic_arrow_drop_right_black_24dp = 0x7f080040;
  
  public static int abc_ic_clear_material = 0x7f080041;
  
  public static int abc_ic_commit_search_api_mtrl_alpha = 0x7f080042;
  
  public static int abc_ic_go_search_api_material = 0x7f080043;
  
  public static int abc_ic_menu_copy_mtrl_am_alpha = 0x7f080044;
  
  public static int abc_ic_menu_cut_mtrl_alpha = 0x7f080045;
  
  public static int abc_ic_menu_overflow_material = 0x7f080046;
  
  public static int abc_ic_menu_paste_mtrl_am_alpha = 0x7f080047;
  
  public static int abc_ic_menu_selectall_mtrl_alpha = 0x7f080048;
  
  public static int abc_ic_menu_share_mtrl_alpha = 0x7f080049;
  
  public static int abc_ic_search_api_material = 0x7f08004a;
  
  public static int abc_ic_voice_search_api_material = 0x7f08004b;
  
  public static int abc_item_background_holo_dark = 0x7f08004c;
  
  public static int abc_item_background_holo_light = 0x7f08004d;
  
  public static int abc_list_divider_material = 0x7f08004e;
  
  public static int abc_list_divider_mtrl_alpha = 0x7f08004f;
  
  public static int abc_list_focused_holo = 0x7f080050;
  
  public static int abc_list_longpressed_holo = 0x7f080051;
  
  public static int abc_list_pressed_holo_dark = 0x7f080052;
  
  public static int abc_list_pressed_holo_light = 0x7f080053;
  
  public static int abc_list_selector_background_transition_holo_dark = 0x7f080054;
  
  public static int abc_list_selector_background_transition_holo_light = 0x7f080055;
  
  public static int abc_list_selector_disabled_holo_dark = 0x7f080056;
  
  public static int abc_list_selector_disabled_holo_light = 0x7f080057;
  
  public static int abc_list_selector_holo_dark = 0x7f080058;
  
  public static int abc_list_selector_holo_light = 0x7f080059;
  
  public static int abc_menu_hardkey_panel_mtrl_mult = 0x7f08005a;
  
  public static int abc_popup_background_mtrl_mult = 0x7f08005b;
  
  public static int abc_ratingbar_indicator_material = 0x7f08005c;
  
  public static int abc_ratingbar_material = 0x7f08005d;
  
  public static int abc_ratingbar_small_material = 0x7f08005e;
  
  public static int abc_scrubber_control_off_mtrl_alpha = 0x7f08005f;
  
  public static int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f080060;
  
  public static int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f080061;
  
  public static int abc_scrubber_primary_mtrl_alpha = 0x7f080062;
  
  public static int abc_scrubber_track_mtrl_alpha = 0x7f080063;
  
  public static int abc_seekbar_thumb_material = 0x7f080064;
  
  public static int abc_seekbar_tick_mark_material = 0x7f080065;
  
  public static int abc_seekbar_track_material = 0x7f080066;
  
  public static int abc_spinner_mtrl_am_alpha = 0x7f080067;
  
  public static int abc_spinner_textfield_background_material = 0x7f080068;
  
  public static int abc_star_black_48dp = 0x7f080069;
  
  public static int abc_star_half_black_48dp = 0x7f08006a;
  
  public static int abc_switch_thumb_material = 0x7f08006b;
  
  public static int abc_switch_track_mtrl_alpha = 0x7f08006c;
  
  public static int abc_tab_indicator_material = 0x7f08006d;
  
  public static int abc_tab_indicator_mtrl_alpha = 0x7f08006e;
  
  public static int abc_text_cursor_material = 0x7f08006f;
  
  public static int abc_text_select_handle_left_mtrl = 0x7f080070;
  
  public static int abc_text_select_handle_middle_mtrl = 0x7f080071;
  
  public static int abc_text_select_handle_right_mtrl = 0x7f080072;
  
  public static int abc_textfield_activated_mtrl_alpha = 0x7f080073;
  
  public static int abc_textfield_default_mtrl_alpha = 0x7f080074;
  
  public static int abc_textfield_search_activated_mtrl_alpha = 0x7f080075;
  
  public static int abc_textfield_search_default_mtrl_alpha = 0x7f080076;
  
  public static int abc_textfield_search_material = 0x7f080077;
  
  /**
   * A run of consecutive IDs ends here. The next field, avd_hide_password, is 0x7f080088, which is
   * 16 above this 0x7f080078. So the count of fields between two names does not give the
   * difference between their IDs.
   */
  public static int abc_vector_test = 0x7f080078;
  
  public static int avd_hide_password = 0x7f080088;
  
  public static int avd_show_password = 0x7f080089;
  
  /**
   * Another wide jump: from avd_show_password at 0x7f080089 to 0x7f080129 is 0xa0, or 160, with no
   * field in between.
   */
  public static int btn_checkbox_checked_mtrl = 0x7f080129;
  
  public static int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f08012a;
  
  public static int btn_checkbox_unchecked_mtrl = 0x7f08012b;
  
  public static int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f08012c;
  
  /**
   * A step of 2 from 0x7f08012c on the previous field, so even within a group of related names the
   * IDs need not be adjacent.
   */
  public static int btn_radio_off_mtrl = 0x7f08012e;
  
  public static int btn_radio_off_to_on_mtrl_animation = 0x7f08012f;
  
  public static int btn_radio_on_mtrl = 0x7f080130;
  
  public static int btn_radio_on_to_off_mtrl_animation = 0x7f080131;
  
  /**
   * The values jump from 0x7f080131 to 0x7f08021f, a gap of 0xee, or 238. Any table or range check
   * built on these IDs must use the listed values, not a computed span.
   */
  public static int design_fab_background = 0x7f08021f;
  
  public static int design_ic_visibility = 0x7f080220;
  
  public static int design_ic_visibility_off = 0x7f080221;
  
  public static int design_password_eye = 0x7f080222;
  
  public static int design_snackbar_background = 0x7f080223;
  
  /**
   * The ic_ fields are widely spaced: 0x7f08029e, then 0x7f0802ce, 0x7f0802d1 and 0x7f080340. Keep
   * each one as written rather than assuming a pattern.
   */
  public static int ic_arrow_back_black_24 = 0x7f08029e;
  
  public static int ic_clear_black_24 = 0x7f0802ce;
  
  public static int ic_clock_black_24dp = 0x7f0802d1;
  
  public static int ic_keyboard_black_24dp = 0x7f080340;
  
  public static int ic_m3_chip_check = 0x7f080348;
  
  public static int ic_m3_chip_checked_circle = 0x7f080349;
  
  public static int ic_m3_chip_close = 0x7f08034a;
  
  public static int ic_mtrl_checked_circle = 0x7f0803e4;
  
  public static int ic_mtrl_chip_checked_black = 0x7f0803e5;
  
  public static int ic_mtrl_chip_checked_circle = 0x7f0803e6;
  
  public static int ic_mtrl_chip_close_circle = 0x7f0803e7;
  
  public static int ic_search_black_24 = 0x7f0804ae;
  
  /**
   * From ic_search_black_24 at 0x7f0804ae the values leap to 0x7f080523, a gap of 0x75, or 117.
   */
  public static int m3_avd_hide_password = 0x7f080523;
  
  public static int m3_avd_show_password = 0x7f080524;
  
  public static int m3_bottom_sheet_drag_handle = 0x7f080525;
  
  /**
   * This is 0x14, or 20, above m3_bottom_sheet_drag_handle's 0x7f080525, though the two fields sit
   * next to each other.
   */
  public static int m3_password_eye = 0x7f080539;
  
  public static int m3_popupmenu_background_overlay = 0x7f08053a;
  
  public static int m3_radiobutton_ripple = 0x7f08053b;
  
  public static int m3_selection_control_ripple = 0x7f08053e;
  
  public static int m3_tabs_background = 0x7f080540;
  
  public static int m3_tabs_line_indicator = 0x7f080541;
  
  public static int m3_tabs_rounded_line_indicator = 0x7f080542;
  
  public static int m3_tabs_transparent_background = 0x7f080543;
  
  public static int material_cursor_drawable = 0x7f08054d;
  
  public static int material_ic_calendar_black_24dp = 0x7f08054e;
  
  public static int material_ic_clear_black_24dp = 0x7f08054f;
  
  public static int material_ic_edit_black_24dp = 0x7f080550;
  
  public static int material_ic_keyboard_arrow_left_black_24dp = 0x7f080551;
  
  public static int material_ic_keyboard_arrow_next_black_24dp = 0x7f080552;
  
  public static int material_ic_keyboard_arrow_previous_black_24dp = 0x7f080553;
  
  public static int material_ic_keyboard_arrow_right_black_24dp = 0x7f080554;
  
  public static int material_ic_menu_arrow_down_black_24dp = 0x7f080555;
  
  public static int material_ic_menu_arrow_up_black_24dp = 0x7f080556;
  
  /**
   * The mtrl_ group begins at 0x7f0805e9 and runs by single steps through 0x7f0805f3, 11 fields in
   * a row.
   */
  public static int mtrl_bottomsheet_drag_handle = 0x7f0805e9;
  
  public static int mtrl_checkbox_button = 0x7f0805ea;
  
  public static int mtrl_checkbox_button_checked_unchecked = 0x7f0805eb;
  
  public static int mtrl_checkbox_button_icon = 0x7f0805ec;
  
  public static int mtrl_checkbox_button_icon_checked_indeterminate = 0x7f0805ed;
  
  public static int mtrl_checkbox_button_icon_checked_unchecked = 0x7f0805ee;
  
  public static int mtrl_checkbox_button_icon_indeterminate_checked = 0x7f0805ef;
  
  public static int mtrl_checkbox_button_icon_indeterminate_unchecked = 0x7f0805f0;
  
  public static int mtrl_checkbox_button_icon_unchecked_checked = 0x7f0805f1;
  
  public static int mtrl_checkbox_button_icon_unchecked_indeterminate = 0x7f0805f2;
  
  public static int mtrl_checkbox_button_unchecked_checked = 0x7f0805f3;
  
  /**
   * A step of 2 from 0x7f0805f3, after which the IDs are consecutive again up to
   * mtrl_tabs_default_indicator at 0x7f08060e.
   */
  public static int mtrl_dialog_background = 0x7f0805f5;
  
  public static int mtrl_dropdown_arrow = 0x7f0805f6;
  
  public static int mtrl_ic_arrow_drop_down = 0x7f0805f7;
  
  public static int mtrl_ic_arrow_drop_up = 0x7f0805f8;
  
  public static int mtrl_ic_cancel = 0x7f0805f9;
  
  public static int mtrl_ic_check_mark = 0x7f0805fa;
  
  public static int mtrl_ic_checkbox_checked = 0x7f0805fb;
  
  public static int mtrl_ic_checkbox_unchecked = 0x7f0805fc;
  
  public static int mtrl_ic_error = 0x7f0805fd;
  
  public static int mtrl_ic_indeterminate = 0x7f0805fe;
  
  public static int mtrl_navigation_bar_item_background = 0x7f0805ff;
  
  public static int mtrl_popupmenu_background = 0x7f080600;
  
  public static int mtrl_popupmenu_background_overlay = 0x7f080601;
  
  public static int mtrl_switch_thumb = 0x7f080602;
  
  public static int mtrl_switch_thumb_checked = 0x7f080603;
  
  public static int mtrl_switch_thumb_checked_pressed = 0x7f080604;
  
  public static int mtrl_switch_thumb_checked_unchecked = 0x7f080605;
  
  public static int mtrl_switch_thumb_pressed = 0x7f080606;
  
  public static int mtrl_switch_thumb_pressed_checked = 0x7f080607;
  
  public static int mtrl_switch_thumb_pressed_unchecked = 0x7f080608;
  
  public static int mtrl_switch_thumb_unchecked = 0x7f080609;
  
  public static int mtrl_switch_thumb_unchecked_checked = 0x7f08060a;
  
  public static int mtrl_switch_thumb_unchecked_pressed = 0x7f08060b;
  
  public static int mtrl_switch_track = 0x7f08060c;
  
  public static int mtrl_switch_track_decoration = 0x7f08060d;
  
  public static int mtrl_tabs_default_indicator = 0x7f08060e;
  
  public static int navigation_empty_icon = 0x7f08060f;
  
  /**
   * A step of 2 from navigation_empty_icon at 0x7f08060f; 0x7f080610 belongs to no field here.
   */
  public static int notification_action_background = 0x7f080611;
  
  public static int notification_bg = 0x7f080612;
  
  public static int notification_bg_low = 0x7f080613;
  
  public static int notification_bg_low_normal = 0x7f080614;
  
  public static int notification_bg_low_pressed = 0x7f080615;
  
  public static int notification_bg_normal = 0x7f080616;
  
  public static int notification_bg_normal_pressed = 0x7f080617;
  
  public static int notification_icon_background = 0x7f080618;
  
  /**
   * A step of 2 from notification_icon_background at 0x7f080618, then single steps to 0x7f08061d.
   */
  public static int notification_template_icon_bg = 0x7f08061a;
  
  public static int notification_template_icon_low_bg = 0x7f08061b;
  
  public static int notification_tile_bg = 0x7f08061c;
  
  public static int notify_panel_notification_icon_bg = 0x7f08061d;
  
  /**
   * The values jump again, from 0x7f08061d to 0x7f080697, a gap of 0x7a, or 122.
   */
  public static int test_level_drawable = 0x7f080697;
  
  /**
   * A step of 3 from 0x7f080697. This field and the next, 0x7f08069b, hold the highest drawable
   * IDs in the class.
   */
  public static int tooltip_frame_dark = 0x7f08069a;
  
  public static int tooltip_frame_light = 0x7f08069b;

  /**
   * Never called; it exists only so that no instance of the class can be created elsewhere.
   */
  private R$drawable() {}
}
