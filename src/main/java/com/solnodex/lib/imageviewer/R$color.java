/*
 * Holds resource ids for twelve colors, set when the class loads. Resolving one through Resources
 * or ContextCompat.getColor gives the actual color.
 */
package com.solnodex.lib.imageviewer;

public final class R$color {
  public static int colorAccent;

  public static int colorBackground;

  public static int colorPrimary;

  public static int colorPrimaryDark;

  public static int lib_image_viewer_00000000;

  public static int lib_image_viewer_05000000;

  public static int lib_image_viewer_30000000;

  public static int lib_image_viewer_a1a1a1;

  public static int lib_image_viewer_a8a8a8;

  public static int lib_image_viewer_brand1;

  public static int lib_image_viewer_f7f7f7;

  public static int lib_image_viewer_secondary_text;

  private R$color() {}

  static {
    // colorAccent, colorPrimary and colorPrimaryDark carry the same values as the fields of those
    // names in com.solnodex.lib.filedownload.R$color, so both classes point at the same resources.
    colorAccent = 2131099801;
    colorBackground = 2131099802;
    colorPrimary = 2131099805;
    colorPrimaryDark = 2131099806;
    lib_image_viewer_00000000 = 2131100056;
    lib_image_viewer_05000000 = 2131100057;
    lib_image_viewer_30000000 = 2131100058;
    lib_image_viewer_a1a1a1 = 2131100059;
    lib_image_viewer_a8a8a8 = 2131100060;
    lib_image_viewer_brand1 = 2131100061;
    lib_image_viewer_f7f7f7 = 2131100062;
    lib_image_viewer_secondary_text = 2131100063;
  }
}
