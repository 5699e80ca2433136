/*
 * Passes the call's routerStr argument, which may be null, and the reply channel to the injected
 * openNativeRouter function, which is responsible for replying.
 */
package com.solnodex.symphony.communication.handler

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import com.solnodex.symphony.communication.DynMethodNames

internal class RouteOpenMethodHandler(
    private val openNativeRouter: (String?, MethodChannel.Result) -> Unit,
) : FlutterMethodHandler {

    override val methodName: String = DynMethodNames.OPEN_NATIVE_ROUTER

    override fun handle(call: MethodCall, result: MethodChannel.Result) {
        openNativeRouter(call.argument("routerStr"), result)
    }
}
