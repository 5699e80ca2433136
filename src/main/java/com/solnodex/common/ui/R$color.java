/*
 * Holds integer resource IDs for the dyna_ colors, one static int per color. The 28 fields are
 * numbered consecutively from 0x7f060144 for dyna_black to 0x7f06015f for dyna_white95.
 */
package com.solnodex.common.ui;

public final class R$color {
  public static int dyna_black=0x7f060144;

  public static int dyna_brand1=0x7f060145;

  /**
   * dyna_brand1 is 0x7f060145 and dyna_brand1_08 is 0x7f060146. Each suffixed variant has its own
   * field, so select the variant by its name rather than computing it from dyna_brand1.
   */
  public static int dyna_brand1_08=0x7f060146;

  public static int dyna_brand1_30=0x7f060147;

  public static int dyna_brand1_pressed=0x7f060148;

  public static int dyna_brand2=0x7f060149;

  public static int dyna_container=0x7f06014a;

  public static int dyna_container_dim=0x7f06014b;

  public static int dyna_container_dim1=0x7f06014c;

  public static int dyna_error=0x7f06014d;

  public static int dyna_frame=0x7f06014e;

  public static int dyna_frame_dim=0x7f06014f;

  public static int dyna_on_primary=0x7f060150;

  public static int dyna_on_secondary=0x7f060151;

  public static int dyna_outline=0x7f060152;

  public static int dyna_primary=0x7f060153;

  public static int dyna_quaternary=0x7f060154;

  public static int dyna_secondary=0x7f060155;

  public static int dyna_surface_bg=0x7f060156;

  /**
   * This ID, 0x7f060157, is not common_base_surface_bg1, which is 0x7f0600aa in
   * com.solnodex.common.base. The two classes share a simple name, so check the import before
   * using either field.
   */
  public static int dyna_surface_bg1=0x7f060157;

  public static int dyna_tertiary=0x7f060158;

  public static int dyna_transparent=0x7f060159;

  public static int dyna_white=0x7f06015a;

  /**
   * Each white shade from white10 to white95 is a separate field: five IDs, 0x7f06015b to
   * 0x7f06015f.
   */
  public static int dyna_white10=0x7f06015b;

  public static int dyna_white30=0x7f06015c;

  public static int dyna_white50=0x7f06015d;

  public static int dyna_white70=0x7f06015e;

  public static int dyna_white95=0x7f06015f;

  private R$color() {
  }
}
