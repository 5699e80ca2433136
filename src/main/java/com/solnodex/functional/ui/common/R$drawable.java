/*
 * Integer drawable ids for one placeholder image in big, medium and small variants, with
 * consecutive values.
 */
package com.solnodex.functional.ui.common;

public final class R$drawable {
    public static int functional_common_ui_ic_image_placeholder_dyna_logo_big = 2131231369;
    public static int functional_common_ui_ic_image_placeholder_dyna_logo_medium = 2131231370;
    public static int functional_common_ui_ic_image_placeholder_dyna_logo_small = 2131231371;

    private R$drawable() {}
}
