// Stand-in for the Sensors Analytics SDK (com.sensorsdata.analytics.android, not served by Maven Central): an
// analytics host that cannot run here; it accepts the calls and sends nothing.
package com.sensorsdata.analytics.android.sdk.plugin.encrypt;

import android.content.Context;

/** The SDK's encrypted local store. */
public class SAEncryptStorePlugin {
    public SAEncryptStorePlugin(Context context) {
    }
}
