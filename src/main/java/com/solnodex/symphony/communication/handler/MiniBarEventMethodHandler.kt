/*
 * Routes mini bar actions from Flutter to MiniBarViewModel, choosing the operation by the action
 * string argument.
 */
package com.solnodex.symphony.communication.handler

import com.solnodex.infra.log.DynaLog
import com.solnodex.symphony.player.minibar.MiniBarViewModel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import splitties.init.appCtx
import com.solnodex.symphony.communication.DynMethodNames

class MiniBarEventMethodHandler : FlutterMethodHandler {
  override val methodName: String = DynMethodNames.MINI_BAR_EVENT

  override fun handle(
      call: MethodCall,
      result: MethodChannel.Result,
  ) {
    // An unknown or missing action matches no branch, and the call still reports success below.
    when (call.argument<String>("action")) {
      "togglePlay" -> {
        MiniBarViewModel.handlePlayClick()
      }
      "updateY" -> {
        // The y value is scaled by the display density, so y = 100 on a density-3.0 screen becomes
        // 300f; a missing y skips the update.
        call.argument<Double>("y")?.toFloat()?.let { rawY ->
          val density = appCtx.resources.displayMetrics.density
          MiniBarViewModel.updateYPosition(rawY * density)
        }
      }
      "close" -> {
        MiniBarViewModel.closeMinibar()
      }
      "updateRotation" -> {
        val angle = call.argument<Double>("angle")?.toFloat()
        DynaLog.d("flutter update rotation->updateFromNative $angle, thread=${Thread.currentThread().name}")
        // A missing angle is still logged, as null, but no rotation update is made.
        if (angle != null) {
          MiniBarViewModel.updateRotationFromFlutter(angle)
        }
      }
      "playNext" -> {
        MiniBarViewModel.handleNextClick()
      }
    }
    // Success is returned for every action, including ones that matched no branch or lacked their
    // value.
    result.success(true)
  }
}
