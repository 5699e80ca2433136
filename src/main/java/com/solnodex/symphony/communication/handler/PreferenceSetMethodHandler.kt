/*
 * Stores a string preference from Flutter and then tells UserSettingHelper which key changed.
 */
package com.solnodex.symphony.communication.handler

import com.solnodex.symphony.common.utils.SpUtils
import com.solnodex.symphony.helper.UserSettingHelper
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import com.solnodex.symphony.communication.DynMethodNames

class PreferenceSetMethodHandler : FlutterMethodHandler {
  override val methodName: String = DynMethodNames.SET_PREFERENCE

  override fun handle(
      call: MethodCall,
      result: MethodChannel.Result,
  ) {
    // Both key and value must be present; if either is missing, nothing is written and
    // UserSettingHelper is not told. Unlike the getter, this handler does not reject a blank key.
    call.argument<String>("key")?.let { key ->
      call.argument<String>("value")?.let { value ->
        SpUtils.putValue(key, value)
        // Runs after putValue, so it fires only once the value is stored.
        UserSettingHelper.spUpdateByFlutter(key)
      }
    }
  }
}
