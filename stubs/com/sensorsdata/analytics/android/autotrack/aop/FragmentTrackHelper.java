// Stand-in for the Sensors Analytics SDK (com.sensorsdata.analytics.android, not served by Maven Central): an
// analytics host that cannot run here; it accepts the calls and sends nothing.
package com.sensorsdata.analytics.android.autotrack.aop;

import android.os.Bundle;
import android.view.View;

/** Fragment page hooks the SDK's build plugin puts into fragments. */
public class FragmentTrackHelper {
    public static void onFragmentViewCreated(Object fragment, View rootView, Bundle savedInstanceState) {
    }

    public static void trackFragmentResume(Object fragment) {
    }

    public static void trackFragmentPause(Object fragment) {
    }

    public static void trackOnHiddenChanged(Object fragment, boolean hidden) {
    }

    public static void trackFragmentSetUserVisibleHint(Object fragment, boolean isVisibleToUser) {
    }
}
