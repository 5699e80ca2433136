/*
 * Handles HTTP responses through one shared listener instance. Both the success and error paths
 * pass the response's status code as text, its biz code and its request URL to f.a_2.a().a. On
 * success, a non-empty "cver" extra is also parsed as an int and sent as a config_coverage record,
 * but only when f.a_2.a().b is set and the global env struct enables WA stats.
 */
package com.efs.sdk.base.core.a;

import android.text.TextUtils;

import com.efs.sdk.base.core.controller.ControllerCenter;
import com.efs.sdk.base.core.f.f;
import com.efs.sdk.base.http.AbsHttpListener;
import com.efs.sdk.base.http.HttpResponse;
import com.efs.sdk.base.protocol.record.AbsRecordLog;

public final class b extends AbsHttpListener {

    /**
     * The holder's static field is built the first time a_2 is used, so every call to b.a()
     * returns the same b.
     */
    public static final class a_2 {
        private static final b a = new b();

        public static b a() {
            return a;
        }
    }

    private b() {
    }

    public static b a() {
        return a_2.a();
    }

    @Override
    public final void a(com.efs.sdk.base.core.util.concurrent.c concurrentTask, Object obj) {
        HttpResponse httpResponse = (HttpResponse) obj;
        if (httpResponse != null) {
            a().a(httpResponse);
        }
    }

    @Override
    public final void onSuccess(HttpResponse httpResponse) {
        a(httpResponse);
        if (httpResponse.extra.containsKey("cver")) {
            String str = httpResponse.extra.get("cver");
            if (!TextUtils.isEmpty(str)) {
                int parseInt = Integer.parseInt(str);
                f statManager = f.a_2.a();
                if (statManager.b != null && ControllerCenter.getGlobalEnvStruct().isEnableWaStat()) {
                    AbsRecordLog configRecordLog = new com.efs.sdk.base.core.f.b("", "config_coverage", statManager.a.c);
                    configRecordLog.put("cver", parseInt);
                    statManager.b.send(configRecordLog);
                }
            }
        }
    }

    private static void a(HttpResponse httpResponse) {
        f.a_2.a().a(String.valueOf(httpResponse.getHttpCode()), httpResponse.getBizCode(), httpResponse.getReqUrl());
    }

    @Override
    public final void onError(HttpResponse httpResponse) {
        if (httpResponse == null) {
            return;
        }
        a(httpResponse);
    }
}
