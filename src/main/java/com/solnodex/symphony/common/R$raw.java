/*
 * Integer ids for two raw resources, opened as streams through Resources.openRawResource.
 */
package com.solnodex.symphony.common;

public final class R$raw {
  public static int general_loading_cd_slower = 2131951627;

  public static int unheard_loading = 2131951651;

  private R$raw() {}
}
