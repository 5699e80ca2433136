/*
 * Holds int resource ids for six named colors, assigned when the class is initialised; the private
 * constructor blocks instances.
 */
package com.solnodex.lib.filedownload;

public final class R$color {
  public static int colorAccent;

  public static int colorBlack;

  public static int colorGray;

  public static int colorPrimary;

  public static int colorPrimaryDark;

  public static int colorWhite;

  private R$color() {}

  static {
    // The fields are not final, so readers get these values at run time rather than compile-time
    // copies.
    colorAccent = 2131099801;
    colorBlack = 2131099803;
    colorGray = 2131099804;
    colorPrimary = 2131099805;
    colorPrimaryDark = 2131099806;
    colorWhite = 2131099807;
  }
}
