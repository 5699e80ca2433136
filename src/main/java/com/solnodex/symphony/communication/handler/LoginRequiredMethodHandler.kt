/*
 * Tells Flutter whether the user must log in, as decided by AccountLoginGate.
 */
package com.solnodex.symphony.communication.handler

import android.app.Activity
import com.solnodex.component.account.api.AccountLoginGate
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import com.solnodex.symphony.communication.DynMethodNames

class LoginRequiredMethodHandler(
    private val currentActivityProvider: () -> Activity?,
) : FlutterMethodHandler {
  override val methodName: String = DynMethodNames.IS_LOGIN_REQUIRED

  override fun handle(
      call: MethodCall,
      result: MethodChannel.Result,
  ) {
    // The current activity may be null and is passed on unchanged; the gate's answer goes straight
    // back to Flutter.
    result.success(AccountLoginGate.isLoginRequired(currentActivityProvider()))
  }
}
