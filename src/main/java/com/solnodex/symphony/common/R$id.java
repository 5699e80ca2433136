/*
 * Integer view ids. findViewById returns null when the inflated layout lacks the id.
 */
package com.solnodex.symphony.common;

public final class R$id {
  public static int imageViewDebounceId = 2131362574;

  public static int lottieView = 2131362743;

  public static int message = 2131362802;

  public static int tvProgress = 2131363584;

  private R$id() {}
}
