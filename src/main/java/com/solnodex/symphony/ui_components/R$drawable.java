/*
 * Resource IDs for four confirm-button backgrounds (base, disabled, normal and pressed) and four
 * icons (back, close, more and share), all in the ui_components module.
 */
package com.solnodex.symphony.ui_components;

public final class R$drawable {
    public static int ui_components_background_confirm_button=0x7f08069d;

    public static int ui_components_background_confirm_button_disable=0x7f08069e;

    public static int ui_components_background_confirm_button_normal=0x7f08069f;

    public static int ui_components_background_confirm_button_pressed=0x7f0806a0;

    public static int ui_components_ic_back=0x7f0806a1;

    public static int ui_components_ic_close=0x7f0806a2;

    public static int ui_components_ic_more=0x7f0806a3;

    public static int ui_components_ic_share=0x7f0806a4;

    private R$drawable() {
    }
}
