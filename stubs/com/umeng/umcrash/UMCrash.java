// Stand-in for the Umeng SDK (com.umeng.umsdk, not served by Maven Central): an analytics host that cannot run
// here; it accepts the calls and sends nothing.
package com.umeng.umcrash;

public class UMCrash {
    /** Reports a custom error log of the given type. */
    public static void generateCustomLog(String message, String type) {
    }
}
