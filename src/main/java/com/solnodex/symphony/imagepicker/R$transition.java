/*
 * Holds the single transition resource ID in a public static int field.
 */
package com.solnodex.symphony.imagepicker;

public final class R$transition {
  public static int slide_image_select_folder = 2132213760;

  private R$transition() {
  }
}
