/*
 * Describes each custom view's attributes as an int array of attribute IDs, plus one index field
 * for each array entry. An index gives that attribute's position in the array, which is where its
 * value sits in a TypedArray obtained with that array. Framework entries come from android.R.attr,
 * and the 0x7f04 values match fields in R$attr.
 */
package com.solnodex.common.ui;

public final class R$styleable {
  /**
   * The array mixes framework attribute IDs with app attribute IDs. 0x7f040247 and 0x7f040248
   * equal R$attr.dynaButtonSize and R$attr.dynaButtonVariant, at positions 3 and 4.
   */
  public static int[] DynaButtonView={android.R.attr.enabled,
  android.R.attr.text, android.R.attr.drawable, 0x7f040247, 0x7f040248};

  /**
    * DynaButtonView 样式规范
   */
  public static int DynaButtonView_android_drawable=2;

  public static int DynaButtonView_android_enabled=0;

  public static int DynaButtonView_android_text=1;

  public static int DynaButtonView_dynaButtonSize=3;

  public static int DynaButtonView_dynaButtonVariant=4;

  public static int[] DynaCenteredContainer={0x7f04011f};

  public static int DynaCenteredContainer_centerInScreen=0;

  /**
   * enabled is at index 0, src at index 1, and 0x7f040249, which is R$attr.dynaCircleButtonSize,
   * at index 2.
   */
  public static int[] DynaCircleButtonView={android.R.attr.enabled,
  android.R.attr.src, 0x7f040249};

  /**
    * DynaCircleButtonView 样式规范
   */
  public static int DynaCircleButtonView_android_enabled=0;

  public static int DynaCircleButtonView_android_src=1;

  public static int DynaCircleButtonView_dynaCircleButtonSize=2;

  /**
   * DynaEditText and DynaTextView both hold the single ID 0x7f04024a, R$attr.dynaTextStyle, so
   * each reads it at index 0.
   */
  public static int[] DynaEditText={0x7f04024a};

  /**
    * EditText 类样式属性
   */
  public static int DynaEditText_dynaTextStyle=0;

  public static int[] DynaStateView={0x7f040302};

  /**
    * StateView 类样式属性
   */
  public static int DynaStateView_fullScreen=0;

  public static int[] DynaTextView={0x7f04024a};

  /**
    * TextView 类样式属性
   */
  public static int DynaTextView_dynaTextStyle=0;

  /**
   * Indexes 0 to 2 map to inMainPage 0x7f04034b, title 0x7f04074c and titleStyle 0x7f04075a, the
   * matching R$attr fields.
   */
  public static int[] DynaTitleBarView={0x7f04034b, 0x7f04074c, 0x7f04075a};

  /**
    * TitleBarView 样式规范
   */
  public static int DynaTitleBarView_inMainPage=0;

  public static int DynaTitleBarView_title=1;

  public static int DynaTitleBarView_titleStyle=2;

  private R$styleable() {
  }
}
