/*
 * Holds resource ids for thirteen dimensions, set when the class loads. The values run
 * consecutively from 2131165442 to 2131165454 in declaration order.
 */
package com.solnodex.lib.imageviewer;

public final class R$dimen {
  public static int lib_image_viewer_business_overlay_action_end;

  public static int lib_image_viewer_business_overlay_action_height;

  public static int lib_image_viewer_business_overlay_action_top;

  public static int lib_image_viewer_business_overlay_action_width;

  public static int lib_image_viewer_business_overlay_height;

  public static int lib_image_viewer_business_overlay_price_top;

  public static int lib_image_viewer_business_overlay_start;

  public static int lib_image_viewer_dp_12;

  public static int lib_image_viewer_dp_16;

  public static int lib_image_viewer_dp_20;

  public static int lib_image_viewer_dp_24;

  public static int lib_image_viewer_dp_36;

  public static int lib_image_viewer_dp_48;

  private R$dimen() {}

  static {
    // Each value is an id, not a size: getDimension or getDimensionPixelSize on Resources returns
    // the size. The int itself must not be used directly as a pixel or dp count.
    lib_image_viewer_business_overlay_action_end = 2131165442;
    lib_image_viewer_business_overlay_action_height = 2131165443;
    lib_image_viewer_business_overlay_action_top = 2131165444;
    lib_image_viewer_business_overlay_action_width = 2131165445;
    lib_image_viewer_business_overlay_height = 2131165446;
    lib_image_viewer_business_overlay_price_top = 2131165447;
    lib_image_viewer_business_overlay_start = 2131165448;
    lib_image_viewer_dp_12 = 2131165449;
    lib_image_viewer_dp_16 = 2131165450;
    lib_image_viewer_dp_20 = 2131165451;
    lib_image_viewer_dp_24 = 2131165452;
    lib_image_viewer_dp_36 = 2131165453;
    lib_image_viewer_dp_48 = 2131165454;
  }
}
