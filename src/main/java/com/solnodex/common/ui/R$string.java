/*
 * Holds integer IDs for four string resources, 0x7f1401f3 to 0x7f1401f6. Callers turn each ID into
 * text through Android's Context or Resources string lookup.
 */
package com.solnodex.common.ui;

public final class R$string {
  public static int common_ui_data_error=0x7f1401f3;

  public static int common_ui_no_data=0x7f1401f4;

  public static int common_ui_no_more_data=0x7f1401f5;

  public static int common_ui_retry=0x7f1401f6;

  private R$string() {
  }
}
