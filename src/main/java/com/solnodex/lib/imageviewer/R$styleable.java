/*
 * Pairs an attribute-id array with index constants. SubsamplingScaleImageView lists six attribute
 * ids, and each suffixed field gives the position of that attribute in the array.
 */
package com.solnodex.lib.imageviewer;

public final class R$styleable {
  public static int[] SubsamplingScaleImageView;

  public static int SubsamplingScaleImageView_assetName;

  public static int SubsamplingScaleImageView_panEnabled;

  public static int SubsamplingScaleImageView_quickScaleEnabled;

  public static int SubsamplingScaleImageView_src;

  public static int SubsamplingScaleImageView_tileBackgroundColor;

  public static int SubsamplingScaleImageView_zoomEnabled;

  private R$styleable() {}

  static {
    // For example, SubsamplingScaleImageView[SubsamplingScaleImageView_src] is element 3,
    // 2130970157, the same value as R$attr.src. The index constants must stay in step with this
    // array order.
    SubsamplingScaleImageView = new int[] {2130968656, 2130969869, 2130969972, 2130970157, 2130970438, 2130970611};
    SubsamplingScaleImageView_assetName = 0;
    SubsamplingScaleImageView_panEnabled = 1;
    SubsamplingScaleImageView_quickScaleEnabled = 2;
    SubsamplingScaleImageView_src = 3;
    SubsamplingScaleImageView_tileBackgroundColor = 4;
    SubsamplingScaleImageView_zoomEnabled = 5;
  }
}
