/*
 * Integer ids for three animation resources, passed to APIs that take an animation resource id.
 */
package com.solnodex.symphony.common;

public final class R$anim {
  public static int anim_none = 2130771980;

  public static int window_scale_in = 2130772029;

  public static int window_scale_out = 2130772030;

  private R$anim() {}
}
