// Stand-in for the Umeng EFS base SDK (com.efs.sdk, part of Umeng U-APM, not served by Maven Central): an
// analytics host that cannot run here; it holds what com/efs/sdk/base/core/a/b.java uses and sends nothing.
package com.efs.sdk.base.protocol.record;

import java.util.HashMap;
import java.util.Map;

/** One log record: named values. */
public abstract class AbsRecordLog {
    protected final Map<String, Object> values = new HashMap<>();

    public void put(String key, Object value) {
        values.put(key, value);
    }
}
