/*
 * Holds one layout resource id as a non-final static int field.
 */
package com.solnodex.component.mall.impl;

public final class R$layout {
  public static int mall_activity_product_image_viewer = 2131558702;

  private R$layout() {
  }
}
