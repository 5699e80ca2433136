/*
 * Holds resource ids for two animations, set when the class loads.
 */
package com.solnodex.lib.imageviewer;

public final class R$anim {
  public static int fade_in_500;

  public static int fade_out_500;

  private R$anim() {}

  static {
    fade_in_500 = 2130771998;
    fade_out_500 = 2130771999;
  }
}
