/*
 * Holds the mall module's string resource ids as static int fields, sorted by name. Each value is
 * one above the previous, from 2132017703 to 2132017800, which makes 98 entries in all. The fields
 * are not final, so code that reads them cannot use them as compile-time constants such as switch
 * case labels; the values are read at run time.
 */
package com.solnodex.component.mall.impl;

public final class R$string {
  /**
   * 38 ids, 2132017703 through 2132017740, share the component_mall_address_ prefix, from here
   * down to component_mall_address_title.
   */
  public static int component_mall_address_add = 2132017703;

  public static int component_mall_address_all_loaded = 2132017704;

  public static int component_mall_address_cancel = 2132017705;

  public static int component_mall_address_confirm_delete = 2132017706;

  public static int component_mall_address_contact_hint = 2132017707;

  public static int component_mall_address_contact_name = 2132017708;

  public static int component_mall_address_create_title = 2132017709;

  public static int component_mall_address_delete = 2132017710;

  public static int component_mall_address_delete_confirm_content = 2132017711;

  public static int component_mall_address_delete_confirm_title = 2132017712;

  public static int component_mall_address_delete_failed = 2132017713;

  public static int component_mall_address_delete_success = 2132017714;

  public static int component_mall_address_detail = 2132017715;

  public static int component_mall_address_detail_hint = 2132017716;

  public static int component_mall_address_detail_required = 2132017717;

  public static int component_mall_address_edit = 2132017718;

  public static int component_mall_address_edit_title = 2132017719;

  public static int component_mall_address_empty = 2132017720;

  public static int component_mall_address_invalid = 2132017721;

  public static int component_mall_address_limit = 2132017722;

  public static int component_mall_address_load_failed = 2132017723;

  public static int component_mall_address_manage = 2132017724;

  /**
   * manage, manage_done and manage_title are adjacent at 2132017724 to 2132017726 because the
   * names sort by prefix.
   */
  public static int component_mall_address_manage_done = 2132017725;

  public static int component_mall_address_manage_title = 2132017726;

  public static int component_mall_address_mobile = 2132017727;

  public static int component_mall_address_mobile_hint = 2132017728;

  public static int component_mall_address_mobile_invalid = 2132017729;

  public static int component_mall_address_name_required = 2132017730;

  public static int component_mall_address_refresh_failed = 2132017731;

  public static int component_mall_address_region = 2132017732;

  public static int component_mall_address_region_hint = 2132017733;

  public static int component_mall_address_region_required = 2132017734;

  public static int component_mall_address_save = 2132017735;

  /**
   * save, save_failed, save_timeout and saving run from 2132017735 to 2132017738. saving sorts
   * after save_timeout because the underscore character sorts before lowercase letters.
   */
  public static int component_mall_address_save_failed = 2132017736;

  public static int component_mall_address_save_timeout = 2132017737;

  public static int component_mall_address_saving = 2132017738;

  public static int component_mall_address_select_title = 2132017739;

  public static int component_mall_address_title = 2132017740;

  /**
   * component_mall_amount_clear sits alone at 2132017741, between the address and checkout groups,
   * because the fields follow name order.
   */
  public static int component_mall_amount_clear = 2132017741;

  /**
   * Three checkout entries follow, 2132017742 to 2132017744.
   */
  public static int component_mall_checkout_address_required = 2132017742;

  public static int component_mall_checkout_freight_failed = 2132017743;

  public static int component_mall_checkout_network_unavailable = 2132017744;

  /**
   * A single entry at 2132017745, placed by name between the checkout and order groups.
   */
  public static int component_mall_estimated_take_home = 2132017745;

  /**
   * The component_mall_order_ group is the largest here: 41 ids from 2132017746 to 2132017786,
   * ending at component_mall_order_unknown_user.
   */
  public static int component_mall_order_action_failed = 2132017746;

  public static int component_mall_order_all_loaded = 2132017747;

  public static int component_mall_order_append_failed = 2132017748;

  public static int component_mall_order_buyer_title = 2132017749;

  public static int component_mall_order_cancel = 2132017750;

  public static int component_mall_order_cancel_confirm = 2132017751;

  public static int component_mall_order_cancel_content = 2132017752;

  public static int component_mall_order_cancel_dismiss = 2132017753;

  /**
   * The cancel entries, cancel through cancel_title, run from 2132017750 to 2132017754, with the
   * close and confirm groups right after.
   */
  public static int component_mall_order_cancel_title = 2132017754;

  public static int component_mall_order_close_confirm = 2132017755;

  public static int component_mall_order_close_content = 2132017756;

  public static int component_mall_order_close_title = 2132017757;

  public static int component_mall_order_confirm = 2132017758;

  public static int component_mall_order_confirm_content = 2132017759;

  public static int component_mall_order_confirm_title = 2132017760;

  /**
   * The three continue_payment entries are consecutive, 2132017761 to 2132017763, since they share
   * a name prefix.
   */
  public static int component_mall_order_continue_payment_network_unavailable = 2132017761;

  public static int component_mall_order_continue_payment_order_closed = 2132017762;

  public static int component_mall_order_continue_payment_unavailable = 2132017763;

  public static int component_mall_order_delete_confirm = 2132017764;

  public static int component_mall_order_delete_content = 2132017765;

  public static int component_mall_order_delete_title = 2132017766;

  public static int component_mall_order_detail_unavailable = 2132017767;

  public static int component_mall_order_empty_all = 2132017768;

  public static int component_mall_order_empty_filtered = 2132017769;

  public static int component_mall_order_feature_unavailable = 2132017770;

  public static int component_mall_order_h5_unavailable = 2132017771;

  public static int component_mall_order_load_failed = 2132017772;

  public static int component_mall_order_more = 2132017773;

  public static int component_mall_order_price = 2132017774;

  public static int component_mall_order_quantity = 2132017775;

  public static int component_mall_order_seller_title = 2132017776;

  public static int component_mall_order_status_changed = 2132017777;

  /**
   * The six tab entries, after_sale through pending_shipment, hold 2132017778 to 2132017783 in
   * name order.
   */
  public static int component_mall_order_tab_after_sale = 2132017778;

  public static int component_mall_order_tab_all = 2132017779;

  public static int component_mall_order_tab_pending_payment = 2132017780;

  public static int component_mall_order_tab_pending_receipt = 2132017781;

  public static int component_mall_order_tab_pending_review = 2132017782;

  public static int component_mall_order_tab_pending_shipment = 2132017783;

  /**
   * The three unknown_ entries take 2132017784 to 2132017786.
   */
  public static int component_mall_order_unknown_product = 2132017784;

  public static int component_mall_order_unknown_status = 2132017785;

  public static int component_mall_order_unknown_user = 2132017786;

  /**
   * Four pricing ids follow, 2132017787 to 2132017790, with cancel, confirm, hint and title in
   * name order.
   */
  public static int component_mall_pricing_cancel = 2132017787;

  public static int component_mall_pricing_confirm = 2132017788;

  public static int component_mall_pricing_hint = 2132017789;

  public static int component_mall_pricing_title = 2132017790;

  /**
   * The product_detail entries take 2132017791 to 2132017793.
   */
  public static int component_mall_product_detail_back = 2132017791;

  public static int component_mall_product_detail_retry = 2132017792;

  public static int component_mall_product_detail_unavailable = 2132017793;

  /**
   * Two publish entries, 2132017794 and 2132017795.
   */
  public static int component_mall_publish_channel_over_limit = 2132017794;

  public static int component_mall_publish_fee_formula = 2132017795;

  /**
   * The five shipping entries close the range at component_mall_shipping_title, 2132017800. As a
   * check, 2132017800 minus 2132017703 plus one gives the 98 fields in this class.
   */
  public static int component_mall_shipping_distance = 2132017796;

  public static int component_mall_shipping_fixed = 2132017797;

  public static int component_mall_shipping_fixed_hint = 2132017798;

  public static int component_mall_shipping_free = 2132017799;

  public static int component_mall_shipping_title = 2132017800;

  /**
   * The constructor is private and empty, so no instance is made outside the class.
   */
  private R$string() {
  }
}
