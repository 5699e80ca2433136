// Stand-in for the Umeng EFS base SDK (com.efs.sdk, part of Umeng U-APM, not served by Maven Central): an
// analytics host that cannot run here; it holds what com/efs/sdk/base/core/a/b.java uses and sends nothing.
package com.efs.sdk.base.core.controller;

import com.efs.sdk.base.core.config.GlobalEnvStruct;

public class ControllerCenter {
    private static final GlobalEnvStruct ENV = new GlobalEnvStruct();

    public static GlobalEnvStruct getGlobalEnvStruct() {
        return ENV;
    }
}
