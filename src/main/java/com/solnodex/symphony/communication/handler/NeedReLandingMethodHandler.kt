/*
 * When Flutter signals NEED_TO_RE_LANDING, the native session is ended through
 * AccountSessionProvider.serverLogout(); no arguments are read.
 */
package com.solnodex.symphony.communication.handler

import com.solnodex.symphony.common.account.session.AccountSessionProvider
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import com.solnodex.symphony.communication.DynMethodNames

class NeedReLandingMethodHandler : FlutterMethodHandler {
  override val methodName: String = DynMethodNames.NEED_TO_RE_LANDING

  override fun handle(
      call: MethodCall,
      result: MethodChannel.Result,
  ) {
    AccountSessionProvider.serverLogout()
  }
}
