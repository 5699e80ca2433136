/*
 * Resource IDs for the six views that UiComponentsViewDynaButtonBinding.bind looks up, plus six
 * IDs named after sizes and variants.
 */
package com.solnodex.symphony.ui_components;

public final class R$id {
    public static int disabledButtonContainer=0x7f0a0201;

    public static int disabledIconView=0x7f0a0202;

    public static int disabledTextView=0x7f0a0203;

    public static int enabledButtonContainer=0x7f0a023e;

    public static int filled=0x7f0a029c;

    public static int filledGray=0x7f0a029d;

    public static int iconView=0x7f0a0302;

    public static int large=0x7f0a0383;

    public static int medium=0x7f0a03f0;

    public static int outline=0x7f0a04dc;

    public static int small=0x7f0a05f8;

    public static int textView=0x7f0a0698;

    private R$id() {
    }
}
