/*
 * Maps drawable names to integer resource IDs: backgrounds, the common_ui_ic_dyna_res_ icon set,
 * two more icons and a set of placeholder images. The first ID here, 0x7f0801a1, follows directly
 * on 0x7f0801a0, the last ID in com.solnodex.common.res R$drawable. The two classes therefore
 * share one number sequence without overlapping. The fields are static ints that are not final, so
 * they are not compile-time constants and cannot serve as switch case labels.
 */
package com.solnodex.common.ui;

public final class R$drawable {
  /**
   * Three background drawables take consecutive IDs 0x7f0801a1 to 0x7f0801a3, just before the icon
   * set that begins at 0x7f0801a4.
   */
  public static int common_ui_bg_dialog=0x7f0801a1;

  public static int common_ui_bg_input_field=0x7f0801a2;

  public static int common_ui_bg_small_button=0x7f0801a3;

  /**
   * The common_ui_ic_dyna_res_ prefix keeps these names apart from the common_res_ icons in
   * com.solnodex.common.res. Similar names are still different IDs: common_res_24_close is
   * 0x7f080198, while common_ui_ic_dyna_res_24_close is 0x7f0801db.
   */
  public static int common_ui_ic_dyna_res_16_add=0x7f0801a4;

  /**
   * The 16_ group holds thirteen IDs from 0x7f0801a4 for add to 0x7f0801b0 for upload, each one
   * more than the field before.
   */
  public static int common_ui_ic_dyna_res_16_browse_history=0x7f0801a5;

  public static int common_ui_ic_dyna_res_16_calendar=0x7f0801a6;

  public static int common_ui_ic_dyna_res_16_default=0x7f0801a7;

  public static int common_ui_ic_dyna_res_16_download=0x7f0801a8;

  /**
   * The 16_favorite_empty ID, 0x7f0801a9, is separate from
   * common_ui_ic_dyna_res_20_favorite_empty, 0x7f0801bf. Changing the number in the name selects a
   * different drawable.
   */
  public static int common_ui_ic_dyna_res_16_favorite_empty=0x7f0801a9;

  public static int common_ui_ic_dyna_res_16_like=0x7f0801aa;

  public static int common_ui_ic_dyna_res_16_pause=0x7f0801ab;

  public static int common_ui_ic_dyna_res_16_permission=0x7f0801ac;

  public static int common_ui_ic_dyna_res_16_play=0x7f0801ad;

  public static int common_ui_ic_dyna_res_16_play_preview=0x7f0801ae;

  public static int common_ui_ic_dyna_res_16_recently_played=0x7f0801af;

  public static int common_ui_ic_dyna_res_16_upload=0x7f0801b0;

  /**
   * The 20_ group holds thirty-five consecutive IDs, from 0x7f0801b1 for add to 0x7f0801d3 for
   * wishlist_empty.
   */
  public static int common_ui_ic_dyna_res_20_add=0x7f0801b1;

  public static int common_ui_ic_dyna_res_20_add_library=0x7f0801b2;

  public static int common_ui_ic_dyna_res_20_arrow_drop_down=0x7f0801b3;

  public static int common_ui_ic_dyna_res_20_arrow_drop_up=0x7f0801b4;

  public static int common_ui_ic_dyna_res_20_barcode=0x7f0801b5;

  public static int common_ui_ic_dyna_res_20_batchedit=0x7f0801b6;

  public static int common_ui_ic_dyna_res_20_chevron_forward=0x7f0801b7;

  /**
   * common_ui_ic_dyna_res_20_clear, 0x7f0801b8, is a different drawable from
   * common_ui_ic_input_clear, 0x7f080202, further down.
   */
  public static int common_ui_ic_dyna_res_20_clear=0x7f0801b8;

  public static int common_ui_ic_dyna_res_20_comment=0x7f0801b9;

  public static int common_ui_ic_dyna_res_20_complete=0x7f0801ba;

  public static int common_ui_ic_dyna_res_20_create_note=0x7f0801bb;

  public static int common_ui_ic_dyna_res_20_delete=0x7f0801bc;

  public static int common_ui_ic_dyna_res_20_edit=0x7f0801bd;

  public static int common_ui_ic_dyna_res_20_exitfullscreen=0x7f0801be;

  public static int common_ui_ic_dyna_res_20_favorite_empty=0x7f0801bf;

  public static int common_ui_ic_dyna_res_20_favorite_filled=0x7f0801c0;

  public static int common_ui_ic_dyna_res_20_filter_collection=0x7f0801c1;

  public static int common_ui_ic_dyna_res_20_follow_add=0x7f0801c2;

  public static int common_ui_ic_dyna_res_20_fullscreen=0x7f0801c3;

  public static int common_ui_ic_dyna_res_20_in_library=0x7f0801c4;

  public static int common_ui_ic_dyna_res_20_less_interested=0x7f0801c5;

  /**
   * liked, 0x7f0801c6, and likedefault, 0x7f0801c7, are two separate IDs whose names differ only
   * by a suffix. Check which one a state needs before swapping them.
   */
  public static int common_ui_ic_dyna_res_20_liked=0x7f0801c6;

  public static int common_ui_ic_dyna_res_20_likedefault=0x7f0801c7;

  public static int common_ui_ic_dyna_res_20_mail=0x7f0801c8;

  public static int common_ui_ic_dyna_res_20_menu=0x7f0801c9;

  public static int common_ui_ic_dyna_res_20_pause=0x7f0801ca;

  public static int common_ui_ic_dyna_res_20_permission_off=0x7f0801cb;

  public static int common_ui_ic_dyna_res_20_play=0x7f0801cc;

  public static int common_ui_ic_dyna_res_20_playing=0x7f0801cd;

  public static int common_ui_ic_dyna_res_20_report=0x7f0801ce;

  public static int common_ui_ic_dyna_res_20_search=0x7f0801cf;

  public static int common_ui_ic_dyna_res_20_send=0x7f0801d0;

  public static int common_ui_ic_dyna_res_20_vinyl_switch=0x7f0801d1;

  public static int common_ui_ic_dyna_res_20_wishlist_added=0x7f0801d2;

  public static int common_ui_ic_dyna_res_20_wishlist_empty=0x7f0801d3;

  /**
   * The 24_ group holds thirty-nine consecutive IDs, from 0x7f0801d4 for add to 0x7f0801fa for
   * star.
   */
  public static int common_ui_ic_dyna_res_24_add=0x7f0801d4;

  public static int common_ui_ic_dyna_res_24_add_album=0x7f0801d5;

  public static int common_ui_ic_dyna_res_24_add_box=0x7f0801d6;

  public static int common_ui_ic_dyna_res_24_add_group=0x7f0801d7;

  /**
   * This icon is named arrow_back, while the matching name in com.solnodex.common.res is
   * common_res_24_back, 0x7f080197. The two are different resources.
   */
  public static int common_ui_ic_dyna_res_24_arrow_back=0x7f0801d8;

  public static int common_ui_ic_dyna_res_24_audio=0x7f0801d9;

  public static int common_ui_ic_dyna_res_24_barcode=0x7f0801da;

  public static int common_ui_ic_dyna_res_24_close=0x7f0801db;

  public static int common_ui_ic_dyna_res_24_comment=0x7f0801dc;

  public static int common_ui_ic_dyna_res_24_complete=0x7f0801dd;

  public static int common_ui_ic_dyna_res_24_create_note=0x7f0801de;

  public static int common_ui_ic_dyna_res_24_delete=0x7f0801df;

  public static int common_ui_ic_dyna_res_24_dislike=0x7f0801e0;

  public static int common_ui_ic_dyna_res_24_download=0x7f0801e1;

  public static int common_ui_ic_dyna_res_24_edit=0x7f0801e2;

  public static int common_ui_ic_dyna_res_24_edit_vinylwall=0x7f0801e3;

  public static int common_ui_ic_dyna_res_24_feedback=0x7f0801e4;

  public static int common_ui_ic_dyna_res_24_filter=0x7f0801e5;

  public static int common_ui_ic_dyna_res_24_grid=0x7f0801e6;

  public static int common_ui_ic_dyna_res_24_likedefault=0x7f0801e7;

  public static int common_ui_ic_dyna_res_24_list=0x7f0801e8;

  public static int common_ui_ic_dyna_res_24_mail=0x7f0801e9;

  public static int common_ui_ic_dyna_res_24_more=0x7f0801ea;

  public static int common_ui_ic_dyna_res_24_notifications=0x7f0801eb;

  public static int common_ui_ic_dyna_res_24_pause=0x7f0801ec;

  public static int common_ui_ic_dyna_res_24_permission_off=0x7f0801ed;

  public static int common_ui_ic_dyna_res_24_permission_on=0x7f0801ee;

  public static int common_ui_ic_dyna_res_24_play=0x7f0801ef;

  public static int common_ui_ic_dyna_res_24_quit=0x7f0801f0;

  /**
   * common_ui_ic_dyna_res_24_radio, 0x7f0801f1, and common_res_24_radio, 0x7f08019c, share a
   * suffix but are different IDs in different classes.
   */
  public static int common_ui_ic_dyna_res_24_radio=0x7f0801f1;

  public static int common_ui_ic_dyna_res_24_remove_group=0x7f0801f2;

  public static int common_ui_ic_dyna_res_24_report=0x7f0801f3;

  public static int common_ui_ic_dyna_res_24_search=0x7f0801f4;

  public static int common_ui_ic_dyna_res_24_send=0x7f0801f5;

  /**
   * This field ends in settings, but the icon in com.solnodex.common.res is common_res_24_setting,
   * 0x7f08019f. The names must be typed exactly as declared.
   */
  public static int common_ui_ic_dyna_res_24_settings=0x7f0801f6;

  public static int common_ui_ic_dyna_res_24_share=0x7f0801f7;

  public static int common_ui_ic_dyna_res_24_share_image=0x7f0801f8;

  public static int common_ui_ic_dyna_res_24_sort=0x7f0801f9;

  public static int common_ui_ic_dyna_res_24_star=0x7f0801fa;

  /**
   * The four checkbox icons follow from 0x7f0801fb to 0x7f0801fe. checkbox_default here,
   * 0x7f0801fc, is not common_res_20_checkbox_default, 0x7f08018c.
   */
  public static int common_ui_ic_dyna_res_checkbox_checkbox_checked=0x7f0801fb;

  public static int common_ui_ic_dyna_res_checkbox_default=0x7f0801fc;

  public static int common_ui_ic_dyna_res_checkbox_radio_checked=0x7f0801fd;

  public static int common_ui_ic_dyna_res_checkbox_remove=0x7f0801fe;

  /**
   * The three wifi_signal icons take 0x7f0801ff to 0x7f080201 and close the common_ui_ic_dyna_res_
   * set.
   */
  public static int common_ui_ic_dyna_res_wifi_signal_5g=0x7f0801ff;

  public static int common_ui_ic_dyna_res_wifi_signal_strong=0x7f080200;

  public static int common_ui_ic_dyna_res_wifi_signal_weak=0x7f080201;

  /**
   * common_ui_ic_input_clear and common_ui_ic_test_icon continue the run at 0x7f080202 and
   * 0x7f080203, outside the common_ui_ic_dyna_res_ prefix.
   */
  public static int common_ui_ic_input_clear=0x7f080202;

  public static int common_ui_ic_test_icon=0x7f080203;

  /**
   * The placeholder IDs jump from 0x7f080203 to 0x7f08041d, so they do not continue the icon
   * numbering. The sixteen fields end at 0x7f08042c.
   */
  public static int ic_placeholder_airplane_surface_bg=0x7f08041d;

  /**
   * Each placeholder name comes as a surface_bg and surface_bg1 pair, and the bg1 ID is the bg ID
   * plus one: airplane is 0x7f08041d and 0x7f08041e.
   */
  public static int ic_placeholder_airplane_surface_bg1=0x7f08041e;

  public static int ic_placeholder_box_surface_bg=0x7f08041f;

  public static int ic_placeholder_box_surface_bg1=0x7f080420;

  public static int ic_placeholder_coffee_surface_bg=0x7f080421;

  public static int ic_placeholder_coffee_surface_bg1=0x7f080422;

  public static int ic_placeholder_crane_surface_bg=0x7f080423;

  public static int ic_placeholder_crane_surface_bg1=0x7f080424;

  public static int ic_placeholder_headphone_surface_bg=0x7f080425;

  public static int ic_placeholder_headphone_surface_bg1=0x7f080426;

  public static int ic_placeholder_note_surface_bg=0x7f080427;

  public static int ic_placeholder_note_surface_bg1=0x7f080428;

  public static int ic_placeholder_search_surface_bg=0x7f080429;

  public static int ic_placeholder_search_surface_bg1=0x7f08042a;

  public static int ic_placeholder_speaker_surface_bg=0x7f08042b;

  public static int ic_placeholder_speaker_surface_bg1=0x7f08042c;

  /**
   * The private constructor keeps the class a holder of static fields only.
   */
  private R$drawable() {
  }
}
