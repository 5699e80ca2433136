/*
 * Holds the mall module's drawable resource ids as static int fields, one per drawable, sorted by
 * name.
 */
package com.solnodex.component.mall.impl;

/**
 * The fields are not final, so they are not compile-time constants and cannot serve as switch case
 * labels; each read gets the value at run time.
 */
public final class R$drawable {
  public static int component_mall_checkout_alipay = 2131231255;

  public static int component_mall_ic_service_fee_info = 2131231256;

  public static int component_mall_order_detail_cancel = 2131231257;

  public static int component_mall_order_detail_contact = 2131231258;

  public static int component_mall_order_detail_copy = 2131231259;

  public static int component_mall_order_detail_payment_selected = 2131231260;

  public static int component_mall_order_detail_refund = 2131231261;

  public static int component_mall_order_empty_box = 2131231262;

  public static int mall_address_ic_remove = 2131232069;

  public static int mall_ic_clock = 2131232070;

  public static int mall_ic_filter_sort_expand = 2131232071;

  public static int mall_ic_price = 2131232072;

  public static int mall_ic_record_condition = 2131232073;

  public static int mall_ic_shop_bag = 2131232074;

  public static int mall_ic_tag = 2131232075;

  public static int mall_payment_result_success_background = 2131232076;

  /**
   * The private constructor keeps the class from being instantiated elsewhere, so it serves only
   * as a holder of static fields.
   */
  private R$drawable() {
  }
}
