/*
 * Names the account component's drawables as public static int fields, ranging from avatar, clear
 * and checkbox images to scrollbar and selector backgrounds. Since the fields are not final,
 * compare them with if-else rather than switch.
 */
package com.solnodex.component.account.impl;

public final class R$drawable {
  public static int component_account_bg_avatar_review=2131231238;

  public static int component_account_bg_container_dim1_radius_4=2131231239;

  public static int component_account_bg_profile_card=2131231240;

  public static int component_account_common_checkbox_checked=2131231241;

  public static int component_account_common_checkbox_unchecked=2131231242;

  public static int component_account_dyna_custom_cursor=2131231243;

  public static int component_account_ic_avatar_edit=2131231244;

  public static int component_account_ic_avatar_placeholder=2131231245;

  public static int component_account_ic_clear=2131231246;

  public static int component_account_ic_clear_normal=2131231247;

  public static int component_account_ic_commom_checkbox=2131231248;

  /**
   * ic_common_arrow_right and ic_dyna_common_arrow_right are separate fields with separate values,
   * so replacing one drawable leaves the other unchanged.
   */
  public static int component_account_ic_common_arrow_right=2131231249;

  public static int component_account_ic_dyna_common_arrow_right=2131231250;

  public static int component_account_scrollbar_thumb=2131231251;

  public static int component_account_selector_profile_card_background=2131231252;

  /**
   * The profile selectors come in card, top item and middle item variants, each its own field.
   */
  public static int component_account_selector_profile_middle_item_background=2131231253;

  public static int component_account_selector_profile_top_item_background=2131231254;

  private R$drawable() {
  }
}
