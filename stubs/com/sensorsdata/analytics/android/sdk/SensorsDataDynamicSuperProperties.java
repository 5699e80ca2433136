// Stand-in for the Sensors Analytics SDK (com.sensorsdata.analytics.android, not served by Maven Central): an
// analytics host that cannot run here; it accepts the calls and sends nothing.
package com.sensorsdata.analytics.android.sdk;

import org.json.JSONObject;

/** Properties read at each tracked event. */
public interface SensorsDataDynamicSuperProperties {
    JSONObject getDynamicSuperProperties();
}
