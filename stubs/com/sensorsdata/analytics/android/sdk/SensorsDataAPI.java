// Stand-in for the Sensors Analytics SDK (com.sensorsdata.analytics.android, not served by Maven Central): an
// analytics host that cannot run here; it accepts the calls and sends nothing.
package com.sensorsdata.analytics.android.sdk;

import android.content.Context;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.core.business.exposure.SAExposureData;

import org.json.JSONObject;

/** The SDK's entry: one shared instance whose calls are accepted and dropped. */
public class SensorsDataAPI {
    private static final SensorsDataAPI INSTANCE = new SensorsDataAPI();

    public static void startWithConfigOptions(Context context, SAConfigOptions options) {
    }

    public static SensorsDataAPI sharedInstance() {
        return INSTANCE;
    }

    public void track(String eventName, JSONObject properties) {
    }

    public void trackAppInstall(JSONObject properties) {
    }

    public void addExposureView(View view, SAExposureData exposureData) {
    }

    public void registerSuperProperties(JSONObject superProperties) {
    }

    public void registerDynamicSuperProperties(SensorsDataDynamicSuperProperties dynamicSuperProperties) {
    }

    public void login(String loginId) {
    }

    public void logout() {
    }

    public void profileSet(JSONObject properties) {
    }

    public void profileSetOnce(JSONObject properties) {
    }

    public void profilePushId(String pushTypeKey, String pushId) {
    }
}
