/*
 * Holds integer IDs of animation resources as static fields of a class that cannot be
 * instantiated, with every value carrying the same 0x7f01 prefix.
 */
package com.solnodex.symphony;

public final class R$anim {
    public static int no_animation = 0x7f010034;
    public static int popup_enter_from_bottom = 0x7f010035;
    public static int popup_exit_to_bottom = 0x7f010036;
    public static int slide_in_bottom = 0x7f010037;
    public static int slide_in_left = 0x7f010038;
    public static int slide_in_right = 0x7f010039;
    public static int slide_out_bottom = 0x7f01003a;
    public static int slide_out_left = 0x7f01003b;
    public static int slide_out_right = 0x7f01003c;

    private R$anim() {
    }
}
