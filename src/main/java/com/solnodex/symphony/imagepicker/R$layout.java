/*
 * Holds Android layout resource IDs as public static int fields, one per inflatable layout for
 * activities, fragments, list and grid items and the capture item.
 */
package com.solnodex.symphony.imagepicker;

public final class R$layout {
  public static int activity_ai_label_list = 2131558429;

  public static int activity_avatar_edit_preview = 2131558432;

  public static int activity_matisse = 2131558447;

  public static int activity_media_preview = 2131558448;

  public static int album_list_item = 2131558479;

  public static int fragment_media_selection = 2131558562;

  public static int fragment_preview_item = 2131558572;

  public static int label_content = 2131558676;

  public static int label_grid_content = 2131558677;

  public static int media_grid_content = 2131558725;

  public static int media_grid_item = 2131558726;

  /** the item of capture in media grid content. */
  public static int photo_capture_item = 2131558793;

  /**
   * Private so no instance is created; callers read the static fields directly.
   */
  private R$layout() {
  }
}
