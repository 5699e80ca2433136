/*
 * Holds IDs of attribute resources under the 0x7f04 prefix, one static int per name. The fields
 * are public and not final, so Java treats none as a constant expression: each read fetches the
 * field at run time, and none may be a switch case label.
 */
package com.solnodex.symphony;

public final class R$attr {
    /**
     * Values rise with the names in alphabetical order, from authorName at 0x7f040052 to titleText
     * at 0x7f04075b, but they are not consecutive.
     */
    public static int authorName = 0x7f040052;
    public static int avatarSize = 0x7f04005e;
    public static int avatarSrc = 0x7f04005f;
    public static int badgeMarginStart = 0x7f040071;
    public static int badgePlaceholder = 0x7f040072;
    public static int badgeSize = 0x7f040076;
    public static int badgeSrc = 0x7f040077;
    public static int descText = 0x7f040212;
    public static int gradientLeftWidth = 0x7f040308;
    public static int gradientRightWidth = 0x7f040309;
    public static int isListMode = 0x7f04035d;
    public static int more_action_text = 0x7f0404a4;
    public static int more_action_text_color = 0x7f0404a5;
    public static int more_action_text_maxLines = 0x7f0404a6;
    public static int more_action_text_size = 0x7f0404a7;
    public static int more_can_click = 0x7f0404a8;
    public static int nameMarginStart = 0x7f0404de;
    public static int nameTextColor = 0x7f0404df;
    public static int nameTextSize = 0x7f0404e0;
    public static int showArrow = 0x7f0405ef;
    public static int showDividerView = 0x7f0405f2;
    public static int title16sp = 0x7f04074d;
    public static int titleBold = 0x7f04074e;
    public static int titleText = 0x7f04075b;

    private R$attr() {
    }
}
