/*
 * Holds the resource id of one drawable, set once when the class loads.
 */
package com.solnodex.functional.ui.user;

public final class R$drawable {
  public static int user_ui_ic_user_store_owner_tag;

  private R$drawable() {}

  static {
    user_ui_ic_user_store_owner_tag = 2131232422;
  }
}
