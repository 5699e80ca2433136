/*
 * Holds integer resource IDs for two color resources as static fields, so code can refer to them
 * by name.
 */
package com.solnodex.common.base;

public final class R$color {
  public static int common_base_surface_bg1=0x7f0600aa;

  public static int common_base_text_primary=0x7f0600ab;

  private R$color() {
  }
}
