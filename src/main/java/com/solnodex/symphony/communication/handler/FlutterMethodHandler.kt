/*
 * Contract for handling one Flutter method: methodName is the dispatch key, and handle answers the
 * call through result.
 */
package com.solnodex.symphony.communication.handler

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.json.JSONException

internal interface FlutterMethodHandler {
    val methodName: String

    @Throws(JSONException::class)
    fun handle(
        call: MethodCall,
        result: MethodChannel.Result,
    )
}
