/*
 * Names seven account component dimensions as public static int fields. The fields are not final,
 * so they are not constant expressions and cannot serve as switch case labels or annotation
 * arguments.
 */
package com.solnodex.component.account.impl;

public final class R$dimen {
  public static int component_account_profile_horizontal_margin=2131165331;

  public static int component_account_sign_out_content_line_space=2131165332;

  public static int component_account_sign_out_content_margin_top=2131165333;

  public static int component_account_sign_out_content_size=2131165334;

  public static int component_account_sign_out_content_top_margin=2131165335;

  public static int component_account_sign_out_title_size=2131165336;

  public static int component_account_sign_out_title_top_margin=2131165337;

  private R$dimen() {
  }
}
