// Stand-in for the Umeng SDK (com.umeng.umsdk, not served by Maven Central): an analytics host that cannot run
// here; it accepts the calls and sends nothing.
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

public class MobclickAgent {
    public static void onPageStart(String pageName) {
    }

    public static void onPageEnd(String pageName) {
    }

    public static void onEventObject(Context context, String eventId, Map<String, Object> params) {
    }
}
