/*
 * Integer ids for seven string resources. getString resolves each to text for the current locale
 * and fills format placeholders when arguments are given.
 */
package com.solnodex.symphony.common;

public final class R$string {
  public static int manual_review = 2132018101;

  public static int pending_review = 2132018325;

  public static int record_issue_suffix = 2132018420;

  public static int release_date_unknown = 2132018434;

  public static int review_fail = 2132018439;

  public static int sale_price_info_suffix = 2132018444;

  public static int under_review = 2132018614;

  private R$string() {}
}
