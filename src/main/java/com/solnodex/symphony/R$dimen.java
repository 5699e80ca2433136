/*
 * Holds dimension resource IDs under the 0x7f07 prefix as static int fields, one per name, with
 * values rising in name order. Take each value from its field instead of deriving it from another,
 * since the values are not consecutive.
 */
package com.solnodex.symphony;

public final class R$dimen {
    public static int activity_horizontal_margin = 0x7f070051;
    public static int activity_vertical_margin = 0x7f070052;
    public static int album_popup_elevation = 0x7f070054;
    public static int album_popup_max_height = 0x7f070055;
    public static int album_popup_width = 0x7f070056;
    public static int bottom_minibar_height = 0x7f07005e;
    public static int bottom_navigation_bar_height = 0x7f07005f;
    public static int check_number_text_size = 0x7f070089;
    public static int echo_mark_height = 0x7f0700cf;
    public static int grid_expected_size = 0x7f0700f6;
    public static int list_footer_height = 0x7f07010f;
    public static int media_grid_spacing = 0x7f0703fd;
    public static int mine_content_margin_title_bar = 0x7f070402;
    public static int mine_item_group_radius = 0x7f070403;
    public static int mine_item_height = 0x7f070404;
    public static int mine_item_margin_horizon = 0x7f070405;
    public static int mine_item_padding_horizon = 0x7f070406;
    public static int mine_item_title_left_margin = 0x7f070407;
    public static int mine_item_title_size = 0x7f070408;
    public static int mine_sign_out_content_line_space = 0x7f070409;
    public static int mine_sign_out_content_size = 0x7f07040a;
    public static int mine_sign_out_content_top_margin = 0x7f07040b;
    public static int mine_sign_out_title_size = 0x7f07040c;
    public static int mine_sign_out_title_top_margin = 0x7f07040d;
    /**
     * minibar_height, 0x7f07040e, sorts after every mine_ name because "mine" precedes "mini" at
     * the fourth letter, and it comes before post_media_height.
     */
    public static int minibar_height = 0x7f07040e;
    public static int post_media_height = 0x7f0704f7;
    public static int setting_second_title_bottom_margin = 0x7f070500;
    public static int setting_second_title_item_margin = 0x7f070501;
    public static int setting_second_title_top_margin = 0x7f070502;

    /**
     * Private, so the class is never instantiated and all access goes through the static fields.
     */
    private R$dimen() {
    }
}
