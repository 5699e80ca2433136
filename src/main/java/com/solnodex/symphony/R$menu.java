/*
 * Holds the one menu resource ID, 0x7f0f0000, as a static field in a class that cannot be
 * instantiated.
 */
package com.solnodex.symphony;

public final class R$menu {
    public static int bottom_nav_menu = 0x7f0f0000;

    private R$menu() {
    }
}
