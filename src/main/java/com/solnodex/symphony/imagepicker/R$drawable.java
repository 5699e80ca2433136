/*
 * Holds Android drawable resource IDs as public static, non-final int fields, covering toolbar
 * arrows, check circles, empty-view images, media badges, preview radio states and a pressable
 * selector.
 */
package com.solnodex.symphony.imagepicker;

public final class R$drawable {
  public static int baseline_auto_awesome_24 = 2131230967;

  /** background of grid check circle. */
  public static int bg_grid_check_circle = 2131230986;

  public static int btn_confirm_bg = 2131231021;

  public static int ic_arrow_drop_down_white_24dp = 2131231393;

  public static int ic_arrow_right_enter_black = 2131231399;

  public static int ic_back_align_left_white = 2131231404;

  public static int ic_check_circle = 2131231426;

  public static int ic_check_circle_outline = 2131231427;

  public static int ic_check_white_18dp = 2131231429;

  /** placeholder of empty view. */
  public static int ic_empty_dracula = 2131231498;

  public static int ic_empty_zhihu = 2131231499;

  public static int ic_gif = 2131231506;

  /** the photo icon in capture item. */
  public static int ic_photo_camera_white_24dp = 2131231772;

  /**
   * the play icon of video thumbnail.
   */
  public static int ic_play_circle_outline_white_48dp = 2131231793;

  /**
   * ic_preview_radio_off and ic_preview_radio_on form an off and on pair by name.
   */
  public static int ic_preview_radio_off = 2131231816;

  public static int ic_preview_radio_on = 2131231817;

  public static int selector_pressable_color = 2131232397;

  /**
   * Private constructor keeps the holder from being instantiated.
   */
  private R$drawable() {
  }
}
