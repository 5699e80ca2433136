/*
 * Holds resource ids for five drawables, set when the class loads. A drawable is obtained by
 * passing one to ContextCompat.getDrawable or to a view setter such as setImageResource.
 */
package com.solnodex.lib.imageviewer;

public final class R$drawable {
  public static int bg_business_overlay_action;

  public static int bg_gradient;

  public static int icon_video_player_loading;

  public static int retry_btn_bg;

  public static int ui_components_ic_back;

  private R$drawable() {}

  static {
    bg_business_overlay_action = 2131230982;
    bg_gradient = 2131230984;
    icon_video_player_loading = 2131232020;
    retry_btn_bg = 2131232394;
    ui_components_ic_back = 2131232417;
  }
}
