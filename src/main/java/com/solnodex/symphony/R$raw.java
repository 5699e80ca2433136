/*
 * Holds raw resource IDs under the 0x7f13 prefix as static int fields, ordered by name with values
 * rising in the same order.
 */
package com.solnodex.symphony;

public final class R$raw {
    public static int cd_cycling_final = 0x7f130001;
    public static int cello_cycling_final = 0x7f130002;
    public static int echo_download_complete = 0x7f130003;
    public static int electric_guitar_cycling_final = 0x7f130004;
    /**
     * metronome_cycling_final jumps to 0x7f13000e after 0x7f130004, so neighbouring fields do not
     * always differ by one; read each value from its field.
     */
    public static int metronome_cycling_final = 0x7f13000e;
    public static int my_favorite_anim = 0x7f13000f;
    public static int note_collect_anim = 0x7f130010;
    /**
     * Suffixed names such as note_collect_anim_v6 and note_collect_anim_v7 are separate resources
     * with their own IDs, placed right after the unsuffixed name they begin with.
     */
    public static int note_collect_anim_v6 = 0x7f130011;
    public static int note_collect_anim_v7 = 0x7f130012;
    public static int note_collect_star = 0x7f130013;
    public static int note_like_anim = 0x7f130014;
    public static int note_like_anim_a1 = 0x7f130015;
    public static int note_like_anim_v2 = 0x7f130016;
    public static int note_like_anim_v6 = 0x7f130017;
    public static int note_like_anim_v7 = 0x7f130018;
    public static int note_like_grey = 0x7f130019;
    public static int play_channel_album_item_playing = 0x7f13001a;
    public static int play_history_playing = 0x7f13001b;
    public static int playing_black = 0x7f13001c;
    public static int playing_white = 0x7f13001d;
    public static int record_box_favorite_anim = 0x7f13001e;
    public static int record_box_like_anim = 0x7f13001f;
    public static int saxophone_cycling_final = 0x7f130020;
    public static int scan_effect = 0x7f130021;
    public static int speaker_cycling_final = 0x7f130022;
    public static int white_heart_like_effect = 0x7f130024;
    /**
     * yw_1222_baichuan_keep is the last entry, at 0x7f130025; its name is used as it stands.
     */
    public static int yw_1222_baichuan_keep = 0x7f130025;

    private R$raw() {
    }
}
