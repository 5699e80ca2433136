/*
 * Holds the resource id of one style, set when the class loads.
 */
package com.solnodex.lib.imageviewer;

public final class R$style {
  public static int ImageViewerAppTheme;

  private R$style() {}

  static {
    ImageViewerAppTheme = 2132083056;
  }
}
