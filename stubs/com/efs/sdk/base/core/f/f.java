// Stand-in for the Umeng EFS base SDK (com.efs.sdk, part of Umeng U-APM, not served by Maven Central): an
// analytics host that cannot run here; it holds what com/efs/sdk/base/core/a/b.java uses and sends nothing.
package com.efs.sdk.base.core.f;

import com.efs.sdk.base.protocol.record.AbsRecordLog;

/** The SDK's statistics manager; it has no sender here, so nothing is sent. */
public class f {

    public static final class a_2 {
        private static final f a = new f();

        public static f a() {
            return a;
        }
    }

    /** The app's settings (c: the app key). */
    public static class Config {
        public String c = "";
    }

    /** Sends records to the SDK's server. */
    public interface Sender {
        void send(AbsRecordLog log);
    }

    public final Config a = new Config();
    public Sender b;

    /** Counts one request result: HTTP code, business code, URL. */
    public void a(String httpCode, String bizCode, String url) {
    }
}
