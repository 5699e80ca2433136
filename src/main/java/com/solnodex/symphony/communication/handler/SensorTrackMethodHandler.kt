/*
 * Forwards a manual analytics event from Flutter to DynaAnalyticsUtils.trackManual.
 */
package com.solnodex.symphony.communication.handler

import com.solnodex.analytics.DynaAnalyticsUtils
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import com.solnodex.symphony.communication.DynMethodNames

internal class SensorTrackMethodHandler : FlutterMethodHandler {

    override val methodName: String = DynMethodNames.SENSOR_TRACK

    override fun handle(call: MethodCall, result: MethodChannel.Result) {
        // A call without eventName is dropped before tracking.
        val eventName = call.argument<String>("eventName") ?: return
        // The properties map may be null and is passed through unchanged.
        val properties = call.argument<Map<String, Any>>("properties")
        DynaAnalyticsUtils.trackManual(eventName, properties)
    }
}
