// Stand-in for the Sensors Analytics SDK (com.sensorsdata.analytics.android, not served by Maven Central): an
// analytics host that cannot run here; it accepts the calls and sends nothing.
package com.sensorsdata.analytics.android.sdk.core.business.exposure;

import org.json.JSONObject;

/** An exposure event to report when its view is judged exposed. */
public class SAExposureData {
    private final String event;
    private final JSONObject properties;
    private final String identifier;
    private final SAExposureConfig exposureConfig;

    public SAExposureData(String event, JSONObject properties, String identifier, SAExposureConfig exposureConfig) {
        this.event = event;
        this.properties = properties;
        this.identifier = identifier;
        this.exposureConfig = exposureConfig;
    }
}
