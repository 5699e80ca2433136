/*
 * Holds integer IDs for 53 names used to look up views or name resources, one static int each. The
 * values rise down the list but skip numbers. For example, buttonMedium is 0x7f0a0142 and
 * buttonSmall is 0x7f0a0144, so an ID must never be computed from a neighbour.
 */
package com.solnodex.common.ui;

public final class R$id {
  public static int bodyLarge=0x7f0a0107;

  public static int bodyMedium=0x7f0a0108;

  public static int bodySmall=0x7f0a0109;

  /**
   * buttonLarge, buttonMedium and buttonSmall are IDs of their own, apart from the plain large,
   * medium and small fields further down.
   */
  public static int buttonLarge=0x7f0a0141;

  public static int buttonMedium=0x7f0a0142;

  public static int buttonSmall=0x7f0a0144;

  public static int cancel=0x7f0a0151;

  public static int caption=0x7f0a0155;

  /**
   * Four IDs, 0x7f0a019d to 0x7f0a01a0, carry the common_ui_title_ prefix.
   */
  public static int common_ui_title_center=0x7f0a019d;

  public static int common_ui_title_left=0x7f0a019e;

  public static int common_ui_title_right=0x7f0a019f;

  public static int common_ui_title_root=0x7f0a01a0;

  public static int confirm=0x7f0a01a6;

  public static int container=0x7f0a01af;

  public static int content=0x7f0a01b2;

  public static int dark=0x7f0a01da;

  public static int desc=0x7f0a01e9;

  /**
   * disabledButtonContainer, 0x7f0a0201, and enabledButtonContainer, 0x7f0a023e, are separate IDs.
   * Code that switches between the two states looks up each by its own field.
   */
  public static int disabledButtonContainer=0x7f0a0201;

  public static int disabledIconView=0x7f0a0202;

  public static int disabledTextView=0x7f0a0203;

  public static int display=0x7f0a020a;

  public static int editText=0x7f0a0230;

  public static int enabledButtonContainer=0x7f0a023e;

  public static int filled=0x7f0a029c;

  public static int filledGray=0x7f0a029d;

  public static int headerLarge=0x7f0a02eb;

  public static int headerMedium=0x7f0a02ec;

  public static int headerSmall=0x7f0a02ed;

  public static int iconView=0x7f0a0302;

  public static int inputPrefix=0x7f0a0330;

  public static int ivScan=0x7f0a035c;

  public static int labelLarge=0x7f0a037b;

  public static int labelMedium=0x7f0a037c;

  public static int labelText=0x7f0a037d;

  /**
   * large, medium and small are 0x7f0a0383, 0x7f0a03f0 and 0x7f0a05f8, each distinct from the
   * buttonLarge-style fields that share the size word.
   */
  public static int large=0x7f0a0383;

  public static int light=0x7f0a038d;

  public static int medium=0x7f0a03f0;

  public static int outline=0x7f0a04dc;

  public static int small=0x7f0a05f8;

  /**
   * stateIcon, stateMessage and stateRetryButton take consecutive IDs 0x7f0a063d to 0x7f0a063f.
   */
  public static int stateIcon=0x7f0a063d;

  public static int stateMessage=0x7f0a063e;

  public static int stateRetryButton=0x7f0a063f;

  public static int tabLargeSelected=0x7f0a066b;

  public static int tabLargeUnselected=0x7f0a066c;

  public static int tabMediumSelected=0x7f0a066e;

  public static int tabMediumUnselected=0x7f0a066f;

  public static int tabSmallSelected=0x7f0a0671;

  public static int tabSmallUnselected=0x7f0a0672;

  public static int textView=0x7f0a0698;

  /**
   * This view ID, 0x7f0a06ac, shares its name with the attribute R$attr.title, 0x7f04074c. Both
   * are ints, so the compiler does not catch one used in place of the other.
   */
  public static int title=0x7f0a06ac;

  public static int titleLarge=0x7f0a06b3;

  public static int titleMedium=0x7f0a06b4;

  public static int titleSmall=0x7f0a06b8;

  private R$id() {
  }
}
