// Stand-in for the Umeng EFS base SDK (com.efs.sdk, part of Umeng U-APM, not served by Maven Central): an
// analytics host that cannot run here; it holds what com/efs/sdk/base/core/a/b.java uses and sends nothing.
package com.efs.sdk.base.http;

import com.efs.sdk.base.core.util.concurrent.c;

/** Receives the result of one upload request. */
public abstract class AbsHttpListener {
    /** The finished task and its result (an HttpResponse). */
    public abstract void a(c task, Object result);

    public abstract void onSuccess(HttpResponse httpResponse);

    public abstract void onError(HttpResponse httpResponse);
}
