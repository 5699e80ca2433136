/*
 * Holds mipmap resource IDs under the 0x7f10 prefix as static int fields in name order, starting
 * from ic_launcher at 0x7f100000.
 */
package com.solnodex.symphony;

public final class R$mipmap {
    public static int ic_launcher = 0x7f100000;
    public static int ic_launcher_round = 0x7f100001;
    public static int ic_spotify_gray = 0x7f100002;
    /**
     * The indicate_ names are used exactly as written; their IDs run from 0x7f100003 to 0x7f10000d
     * in name order, so the indicate_led_img_ entries fall among the longer indicate_ names.
     */
    public static int indicate_bluetooth_discovery_led_flashing_blue_realistic = 0x7f100003;
    public static int indicate_connected_to_wifi_led_breathing_white_05hz_realistic = 0x7f100004;
    public static int indicate_connection_drop_out_led_flashing_orange_realistic = 0x7f100005;
    public static int indicate_error_led_flashing_red_4hz_realistic = 0x7f100006;
    public static int indicate_led_img_intalling_firmware = 0x7f100007;
    public static int indicate_led_img_playing = 0x7f100008;
    public static int indicate_led_img_powerup = 0x7f100009;
    public static int indicate_led_img_standby = 0x7f10000a;
    public static int indicate_no_wifi_connection_led_breathing_yellow_05hz_realistic = 0x7f10000b;
    public static int indicate_reset_led_flashing_white_4hz_realistic = 0x7f10000c;
    public static int indicate_wifi_discovery_led_flashing_white_realistic = 0x7f10000d;

    private R$mipmap() {
    }
}
