/*
 * Integer ids for seven style and theme resources, applied when constructing dialogs or through
 * setTextAppearance and similar calls.
 */
package com.solnodex.symphony.common;

public final class R$style {
  public static int BaseBottomSheetDialogFragmentStyle = 2132082998;

  public static int BaseDialogTheme = 2132082999;

  public static int GdTextViewStyle = 2132083051;

  public static int TextWeight400 = 2132083488;

  public static int TextWeight500 = 2132083489;

  public static int TextWeight700 = 2132083490;

  public static int TransparentBottomSheetStyle = 2132083857;

  private R$style() {}
}
