/*
 * Lets Flutter switch the app to the recommend tab of the main screen, launched from whichever
 * activity is current.
 */
package com.solnodex.symphony.communication.handler

import android.app.Activity
import com.solnodex.symphony.MainActivity
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import com.solnodex.symphony.communication.DynMethodNames

class MainRecommendMethodHandler(
    private val currentActivityProvider: () -> Activity?,
) : FlutterMethodHandler {
  override val methodName: String = DynMethodNames.TO_MAIN_RECOMMEND

  override fun handle(
      call: MethodCall,
      result: MethodChannel.Result,
  ) {
    // Without a current activity nothing is started.
    val activity = currentActivityProvider() ?: return
    MainActivity.startForMainRecommendTab(activity)
  }
}
