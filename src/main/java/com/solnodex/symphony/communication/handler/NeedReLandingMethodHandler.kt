package com.solnodex.symphony.communication.handler

import com.solnodex.symphony.common.account.session.AccountSessionProvider
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class NeedReLandingMethodHandler : FlutterMethodHandler {
  override val methodName: String = "needToReLanding"

  override fun handle(
      call: MethodCall,
      result: MethodChannel.Result,
  ) {
    // Calls serverLogout() whenever "needToReLanding" arrives, and no arguments are read.
    AccountSessionProvider.serverLogout()
  }
}
