/*
 * Holds resource ids for six view attributes. The same six values, in this order, make up
 * R$styleable.SubsamplingScaleImageView.
 */
package com.solnodex.lib.imageviewer;

public final class R$attr {
  public static int assetName;

  public static int panEnabled;

  public static int quickScaleEnabled;

  public static int src;

  public static int tileBackgroundColor;

  public static int zoomEnabled;

  private R$attr() {}

  static {
    assetName = 2130968656;
    panEnabled = 2130969869;
    quickScaleEnabled = 2130969972;
    src = 2130970157;
    tileBackgroundColor = 2130970438;
    zoomEnabled = 2130970611;
  }
}
