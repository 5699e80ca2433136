/*
 * Integer ids for three XML resource files of the app.
 */
package com.solnodex.symphony;

public final class R$xml {
  public static int backup_rules = 2132279296;

  public static int data_extraction_rules = 2132279297;

  public static int network_security_config = 2132279303;

  private R$xml() {}
}
