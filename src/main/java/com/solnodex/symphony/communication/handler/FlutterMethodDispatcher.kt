/*
 * Routes each call to the handler registered under call.method, and returns false when none
 * matches so the caller can deal with the call.
 */
package com.solnodex.symphony.communication.handler

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.json.JSONException

internal class FlutterMethodDispatcher(
    handlers: List<FlutterMethodHandler>,
) {
    /**
     * If two handlers share a method name, associateBy keeps the later one in the list.
     */
    private val handlerMap = handlers.associateBy { it.methodName }

    @Throws(JSONException::class)
    fun dispatch(
        call: MethodCall,
        result: MethodChannel.Result,
    ): Boolean {
        val handler = handlerMap[call.method] ?: return false
        handler.handle(call, result)
        return true
    }
}
