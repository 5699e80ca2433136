/*
 * Reads a stored string preference for Flutter through SpUtils, looked up by key.
 */
package com.solnodex.symphony.communication.handler

import com.solnodex.symphony.common.utils.SpUtils
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import com.solnodex.symphony.communication.DynMethodNames

class PreferenceGetMethodHandler : FlutterMethodHandler {
  override val methodName: String = DynMethodNames.GET_PREFERENCE

  override fun handle(
      call: MethodCall,
      result: MethodChannel.Result,
  ) {
    val key = call.argument<String>("key")
    // A blank key such as "  " is rejected in the same way as a null one, with the ROUTER_ERROR
    // code.
    if (key != null && key.isNotBlank()) {
      val values = SpUtils.getValue(key, "")
      result.success(values)
    } else {
      result.error("ROUTER_ERROR", "key string cannot be null or empty", null)
    }
  }
}
