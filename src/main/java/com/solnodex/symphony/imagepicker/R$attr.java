package com.solnodex.symphony.imagepicker;

/**
 * Attribute IDs for the picker's themeable values. The fields are not final, so they are read at
 * run time and cannot be used as switch case labels.
 */
public final class R$attr {
  /**
   * Attributes without a doc comment are known only by their names; keep each name in step with
   * the attribute it identifies.
   */
  public static int album_dropdown_count_color = 2130968624;

  public static int album_dropdown_title_color = 2130968625;

  public static int album_element_color = 2130968626;

  public static int album_emptyView = 2130968627;

  /** color of text in empty view of album item. */
  public static int album_emptyView_textColor = 2130968628;

  /** Reference to a drawable resource to use as the placeholder of album item. */
  public static int album_thumbnail_placeholder = 2130968629;

  /** Reference to a color resource to BottomToolbar's apply button. */
  public static int bottomToolbar_apply_textColor = 2130968763;

  /** Reference to a color resource to BottomToolbar's background. */
  public static int bottomToolbar_bg = 2130968764;

  /** Reference to a color resource to BottomToolbar's preview button. */
  public static int bottomToolbar_preview_textColor = 2130968765;

  /** color of capture item icon in media grid. */
  public static int capture_textColor = 2130968797;

  /** Reference to a drawable(or color) resource to CheckView's background when not checked. */
  public static int item_checkCircle_backgroundColor = 2130969442;

  /** Reference to a drawable(or color) resource to CheckView's border when checked and checkable. */
  public static int item_checkCircle_borderColor = 2130969443;

  /** Reference to a drawable resource to use as the placeholder of thumbnail item. */
  public static int item_placeholder = 2130969444;

  /** Reference to a resource to ListPopupWindow style. */
  public static int listPopupWindowStyle = 2130969599;

  /** Reference to a color resource to fragment's background. */
  public static int page_bg = 2130969868;

  /** Reference to a drawable resource to PreviewToolbar's apply button text color. */
  public static int preview_bottomToolbar_apply_textColor = 2130969928;

  /** Reference to a drawable resource to PreviewToolbar's back button text color. */
  public static int preview_bottomToolbar_back_textColor = 2130969929;

  /**
   * This attribute ID shares its name with R$id.toolbar but holds a different value; do not swap
   * the two.
   */
  public static int toolbar = 2130970465;

  /**
   * The class holds only static IDs and is never instantiated.
   */
  private R$attr() {
  }
}
