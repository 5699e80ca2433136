/*
 * Integer drawable ids for the record_ui module: forty entries whose values rise by one per line,
 * following the alphabetical order of the names. They fall into groups of star states, rank
 * images, cover placeholders, and decor masks and placeholders for cd, tape and vinyl. The decor
 * groups mostly come in big, main_feed and small variants.
 */
package com.solnodex.functional.ui.record;

public final class R$drawable {
    /**
     * Three star states, empty, filled and half; the res_bg1 set below repeats the same three
     * states.
     */
    public static int record_ui_ic_cd_star_empty = 2131232348;
    public static int record_ui_ic_cd_star_filled = 2131232349;
    public static int record_ui_ic_cd_star_half = 2131232350;
    public static int record_ui_ic_cd_star_res_bg1_empty = 2131232351;
    public static int record_ui_ic_cd_star_res_bg1_filled = 2131232352;
    public static int record_ui_ic_cd_star_res_bg1_half = 2131232353;
    /**
     * Rank images, numbered 1 to 3 by name suffix.
     */
    public static int record_ui_ic_crate_digging_rank_1 = 2131232354;
    public static int record_ui_ic_crate_digging_rank_2 = 2131232355;
    public static int record_ui_ic_crate_digging_rank_3 = 2131232356;
    /**
     * Cover placeholder images in big, medium and small sizes, plus a single tape variant.
     */
    public static int record_ui_ic_image_record_cover_placeholder_logo_big = 2131232357;
    public static int record_ui_ic_image_record_cover_placeholder_logo_medium = 2131232358;
    public static int record_ui_ic_image_record_cover_placeholder_logo_small = 2131232359;
    public static int record_ui_ic_image_record_cover_tape_placeholder_logo = 2131232360;
    /**
     * The cd mask set has a fourth variant, suffixed 132, beside big, main_feed and small.
     */
    public static int record_ui_ic_record_cd_decor_mask_132 = 2131232361;
    public static int record_ui_ic_record_cd_decor_mask_big = 2131232362;
    public static int record_ui_ic_record_cd_decor_mask_main_feed = 2131232363;
    public static int record_ui_ic_record_cd_decor_mask_small = 2131232364;
    public static int record_ui_ic_record_cd_decor_placeholder_big = 2131232365;
    public static int record_ui_ic_record_cd_decor_placeholder_main_feed = 2131232366;
    public static int record_ui_ic_record_cd_decor_placeholder_small = 2131232367;
    public static int record_ui_ic_record_tape_decor_mask_big = 2131232368;
    public static int record_ui_ic_record_tape_decor_mask_main_feed = 2131232369;
    public static int record_ui_ic_record_tape_decor_mask_small = 2131232370;
    public static int record_ui_ic_record_tape_decor_placeholder_big = 2131232371;
    public static int record_ui_ic_record_tape_decor_placeholder_main_feed = 2131232372;
    public static int record_ui_ic_record_tape_decor_placeholder_small = 2131232373;
    /**
     * Vinyl has placeholders only; no vinyl mask ids appear here.
     */
    public static int record_ui_ic_record_vinyl_decor_placeholder_big = 2131232374;
    public static int record_ui_ic_record_vinyl_decor_placeholder_main_feed = 2131232375;
    public static int record_ui_ic_record_vinyl_decor_placeholder_small = 2131232376;
    /**
     * Eleven sub_format images whose name suffixes run from 20001 to 20011 while their ids run
     * from 2131232377 to 2131232387, so both step by one together.
     */
    public static int record_ui_ic_record_vinyl_sub_format_20001 = 2131232377;
    public static int record_ui_ic_record_vinyl_sub_format_20002 = 2131232378;
    public static int record_ui_ic_record_vinyl_sub_format_20003 = 2131232379;
    public static int record_ui_ic_record_vinyl_sub_format_20004 = 2131232380;
    public static int record_ui_ic_record_vinyl_sub_format_20005 = 2131232381;
    public static int record_ui_ic_record_vinyl_sub_format_20006 = 2131232382;
    public static int record_ui_ic_record_vinyl_sub_format_20007 = 2131232383;
    public static int record_ui_ic_record_vinyl_sub_format_20008 = 2131232384;
    public static int record_ui_ic_record_vinyl_sub_format_20009 = 2131232385;
    public static int record_ui_ic_record_vinyl_sub_format_20010 = 2131232386;
    public static int record_ui_ic_record_vinyl_sub_format_20011 = 2131232387;

    private R$drawable() {}
}
