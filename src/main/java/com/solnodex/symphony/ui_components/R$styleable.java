/*
 * Styleable attribute table for DynaButtonView, with its indices.
 */
package com.solnodex.symphony.ui_components;

public final class R$styleable {
    public static int DynaButtonView_android_drawable=0x00000002;

    public static int DynaButtonView_android_enabled=0x00000000;

    public static int DynaButtonView_android_text=0x00000001;

    public static int DynaButtonView_dynaButtonSize=0x00000003;

    public static int DynaButtonView_dynaButtonVariant=0x00000004;

    /**
     * Each DynaButtonView_ index is a position in this array: for example,
     * DynaButtonView_dynaButtonSize = 3 selects 0x7f040247, which is R$attr.dynaButtonSize.
     */
    public static int[] DynaButtonView={0x0101000e, 0x0101014f, 0x01010199, 0x7f040247, 0x7f040248};

    private R$styleable() {
    }
}
