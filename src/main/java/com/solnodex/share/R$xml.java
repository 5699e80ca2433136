/*
 * Holds the resource id of one XML resource, set at class load.
 */
package com.solnodex.share;

public final class R$xml {
  public static int wechat_share_file_paths;

  private R$xml() {}

  static {
    wechat_share_file_paths = 2132279304;
  }
}
