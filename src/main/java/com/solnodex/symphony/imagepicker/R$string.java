/*
 * Holds Android string resource IDs as public static int fields for button labels, album and
 * empty-view text, and a family of error_ messages.
 */
package com.solnodex.symphony.imagepicker;

public final class R$string {
  public static int album_name_all = 2132017313;

  /**
   * button_apply and button_sure each have a separate _default entry beside them, as does
   * error_over_count below.
   */
  public static int button_apply = 2132017443;

  public static int button_apply_default = 2132017444;

  public static int button_back = 2132017445;

  public static int button_ok = 2132017446;

  public static int button_original = 2132017447;

  public static int button_preview = 2132017448;

  public static int button_sure = 2132017449;

  public static int button_sure_default = 2132017450;

  public static int empty_text = 2132017837;

  public static int error_file_type = 2132017840;

  public static int error_no_video_activity = 2132017859;

  public static int error_over_count = 2132017860;

  public static int error_over_count_default = 2132017861;

  public static int error_over_original_count = 2132017862;

  public static int error_over_original_size = 2132017863;

  public static int error_over_quality = 2132017864;

  public static int error_type_conflict = 2132017866;

  public static int error_under_quality = 2132017867;

  public static int photo_grid_capture = 2132018341;

  /**
   * Private constructor; the class only carries static IDs.
   */
  private R$string() {
  }
}
