/*
 * Names three account component colors as public static int fields; the private constructor
 * prevents instances.
 */
package com.solnodex.component.account.impl;

public final class R$color {
  public static int component_account_profile_item_pressed=2131099831;

  public static int component_account_selector_input_sms_code=2131099832;

  public static int component_account_selector_pressable_main_black=2131099833;

  private R$color() {
  }
}
