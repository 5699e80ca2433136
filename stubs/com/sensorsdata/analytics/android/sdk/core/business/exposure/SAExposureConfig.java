// Stand-in for the Sensors Analytics SDK (com.sensorsdata.analytics.android, not served by Maven Central): an
// analytics host that cannot run here; it accepts the calls and sends nothing.
package com.sensorsdata.analytics.android.sdk.core.business.exposure;

/** When a view counts as exposed: visible area rate, stay duration in seconds, and whether it repeats. */
public class SAExposureConfig {
    private final float areaRate;
    private final double stayDuration;
    private final boolean repeated;

    public SAExposureConfig(float areaRate, double stayDuration, boolean repeated) {
        this.areaRate = areaRate;
        this.stayDuration = stayDuration;
        this.repeated = repeated;
    }
}
