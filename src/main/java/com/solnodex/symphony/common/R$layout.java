/*
 * Integer ids for four layout resources, passed to LayoutInflater.inflate or setContentView to
 * build views.
 */
package com.solnodex.symphony.common;

public final class R$layout {
  public static int dialog_symphony_loading = 2131558533;

  public static int dialog_symphony_progress = 2131558534;

  public static int toast_success_view = 2131558827;

  public static int toast_symphony_view = 2131558828;

  private R$layout() {}
}
