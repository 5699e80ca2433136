/*
 * Holds the integer ID of the one dimension resource exposed here.
 */
package com.solnodex.common.ui;

public final class R$dimen {
  public static int common_ui_activity_horizontal_secondary_margin=0x7f07008b;

  private R$dimen() {
  }
}
