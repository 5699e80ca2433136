/*
 * Answers the IS_INSTALL_WX call with the value of DynaShareUtils.isWxInstalled(), without reading
 * any of the call's arguments.
 */
package com.solnodex.symphony.communication.handler

import com.solnodex.share.DynaShareUtils
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import com.solnodex.symphony.communication.DynMethodNames

class IsWxInstalledMethodHandler : FlutterMethodHandler {
  override val methodName: String = DynMethodNames.IS_INSTALL_WX

  override fun handle(
      call: MethodCall,
      result: MethodChannel.Result,
  ) {
    result.success(DynaShareUtils.isWxInstalled())
  }
}
