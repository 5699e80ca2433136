/*
 * Describes the FlexibleSwitch attribute set as an array of attribute IDs, plus index constants
 * that give each attribute's position in that array.
 */
package com.cynerix.flexiblewidgets;

public final class R$styleable {
  /**
   * These constants are positions, not IDs: FlexibleSwitch_speed is 7, and FlexibleSwitch[7]
   * equals R$attr.speed.
   */
  public static int FlexibleSwitch_android_checked = 1;
  public static int FlexibleSwitch_android_fontFamily = 2;
  public static int FlexibleSwitch_android_textSize = 0;
  public static int FlexibleSwitch_backgroundColorOnSwitchOff = 3;
  public static int FlexibleSwitch_backgroundColorOnSwitchOn = 4;
  public static int FlexibleSwitch_labelPosition = 5;
  public static int FlexibleSwitch_showText = 6;
  public static int FlexibleSwitch_speed = 7;
  public static int FlexibleSwitch_strokeColorOnSwitchOff = 8;
  public static int FlexibleSwitch_strokeColorOnSwitchOn = 9;
  public static int FlexibleSwitch_strokeWidth = 10;
  public static int FlexibleSwitch_textColorOnSwitchOff = 11;
  public static int FlexibleSwitch_textColorOnSwitchOn = 12;
  public static int FlexibleSwitch_textOff = 13;
  public static int FlexibleSwitch_textOn = 14;
  public static int FlexibleSwitch_thumbColorOnSwitchOff = 15;
  public static int FlexibleSwitch_thumbColorOnSwitchOn = 16;

  /**
   * The IDs ascend; the last fourteen equal R$attr values, and indices 0 to 2 hold the
   * android_textSize, android_checked and android_fontFamily entries.
   */
  public static int[] FlexibleSwitch = {
      0x1010095, 0x1010106, 0x10103ac, 0x7f040063,
      0x7f040064, 0x7f04038e, 0x7f0405f8, 0x7f040618,
      0x7f04068d, 0x7f04068e, 0x7f04068f, 0x7f040710,
      0x7f040711, 0x7f04071e, 0x7f04071f, 0x7f04072c,
      0x7f04072d
  };

  private R$styleable() {
  }
}
