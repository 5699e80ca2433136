/*
 * Holds Android style resource IDs as public static int fields: Custom, Dracula and Zhihu variants
 * of the Matisse, Popup and Toolbar style names, plus three text-weight styles.
 */
package com.solnodex.symphony.imagepicker;

public final class R$style {
  public static int ImagePicker_Matisse_Custom = 2132083053;

  public static int ImagePicker_Popup_Custom = 2132083054;

  public static int ImagePicker_Toolbar_Matisse = 2132083055;

  public static int Matisse_Dracula = 2132083087;

  public static int Matisse_Zhihu = 2132083088;

  public static int Popup_Dracula = 2132083119;

  public static int Popup_Zhihu = 2132083120;

  public static int TextWeight400 = 2132083488;

  public static int TextWeight500 = 2132083489;

  public static int TextWeight700 = 2132083490;

  public static int Toolbar_Dracula = 2132083854;

  public static int Toolbar_Zhihu = 2132083855;

  /**
   * Never instantiated.
   */
  private R$style() {
  }
}
