/*
 * Attribute arrays and index constants for this package's custom views. Each view passes its array
 * to obtainStyledAttributes and reads each value from the returned TypedArray at the matching
 * index.
 */
package com.solnodex.symphony.common;

public final class R$styleable {
  /**
   * Unset index fields are 0, the first and only slot of a one-entry array.
   */
  public static int DynShadowCardView_shadowAlpha;

  public static int FlowLayout_flowMaxLines;

  public static int FlowLayout_horizontalItemSpacing = 1;

  public static int FlowLayout_horizontalSpacing = 2;

  public static int FlowLayout_lineSpacing = 3;

  /**
   * verticalSpacing = 4 reads the fifth id in FlowLayout, so these five indexes must follow that
   * array's order.
   */
  public static int FlowLayout_verticalSpacing = 4;

  public static int RoundedFrameLayout_android_radius;

  public static int RoundedImageView_android_radius;

  public static int RoundedLinearLayout_cornerRadius;

  public static int RoundedView_android_radius;

  public static int[] DynShadowCardView = new int[] { 2130970048 };

  public static int[] FlowLayout = new int[] { 2130969299, 2130969390, 2130969395, 2130969576, 2130970528 };

  /**
   * These three arrays hold the same single id, so RoundedFrameLayout, RoundedImageView and
   * RoundedView each read their radius at index 0.
   */
  public static int[] RoundedFrameLayout = new int[] { 16843176 };

  public static int[] RoundedImageView = new int[] { 16843176 };

  public static int[] RoundedLinearLayout = new int[] { 2130969060 };

  public static int[] RoundedView = new int[] { 16843176 };

  private R$styleable() {}
}
