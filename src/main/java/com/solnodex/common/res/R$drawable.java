/*
 * Maps icon drawable names to integer resource IDs, one static int field each, with names grouped
 * under 20_ and 24_ prefixes. The IDs rise by one per field in listing order. The fields are not
 * final, so Java does not treat them as compile-time constants and they cannot be used as switch
 * case labels.
 */
package com.solnodex.common.res;

public final class R$drawable {
  /**
   * Twenty-one IDs run consecutively from here, 0x7f08018c, through 0x7f0801a0 for
   * common_res_24_share. Refer to each field by name rather than adding offsets to a neighbour.
   */
  public static int common_res_20_checkbox_default=0x7f08018c;

  public static int common_res_20_checkbox_single_checked=0x7f08018d;

  public static int common_res_20_chevron_right=0x7f08018e;

  public static int common_res_20_collapse=0x7f08018f;

  public static int common_res_20_collection_selected=0x7f080190;

  public static int common_res_20_collection_unselected=0x7f080191;

  public static int common_res_20_expand=0x7f080192;

  public static int common_res_20_want_list_selected=0x7f080193;

  public static int common_res_20_want_list_unselected=0x7f080194;

  public static int common_res_24_access_private=0x7f080195;

  public static int common_res_24_access_public=0x7f080196;

  public static int common_res_24_back=0x7f080197;

  public static int common_res_24_close=0x7f080198;

  public static int common_res_24_image=0x7f080199;

  public static int common_res_24_message=0x7f08019a;

  public static int common_res_24_more=0x7f08019b;

  public static int common_res_24_radio=0x7f08019c;

  public static int common_res_24_report=0x7f08019d;

  public static int common_res_24_search=0x7f08019e;

  public static int common_res_24_setting=0x7f08019f;

  public static int common_res_24_share=0x7f0801a0;

  private R$drawable() {
  }
}
