/*
 * Holds one raw resource id, loading_on_black, as a non-final static int.
 */
package com.solnodex.component.mall.impl;

public final class R$raw {
  public static int loading_on_black = 2131951629;

  private R$raw() {
  }
}
