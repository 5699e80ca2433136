/*
 * Integer resource IDs for the two dyna button attributes.
 */
package com.solnodex.symphony.ui_components;

public final class R$attr {
    public static int dynaButtonSize=0x7f040247;

    public static int dynaButtonVariant=0x7f040248;

    private R$attr() {
    }
}
