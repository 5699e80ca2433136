// Stand-in for the JPush SDK's cn.jpush.android.service.JPushMessageReceiver: the app's callbacks for push events.
// Nothing sends push events here; a test may call the callbacks directly.
package cn.jpush.android.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import cn.jpush.android.api.CmdMessage
import cn.jpush.android.api.CustomMessage
import cn.jpush.android.api.JPushMessage
import cn.jpush.android.api.NotificationMessage

@Suppress("UNUSED_PARAMETER")
abstract class JPushMessageReceiver : BroadcastReceiver() {
    /**
     * This stub drops every broadcast, whereas the SDK's receiver turns each intent it receives
     * into a call to the matching callback below.
     */
    override fun onReceive(context: Context, intent: Intent) {}

    open fun onNotifyMessageArrived(context: Context, message: NotificationMessage) {}
    open fun onNotifyMessageDismiss(context: Context, message: NotificationMessage) {}
    open fun onNotifyMessageOpened(context: Context, message: NotificationMessage) {}
    open fun onMultiActionClicked(context: Context, intent: Intent) {}
    open fun onMessage(context: Context, message: CustomMessage) {}
    open fun onRegister(context: Context, registrationId: String) {}
    open fun onConnected(context: Context, isConnected: Boolean) {}
    open fun onCommandResult(context: Context, cmdMessage: CmdMessage) {}
    open fun onTagOperatorResult(context: Context, message: JPushMessage) {}
    open fun onCheckTagOperatorResult(context: Context, message: JPushMessage) {}
    open fun onAliasOperatorResult(context: Context, message: JPushMessage) {}
    open fun onMobileNumberOperatorResult(context: Context, message: JPushMessage) {}
    open fun onNotificationSettingsCheck(context: Context, isOn: Boolean, source: Int) {}
    open fun onInAppMessageShow(context: Context, message: NotificationMessage) {}
}
