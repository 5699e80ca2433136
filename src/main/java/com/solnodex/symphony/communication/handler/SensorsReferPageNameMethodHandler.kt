/*
 * Replies with the current DynaAnalyticsUtils.refer value, read at the moment of each call.
 */
package com.solnodex.symphony.communication.handler

import com.solnodex.analytics.DynaAnalyticsUtils
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import com.solnodex.symphony.communication.DynMethodNames

internal class SensorsReferPageNameMethodHandler : FlutterMethodHandler {

    override val methodName: String = DynMethodNames.GET_SENSORS_REFER_PAGE_NAME

    override fun handle(call: MethodCall, result: MethodChannel.Result) {
        result.success(DynaAnalyticsUtils.refer)
    }
}
