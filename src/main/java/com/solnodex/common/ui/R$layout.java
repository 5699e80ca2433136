/*
 * Holds integer IDs for four layout resources, numbered consecutively from 0x7f0d0062 to
 * 0x7f0d0065.
 */
package com.solnodex.common.ui;

public final class R$layout {
  public static int common_ui_dialog_base=0x7f0d0062;

  public static int common_ui_layout_titlebar=0x7f0d0063;

  public static int common_ui_state_content=0x7f0d0064;

  public static int common_ui_view_dyna_button=0x7f0d0065;

  private R$layout() {
  }
}
