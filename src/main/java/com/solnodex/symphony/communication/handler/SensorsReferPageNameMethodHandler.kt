package com.solnodex.symphony.communication.handler

import com.solnodex.analytics.DynaAnalyticsUtils
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

internal class SensorsReferPageNameMethodHandler : FlutterMethodHandler {

    override val methodName: String = "sensorsReferPageName"

    override fun handle(call: MethodCall, result: MethodChannel.Result) {
        result.success(DynaAnalyticsUtils.refer)
    }
}
