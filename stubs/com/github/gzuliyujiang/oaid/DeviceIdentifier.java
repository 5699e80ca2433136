// Stand-in for Android_CN_OAID (com.github.gzu-liyujiang, not served by Maven Central): phone vendors' OAID
// services do not exist here, so no id is returned.
package com.github.gzuliyujiang.oaid;

import android.app.Application;
import android.content.Context;

public final class DeviceIdentifier {
    private DeviceIdentifier() {}

    public static void register(Application application) {
    }

    /** The OAID read at register time; empty: there is none. */
    public static String getOAID(Context context) {
        return "";
    }
}
