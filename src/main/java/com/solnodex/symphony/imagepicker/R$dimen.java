package com.solnodex.symphony.imagepicker;

/**
 * Dimension IDs. Resolve them through Resources to get pixel sizes for the current density.
 */
public final class R$dimen {
  /** height of album item. */
  public static int album_item_height = 2131165267;

  public static int label_grid_spacing = 2131165441;

  /** the size of grid item in media grid. */
  public static int media_grid_size = 2131166204;

  /** the spacing to each media grid item. */
  public static int media_grid_spacing = 2131166205;

  private R$dimen() {
  }
}
