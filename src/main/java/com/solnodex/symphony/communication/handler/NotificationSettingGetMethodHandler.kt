/*
 * Reports whether the notification permission is granted. The check uses the application context,
 * so it works even when no activity is current.
 */
package com.solnodex.symphony.communication.handler

import com.solnodex.lib.permission.SymphonyPermission
import com.solnodex.lib.permission.SymphonyPermissions
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import splitties.init.appCtx
import com.solnodex.symphony.communication.DynMethodNames

class NotificationSettingGetMethodHandler : FlutterMethodHandler {
  override val methodName: String = DynMethodNames.GET_NOTIFICATION_SETTING

  override fun handle(
      call: MethodCall,
      result: MethodChannel.Result,
  ) {
    result.success(SymphonyPermissions.isGranted(appCtx, SymphonyPermission.Notifications))
  }
}
