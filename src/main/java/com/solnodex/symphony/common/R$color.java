/*
 * Integer ids for color resources. Names end in a palette tag or a hex-like suffix, and the
 * _alpha_ entries are separate resources with their own ids.
 */
package com.solnodex.symphony.common;

public final class R$color {
  /**
   * An id is only a handle. Resolve it with a call such as ContextCompat.getColor to get the ARGB
   * value.
   */
  public static int design_color_10cf002d = 2131099878;

  public static int design_color_F0F0F0 = 2131099879;

  public static int design_color_F4F5F7 = 2131099880;

  public static int design_color_a1 = 2131099881;

  public static int design_color_a1_alpha_20 = 2131099882;

  public static int design_color_a1_alpha_30 = 2131099883;

  public static int design_color_a1_alpha_50 = 2131099884;

  public static int design_color_a1_alpha_60 = 2131099885;

  public static int design_color_a1_alpha_80 = 2131099886;

  public static int design_color_a2 = 2131099887;

  public static int design_color_a3 = 2131099888;

  public static int design_color_a3_alpha_60 = 2131099889;

  public static int design_color_a5 = 2131099890;

  public static int design_color_a6 = 2131099891;

  public static int design_color_a6_alpha_30 = 2131099892;

  public static int design_color_a6_alpha_80 = 2131099893;

  public static int design_color_a7 = 2131099894;

  public static int design_color_a7_alpha_60 = 2131099895;

  public static int design_color_a8 = 2131099896;

  public static int design_color_a8_alpha_60 = 2131099897;

  public static int design_color_a9 = 2131099898;

  public static int design_color_a9_alpha_30 = 2131099899;

  public static int design_color_bg = 2131099900;

  public static int design_color_cf002d = 2131099901;

  public static int design_color_f1f1f1 = 2131099902;

  public static int design_color_gold = 2131099903;

  public static int design_color_red = 2131099904;

  public static int design_color_red_light = 2131099905;

  public static int navigation_bar_color = 2131100979;

  public static int selector_btn_txt_press_enable = 2131101059;

  private R$color() {}
}
