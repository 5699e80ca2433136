/*
 * Attribute ids. The same numbers appear in this package's R$styleable arrays, e.g. cornerRadius
 * in RoundedLinearLayout.
 */
package com.solnodex.symphony.common;

public final class R$attr {
  public static int cornerRadius = 2130969060;

  public static int flowMaxLines = 2130969299;

  public static int horizontalSpacing = 2130969395;

  public static int shadowAlpha = 2130970048;

  public static int verticalSpacing = 2130970528;

  private R$attr() {}
}
