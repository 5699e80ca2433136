/*
 * Holds integer resource IDs named left and right, with no instances.
 */
package com.cynerix.flexiblewidgets;

public final class R$id {
  public static int left = 0x7f0a0387;
  public static int right = 0x7f0a057d;

  private R$id() {
  }
}
