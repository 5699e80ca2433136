// Stand-in for the Umeng EFS base SDK (com.efs.sdk, part of Umeng U-APM, not served by Maven Central): an
// analytics host that cannot run here; it holds what com/efs/sdk/base/core/a/b.java uses and sends nothing.
package com.efs.sdk.base.http;

import java.util.HashMap;
import java.util.Map;

/** The answer of the SDK's upload server. */
public class HttpResponse {
    public Map<String, String> extra = new HashMap<>();
    private int httpCode;
    private String bizCode = "";
    private String reqUrl = "";

    public int getHttpCode() {
        return httpCode;
    }

    public String getBizCode() {
        return bizCode;
    }

    public String getReqUrl() {
        return reqUrl;
    }
}
