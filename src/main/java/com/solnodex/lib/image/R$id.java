/*
 * Holds two int resource ids, each set once in the static initializer when the class loads.
 */
package com.solnodex.lib.image;

public final class R$id {
  public static int lib_imageloader_debounce_id;

  public static int lib_imageloader_scroll_aware_request;

  private R$id() {}

  static {
    lib_imageloader_debounce_id = 2131362699;
    lib_imageloader_scroll_aware_request = 2131362700;
  }
}
