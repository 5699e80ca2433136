/*
 * Holds resource ids for three strings. getString with one of these ids returns the text for the
 * current configuration.
 */
package com.solnodex.lib.imageviewer;

public final class R$string {
  public static int lib_image_viewer_load_failed;

  public static int lib_image_viewer_page_counter_text;

  public static int lib_image_viewer_retry;

  private R$string() {}

  static {
    lib_image_viewer_load_failed = 2132017999;
    lib_image_viewer_page_counter_text = 2132018000;
    lib_image_viewer_retry = 2132018001;
  }
}
