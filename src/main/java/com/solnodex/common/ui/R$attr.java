/*
 * Holds integer IDs for the custom attributes that R$styleable places in its int arrays. For
 * example, dynaButtonSize, 0x7f040247, is element 3 of DynaButtonView.
 */
package com.solnodex.common.ui;

public final class R$attr {
  public static int centerInScreen=0x7f04011f;

  /**
    * DynaButton 相关样式属性
   */
  public static int dynaButtonSize=0x7f040247;

  public static int dynaButtonVariant=0x7f040248;

  public static int dynaCircleButtonSize=0x7f040249;

  public static int dynaTextStyle=0x7f04024a;

  public static int fullScreen=0x7f040302;

  public static int inMainPage=0x7f04034b;

  /**
   * This attribute ID differs from the view ID R$id.title, 0x7f0a06ac, though both fields have the
   * same name.
   */
  public static int title=0x7f04074c;

  public static int titleStyle=0x7f04075a;

  private R$attr() {
  }
}
