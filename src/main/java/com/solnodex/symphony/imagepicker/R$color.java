/*
 * Holds Android resource IDs for colors as public static int fields, read by name wherever a color
 * must be resolved. Most fields come in two parallel sets, prefixed dracula_ and zhihu_, with
 * matching suffixes for album dropdown, bottom toolbar, preview toolbar, check circle,
 * placeholder, capture, page background and primary colors. The remaining unprefixed fields stand
 * on their own and belong to neither set.
 */
package com.solnodex.symphony.imagepicker;

/**
 * Fields are static but not final, so they are not compile-time constants: they cannot appear as
 * case labels in a switch, and any code can reassign them, which changes the ID seen by every
 * later reader.
 */
public final class R$color {
  public static int color_btn_confirm_apply_text = 2131099816;

  public static int design_color_F4F5F7 = 2131099880;

  public static int design_color_a1 = 2131099881;

  public static int design_color_a7 = 2131099894;

  public static int design_color_bg = 2131099900;

  /**
   * The dracula_ values run in one consecutive block, from dracula_album_dropdown_count_text
   * through dracula_primary_dark, each one greater than the last.
   */
  public static int dracula_album_dropdown_count_text = 2131099949;

  public static int dracula_album_dropdown_thumbnail_placeholder = 2131099950;

  public static int dracula_album_dropdown_title_text = 2131099951;

  public static int dracula_album_empty_view = 2131099952;

  public static int dracula_album_popup_bg = 2131099953;

  public static int dracula_bottom_toolbar_apply = 2131099954;

  public static int dracula_bottom_toolbar_apply_text = 2131099955;

  public static int dracula_bottom_toolbar_apply_text_disable = 2131099956;

  public static int dracula_bottom_toolbar_bg = 2131099957;

  public static int dracula_bottom_toolbar_preview = 2131099958;

  public static int dracula_bottom_toolbar_preview_text = 2131099959;

  public static int dracula_bottom_toolbar_preview_text_disable = 2131099960;

  public static int dracula_capture = 2131099961;

  public static int dracula_item_checkCircle_backgroundColor = 2131099962;

  public static int dracula_item_checkCircle_borderColor = 2131099963;

  public static int dracula_item_placeholder = 2131099964;

  public static int dracula_page_bg = 2131099965;

  public static int dracula_preview_bottom_toolbar_apply = 2131099966;

  public static int dracula_preview_bottom_toolbar_apply_text = 2131099967;

  public static int dracula_preview_bottom_toolbar_apply_text_disable = 2131099968;

  public static int dracula_preview_bottom_toolbar_back_text = 2131099969;

  public static int dracula_primary = 2131099970;

  public static int dracula_primary_dark = 2131099971;

  public static int main_black = 2131100733;

  public static int preview_bottom_size = 2131101013;

  public static int preview_bottom_toolbar_bg = 2131101014;

  public static int white = 2131101105;

  /**
   * The zhihu_ block is likewise consecutive and mirrors the dracula_ names one for one, plus one
   * extra entry.
   */
  public static int zhihu_album_dropdown_count_text = 2131101143;

  public static int zhihu_album_dropdown_thumbnail_placeholder = 2131101144;

  public static int zhihu_album_dropdown_title_text = 2131101145;

  public static int zhihu_album_empty_view = 2131101146;

  public static int zhihu_album_popup_bg = 2131101147;

  public static int zhihu_bottom_toolbar_apply = 2131101148;

  public static int zhihu_bottom_toolbar_apply_text = 2131101149;

  public static int zhihu_bottom_toolbar_apply_text_disable = 2131101150;

  public static int zhihu_bottom_toolbar_bg = 2131101151;

  public static int zhihu_bottom_toolbar_preview = 2131101152;

  public static int zhihu_bottom_toolbar_preview_text = 2131101153;

  public static int zhihu_bottom_toolbar_preview_text_disable = 2131101154;

  public static int zhihu_capture = 2131101155;

  /**
   * Has no dracula_ counterpart, so code that chooses a color by prefix finds nothing to match
   * this entry in the other set.
   */
  public static int zhihu_check_original_radio_disable = 2131101156;

  public static int zhihu_item_checkCircle_backgroundColor = 2131101157;

  public static int zhihu_item_checkCircle_borderColor = 2131101158;

  public static int zhihu_item_placeholder = 2131101159;

  public static int zhihu_page_bg = 2131101160;

  public static int zhihu_preview_bottom_toolbar_apply = 2131101161;

  public static int zhihu_preview_bottom_toolbar_apply_text = 2131101162;

  public static int zhihu_preview_bottom_toolbar_apply_text_disable = 2131101163;

  public static int zhihu_preview_bottom_toolbar_back_text = 2131101164;

  public static int zhihu_primary = 2131101165;

  public static int zhihu_primary_dark = 2131101166;

  /**
   * Private so the class is never instantiated; all use goes through the static fields.
   */
  private R$color() {
  }
}
