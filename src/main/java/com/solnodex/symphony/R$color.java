/*
 * Holds color resource IDs under the 0x7f06 prefix as static int fields, listed by name with
 * values rising in the same order. An Android resource ID packs three parts into one int: the top
 * byte 0x7f for the app package, the next byte for the resource type and the low 16 bits for the
 * entry. So black at 0x7f06003b is type 0x06, entry 0x003b, which is 59. Because the fields are
 * not final, they are read at run time and cannot serve as switch case labels.
 */
package com.solnodex.symphony;

public final class R$color {
    /**
     * A1_5 comes first with entry 0, because names compare character by character and an uppercase
     * letter sorts before every lowercase one.
     */
    public static int A1_5 = 0x7f060000;
    public static int black = 0x7f06003b;
    public static int black_333 = 0x7f06003c;
    /**
     * The alpha suffixes sort as text, not as numbers, so black_alpha_5 falls between
     * black_alpha_45 and black_alpha_50, and black_alpha_8 between black_alpha_75 and
     * black_alpha_80.
     */
    public static int black_alpha_10 = 0x7f06003d;
    public static int black_alpha_15 = 0x7f06003e;
    public static int black_alpha_20 = 0x7f06003f;
    public static int black_alpha_25 = 0x7f060040;
    public static int black_alpha_30 = 0x7f060041;
    public static int black_alpha_35 = 0x7f060042;
    public static int black_alpha_40 = 0x7f060043;
    public static int black_alpha_45 = 0x7f060044;
    public static int black_alpha_5 = 0x7f060045;
    public static int black_alpha_50 = 0x7f060046;
    public static int black_alpha_55 = 0x7f060047;
    public static int black_alpha_60 = 0x7f060048;
    public static int black_alpha_65 = 0x7f060049;
    public static int black_alpha_70 = 0x7f06004a;
    public static int black_alpha_75 = 0x7f06004b;
    public static int black_alpha_8 = 0x7f06004c;
    public static int black_alpha_80 = 0x7f06004d;
    public static int black_alpha_85 = 0x7f06004e;
    public static int black_alpha_90 = 0x7f06004f;
    public static int black_alpha_95 = 0x7f060050;
    /**
     * The color_ entries run from 0x7f0600a0 to 0x7f0600a9 in name order; refer to each by its
     * field instead of its neighbours, since the values are not all one apart.
     */
    public static int color_05334d80 = 0x7f0600a0;
    public static int color_0801050d = 0x7f0600a1;
    public static int color_10334d80 = 0x7f0600a2;
    public static int color_334d80 = 0x7f0600a3;
    public static int color_4d4d4d = 0x7f0600a4;
    public static int color_5001050d = 0x7f0600a5;
    public static int color_7501050d = 0x7f0600a6;
    public static int color_888888 = 0x7f0600a7;
    public static int color_d9d9d9 = 0x7f0600a9;
    public static int divider = 0x7f06012c;
    public static int ic_launcher_background = 0x7f060189;
    public static int main_background = 0x7f06043c;
    public static int main_black = 0x7f06043d;
    public static int main_black_a20 = 0x7f06043e;
    public static int main_black_a30 = 0x7f06043f;
    public static int main_black_a50 = 0x7f060440;
    public static int main_black_a60 = 0x7f060441;
    public static int main_black_a80 = 0x7f060442;
    public static int main_item = 0x7f060443;
    public static int main_item_pressed = 0x7f060444;
    public static int main_tip = 0x7f060445;
    public static int record_collection_statistics_background = 0x7f06056d;
    public static int record_wall_profile_bg_end = 0x7f06056e;
    /**
     * The selector_ entries share the 0x7f06 prefix with the plain colors, so they are looked up
     * the same way and sort among them by name.
     */
    public static int selector_input_sms_code = 0x7f060584;
    public static int selector_minibar_play_tint = 0x7f060585;
    public static int selector_navi_tint = 0x7f060586;
    public static int selector_play_source_name = 0x7f060587;
    public static int selector_player_tint = 0x7f060588;
    public static int selector_pressable_a3 = 0x7f060589;
    public static int selector_pressable_edite_text_background = 0x7f06058a;
    public static int selector_pressable_main_black = 0x7f06058b;
    public static int selector_pressable_white = 0x7f06058c;
    public static int shimmer = 0x7f06058d;
    public static int shimmer_dark = 0x7f06058e;
    public static int transparent = 0x7f0605a6;
    public static int white = 0x7f0605b1;
    /**
     * white_alpha_0 follows white directly, 0x7f0605b1 then 0x7f0605b2, because white is a prefix
     * of every white_ name and so sorts first.
     */
    public static int white_alpha_0 = 0x7f0605b2;
    public static int white_alpha_10 = 0x7f0605b3;
    public static int white_alpha_15 = 0x7f0605b4;
    public static int white_alpha_20 = 0x7f0605b5;
    public static int white_alpha_25 = 0x7f0605b6;
    public static int white_alpha_30 = 0x7f0605b7;
    public static int white_alpha_33 = 0x7f0605b8;
    public static int white_alpha_35 = 0x7f0605b9;
    public static int white_alpha_40 = 0x7f0605ba;
    public static int white_alpha_45 = 0x7f0605bb;
    public static int white_alpha_5 = 0x7f0605bc;
    public static int white_alpha_50 = 0x7f0605bd;
    public static int white_alpha_55 = 0x7f0605be;
    public static int white_alpha_60 = 0x7f0605bf;
    public static int white_alpha_65 = 0x7f0605c0;
    public static int white_alpha_70 = 0x7f0605c1;
    public static int white_alpha_75 = 0x7f0605c2;
    public static int white_alpha_8 = 0x7f0605c3;
    public static int white_alpha_80 = 0x7f0605c4;
    public static int white_alpha_85 = 0x7f0605c5;
    public static int white_alpha_90 = 0x7f0605c6;
    public static int white_alpha_95 = 0x7f0605c7;
    public static int white_pressed = 0x7f0605c8;

    /**
     * The private constructor keeps the class from being instantiated.
     */
    private R$color() {
    }
}
