// Stand-in for the Umeng EFS base SDK (com.efs.sdk, part of Umeng U-APM, not served by Maven Central): an
// analytics host that cannot run here; it holds what com/efs/sdk/base/core/a/b.java uses and sends nothing.
package com.efs.sdk.base.core.config;

/** The SDK's settings. */
public class GlobalEnvStruct {
    /** Whether the SDK reports its own statistics; never here. */
    public boolean isEnableWaStat() {
        return false;
    }
}
