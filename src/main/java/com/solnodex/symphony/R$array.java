/*
 * Holds array resource IDs as static int fields under the 0x7f03 prefix, with values rising as the
 * names run alphabetically.
 */
package com.solnodex.symphony;

public final class R$array {
    /**
     * Each _content ID here sits one below its matching _title ID, as 0x7f030000 and 0x7f030001
     * show; read both by name rather than adding one.
     */
    public static int afternoon_greetings_content = 0x7f030000;
    public static int afternoon_greetings_title = 0x7f030001;
    public static int evening_greetings_content = 0x7f030004;
    public static int evening_greetings_title = 0x7f030005;
    public static int morning_greetings_content = 0x7f030007;
    public static int morning_greetings_title = 0x7f030008;
    public static int night_messages_content = 0x7f030009;
    public static int night_messages_title = 0x7f03000a;
    public static int shangwu_greetings_content = 0x7f03000b;
    public static int shangwu_greetings_title = 0x7f03000c;

    private R$array() {
    }
}
