/*
 * Holds the three navigation resource IDs, 0x7f110000 to 0x7f110002, as static fields of a class
 * that cannot be instantiated.
 */
package com.solnodex.symphony;

public final class R$navigation {
    public static int listen_navigation = 0x7f110000;
    public static int main_navigation = 0x7f110001;
    public static int speaker_setup_navigation = 0x7f110002;

    private R$navigation() {
    }
}
