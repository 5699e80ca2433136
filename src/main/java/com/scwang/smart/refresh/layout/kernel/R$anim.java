/*
 * Maps animation resource names to int identifiers, held as public static fields of a class that
 * is never instantiated. Code passes one of these ints to an Android resource lookup such as
 * AnimationUtils.loadAnimation instead of naming the file. The values are shared across the
 * process, with no instance state and no required order of calls.
 */
package com.scwang.smart.refresh.layout.kernel;

/**
 * Every value here shares the upper half 0x7f01. The lower half rises with declaration order,
 * which follows the alphabetical order of the names. The fields are not final, so any code can
 * reassign one, and every later reader then sees the new value.
 */
public final class R$anim {
    public static int abc_fade_in = 0x7f010000;
    public static int abc_fade_out = 0x7f010001;
    public static int abc_grow_fade_in_from_bottom = 0x7f010002;
    public static int abc_popup_enter = 0x7f010003;
    public static int abc_popup_exit = 0x7f010004;
    public static int abc_shrink_fade_out_from_bottom = 0x7f010005;
    public static int abc_slide_in_bottom = 0x7f010006;
    public static int abc_slide_in_top = 0x7f010007;
    public static int abc_slide_out_bottom = 0x7f010008;
    public static int abc_slide_out_top = 0x7f010009;
    public static int abc_tooltip_enter = 0x7f01000a;
    public static int abc_tooltip_exit = 0x7f01000b;
    /**
     * Numbering is not contiguous. Between abc_tooltip_exit at 0x7f01000b and this field at
     * 0x7f01000e, the values 0x7f01000c and 0x7f01000d are absent, so an identifier cannot be
     * reached from its neighbour by adding one.
     */
    public static int btn_checkbox_to_checked_box_inner_merged_animation = 0x7f01000e;
    public static int btn_checkbox_to_checked_box_outer_merged_animation = 0x7f01000f;
    public static int btn_checkbox_to_checked_icon_null_animation = 0x7f010010;
    public static int btn_checkbox_to_unchecked_box_inner_merged_animation = 0x7f010011;
    public static int btn_checkbox_to_unchecked_check_path_merged_animation = 0x7f010012;
    public static int btn_checkbox_to_unchecked_icon_null_animation = 0x7f010013;
    public static int btn_radio_to_off_mtrl_dot_group_animation = 0x7f010014;
    public static int btn_radio_to_off_mtrl_ring_outer_animation = 0x7f010015;
    public static int btn_radio_to_off_mtrl_ring_outer_path_animation = 0x7f010016;
    public static int btn_radio_to_on_mtrl_dot_group_animation = 0x7f010017;
    public static int btn_radio_to_on_mtrl_ring_outer_animation = 0x7f010018;
    public static int btn_radio_to_on_mtrl_ring_outer_path_animation = 0x7f010019;
    public static int design_bottom_sheet_slide_in = 0x7f01001a;
    public static int design_bottom_sheet_slide_out = 0x7f01001b;
    public static int design_snackbar_in = 0x7f01001c;
    public static int design_snackbar_out = 0x7f01001d;
    /**
     * A second gap sits here: 0x7f01001e and 0x7f01001f fall between design_snackbar_out at
     * 0x7f01001d and this value at 0x7f010020.
     */
    public static int fragment_fast_out_extra_slow_in = 0x7f010020;
    public static int linear_indeterminate_line1_head_interpolator = 0x7f010021;
    public static int linear_indeterminate_line1_tail_interpolator = 0x7f010022;
    public static int linear_indeterminate_line2_head_interpolator = 0x7f010023;
    public static int linear_indeterminate_line2_tail_interpolator = 0x7f010024;
    public static int m3_bottom_sheet_slide_in = 0x7f010025;
    public static int m3_bottom_sheet_slide_out = 0x7f010026;
    public static int m3_motion_fade_enter = 0x7f010027;
    public static int m3_motion_fade_exit = 0x7f010028;
    public static int m3_side_sheet_enter_from_left = 0x7f010029;
    public static int m3_side_sheet_enter_from_right = 0x7f01002a;
    public static int m3_side_sheet_exit_to_left = 0x7f01002b;
    public static int m3_side_sheet_exit_to_right = 0x7f01002c;
    public static int mtrl_bottom_sheet_slide_in = 0x7f01002d;
    public static int mtrl_bottom_sheet_slide_out = 0x7f01002e;
    public static int mtrl_card_lowers_interpolator = 0x7f01002f;

    /**
     * The private constructor keeps the class a pure holder of static values, reached only through
     * the class name.
     */
    private R$anim() {
    }
}
