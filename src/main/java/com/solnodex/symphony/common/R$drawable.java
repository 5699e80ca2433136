/*
 * Integer ids for eleven drawable resources. Each is a handle that calls such as setImageResource
 * or setBackgroundResource resolve into a Drawable, not the image itself.
 */
package com.solnodex.symphony.common;

public final class R$drawable {
  public static int bg_symphony_toast = 2131231010;

  public static int ic_back_title = 2131231405;

  public static int ic_image_earphones_error = 2131231540;

  public static int ic_loading_dialog_progress = 2131231557;

  public static int ic_preset_default_airable = 2131231810;

  public static int ic_preset_default_goerdyna = 2131231811;

  public static int ic_preset_default_spotify = 2131231812;

  public static int ic_source_roon_ready = 2131231932;

  public static int ic_source_spotify = 2131231933;

  public static int ic_source_tidal = 2131231934;

  public static int ic_toast_success_left = 2131231949;

  private R$drawable() {}
}
