// Stand-in for Android_CN_OAID (com.github.gzu-liyujiang, not served by Maven Central): phone vendors' OAID
// services do not exist here, so no id is returned.
package com.github.gzuliyujiang.oaid;

import android.content.Context;

public final class DeviceID {
    private DeviceID() {}

    /** Asks the vendor service for the OAID; here it always answers that none is available. */
    public static void getOAID(Context context, IGetter getter) {
        getter.onOAIDGetError(new UnsupportedOperationException("OAID is not supported on this device"));
    }
}
