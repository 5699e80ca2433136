/*
 * Names two account component styles, a profile divider and a transparent dialog, as int fields.
 */
package com.solnodex.component.account.impl;

public final class R$style {
  public static int ComponentAccountProfileDivider=2132083009;

  public static int ComponentAccountTransparentDialog=2132083010;

  private R$style() {
  }
}
