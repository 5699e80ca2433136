// Stand-in for the Sensors Analytics SDK (com.sensorsdata.analytics.android, not served by Maven Central): an
// analytics host that cannot run here; it accepts the calls and sends nothing.
package com.sensorsdata.analytics.android.sdk;

import com.sensorsdata.analytics.android.sdk.plugin.encrypt.SAEncryptStorePlugin;

/** Start options of the SDK. */
public class SAConfigOptions {
    private final String serverUrl;

    public SAConfigOptions(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public SAConfigOptions registerStorePlugin(SAEncryptStorePlugin plugin) {
        return this;
    }

    public SAConfigOptions enableJavaScriptBridge(boolean enable) {
        return this;
    }

    public SAConfigOptions enableLog(boolean enable) {
        return this;
    }

    public SAConfigOptions enableTrackPush(boolean enable) {
        return this;
    }

    public SAConfigOptions enableTrackPageLeave(boolean enable, boolean fragmentPageLeave) {
        return this;
    }

    public SAConfigOptions enableTrackAppCrash() {
        return this;
    }

    public SAConfigOptions setAutoTrackEventType(int eventType) {
        return this;
    }

    public SAConfigOptions enableAutoAddChannelCallbackEvent(boolean enable) {
        return this;
    }
}
