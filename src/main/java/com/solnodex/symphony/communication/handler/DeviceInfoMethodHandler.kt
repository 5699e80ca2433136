/*
 * Answers getDeviceInfo with a map whose only key, model, holds Build.MODEL; the call arguments
 * are ignored.
 */
package com.solnodex.symphony.communication.handler

import android.os.Build
import com.solnodex.symphony.communication.DynMethodNames
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

internal class DeviceInfoMethodHandler : FlutterMethodHandler {
    override val methodName: String = DynMethodNames.GET_DEVICE_INFO

    override fun handle(
        call: MethodCall,
        result: MethodChannel.Result,
    ) {
        result.success(
            mapOf(
                "model" to Build.MODEL,
            ),
        )
    }
}
