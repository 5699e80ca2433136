/*
 * Holds six view id values, all prefixed mall_product_image_viewer_, as non-final static ints
 * running from 2131362761 to 2131362766.
 */
package com.solnodex.component.mall.impl;

public final class R$id {
  public static int mall_product_image_viewer_container = 2131362761;

  public static int mall_product_image_viewer_original_price = 2131362762;

  public static int mall_product_image_viewer_price = 2131362763;

  public static int mall_product_image_viewer_price_group = 2131362764;

  public static int mall_product_image_viewer_purchase_action = 2131362765;

  public static int mall_product_image_viewer_purchase_bar = 2131362766;

  private R$id() {
  }
}
