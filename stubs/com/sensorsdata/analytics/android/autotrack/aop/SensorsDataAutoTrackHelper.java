// Stand-in for the Sensors Analytics SDK (com.sensorsdata.analytics.android, not served by Maven Central): an
// analytics host that cannot run here; it accepts the calls and sends nothing.
package com.sensorsdata.analytics.android.autotrack.aop;

import android.view.View;

/** Click and tab hooks the SDK's build plugin puts into listeners. */
public class SensorsDataAutoTrackHelper {
    public static void trackViewOnClick(View view) {
    }

    public static void trackTabLayoutSelected(Object listener, Object tab) {
    }
}
