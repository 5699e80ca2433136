/*
 * Holds resource ids for ten named views, set once in the static initializer; all ten values
 * differ.
 */
package com.solnodex.lib.imageviewer;

public final class R$id {
  public static int btn_back;

  public static int business_overlay;

  public static int business_overlay_action;

  public static int business_overlay_price_group;

  public static int business_overlay_subtitle;

  public static int business_overlay_title;

  public static int image_viewer_container;

  public static int line;

  public static int page_counter;

  public static int viewPager2;

  private R$id() {}

  static {
    // Because these fields are not final, a lookup such as findViewById with one of them reads the
    // value at run time.
    btn_back = 2131362096;
    business_overlay = 2131362103;
    business_overlay_action = 2131362104;
    business_overlay_price_group = 2131362105;
    business_overlay_subtitle = 2131362106;
    business_overlay_title = 2131362107;
    image_viewer_container = 2131362579;
    line = 2131362705;
    page_counter = 2131363041;
    viewPager2 = 2131363675;
  }
}
