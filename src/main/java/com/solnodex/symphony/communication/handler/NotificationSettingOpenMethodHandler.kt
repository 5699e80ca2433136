/*
 * Forwards Flutter's request to open notification settings to JPushHelper.requestPresmiss, using
 * the current activity.
 */
package com.solnodex.symphony.communication.handler

import android.app.Activity
import com.solnodex.symphony.jpush.JPushHelper
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import com.solnodex.symphony.communication.DynMethodNames

class NotificationSettingOpenMethodHandler(
    private val currentActivityProvider: () -> Activity?,
) : FlutterMethodHandler {
  override val methodName: String = DynMethodNames.OPEN_NOTIFICATION_SETTING

  override fun handle(
      call: MethodCall,
      result: MethodChannel.Result,
  ) {
    val activity = currentActivityProvider()
    // Without a current activity the request is dropped and nothing is shown.
    if (activity != null) {
      JPushHelper.requestPresmiss(activity)
    }
  }
}
