/*
 * Holds integer IDs for the switch widget's custom attributes: thumb, stroke, background and text
 * colors for the on and off states, the on and off texts, label position, text visibility, stroke
 * width and speed.
 */
package com.cynerix.flexiblewidgets;

public final class R$attr {
  public static int backgroundColorOnSwitchOff = 0x7f040063;
  public static int backgroundColorOnSwitchOn = 0x7f040064;
  public static int labelPosition = 0x7f04038e;
  public static int showText = 0x7f0405f8;
  public static int speed = 0x7f040618;
  public static int strokeColorOnSwitchOff = 0x7f04068d;
  public static int strokeColorOnSwitchOn = 0x7f04068e;
  public static int strokeWidth = 0x7f04068f;
  public static int textColorOnSwitchOff = 0x7f040710;
  public static int textColorOnSwitchOn = 0x7f040711;
  public static int textOff = 0x7f04071e;
  public static int textOn = 0x7f04071f;
  public static int thumbColorOnSwitchOff = 0x7f04072c;
  public static int thumbColorOnSwitchOn = 0x7f04072d;

  /**
   * Private, so this holder of static IDs cannot be instantiated from outside.
   */
  private R$attr() {
  }
}
