/*
 * Holds int resource ids for three layouts, which are passed to a LayoutInflater or setContentView
 * to build views.
 */
package com.solnodex.lib.filedownload;

public final class R$layout {
  public static int activity_download_list;

  public static int activity_example_download;

  public static int item_download;

  private R$layout() {}

  static {
    activity_download_list = 2131558437;
    activity_example_download = 2131558439;
    item_download = 2131558607;
  }
}
