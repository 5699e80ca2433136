/*
 * Holds the integer ID of a single raw resource, unheard_loading.
 */
package com.solnodex.common.ui;

public final class R$raw {
  public static int unheard_loading=0x7f130023;

  private R$raw() {
  }
}
