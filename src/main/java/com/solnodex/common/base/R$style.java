/*
 * Holds integer resource IDs for three style resources; the private constructor prevents
 * instances.
 */
package com.solnodex.common.base;

public final class R$style {
  public static int common_base_BottomSheetDialogStyle=0x7f150699;

  public static int common_base_TextViewStyle=0x7f15069a;

  public static int common_base_TransparentBottomSheetStyle=0x7f15069b;

  private R$style() {
  }
}
