// Stand-in for the Umeng EFS base SDK (com.efs.sdk, part of Umeng U-APM, not served by Maven Central): an
// analytics host that cannot run here; it holds what com/efs/sdk/base/core/a/b.java uses and sends nothing.
package com.efs.sdk.base.core.f;

import com.efs.sdk.base.protocol.record.AbsRecordLog;

/** A statistics record of the SDK: type, name and the app key it belongs to. */
public class b extends AbsRecordLog {
    public b(String type, String name, String appKey) {
        put("type", type);
        put("name", name);
        put("appKey", appKey);
    }
}
