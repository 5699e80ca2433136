/*
 * Holds resource ids for two layouts, one per field, set when the class loads.
 */
package com.solnodex.lib.imageviewer;

public final class R$layout {
  public static int activity_image_viewer;

  public static int fragment_image_viewer;

  private R$layout() {}

  static {
    activity_image_viewer = 2131558443;
    fragment_image_viewer = 2131558558;
  }
}
