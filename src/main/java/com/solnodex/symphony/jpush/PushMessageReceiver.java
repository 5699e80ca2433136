/*
 * Receives JPush callbacks and mostly writes each one to DynaLog under the JPushMessageReceiver
 * tag. Tag, tag-check, alias and mobile-number results go first to the PushOperationHandler
 * singleton and then to the superclass. A new registration ID is handed to JPushHelper, and an
 * opened notification is reported to PushAutoTrackHelper before it is logged. The settings-check
 * and in-app-show callbacks only defer to the superclass.
 */
package com.solnodex.symphony.jpush;

import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.solnodex.infra.log.DynaLog;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;


public class PushMessageReceiver extends JPushMessageReceiver {
    /**
     * Log tag for every entry here except the registration log in onRegister, which passes a
     * single string without it.
     */
    private static final String TAG = "JPushMessageReceiver";

    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
        DynaLog.INSTANCE.i(TAG, "[onNotifyMessageArrived] " + message);
    }


    @Override
    public void onNotifyMessageDismiss(Context context, NotificationMessage message) {
        DynaLog.INSTANCE.i(TAG, "[onNotifyMessageDismiss] " + message);
    }

    /**
     * 对通知栏中的按钮或者自己定义的 Action 进行点击回调。
     */
    @Override
    public void onMultiActionClicked(Context context, Intent intent) {
        DynaLog.INSTANCE.i(TAG, "[onMultiActionClicked] 用户点击了通知栏按钮");
    }

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
        // Tracking is skipped when either argument is null, but the log line below still runs and
        // prints the message as null in that case.
        if (context != null && message != null) {
            // Passes the notification's extras, title and content, with null for the last
            // argument.
            PushAutoTrackHelper.trackJPushAppOpenNotification(message.notificationExtras, message.notificationTitle, message.notificationContent, null);
        }
        DynaLog.INSTANCE.i(TAG, "[onNotifyMessageOpened] " + message);
    }

    /**
     * 用来接收自定义消息。
     */
    @Override
    public void onMessage(Context context, CustomMessage message) {
        DynaLog.INSTANCE.i(TAG, "[onMessage] " + message);
    }

    /**
     * 更新jpush获取的RegId
     */
    @Override
    public void onRegister(Context context, String registrationId) {
        DynaLog.INSTANCE.i("mess900age onRegister - registrationId:" + registrationId);
        // Forwards the new registration ID to JPushHelper after logging it; this is the only
        // callback that hands the ID on.
        JPushHelper.INSTANCE.onRegister(registrationId);
    }

    /**
     * tag 操作的回调
     */
    @Override
    public void onTagOperatorResult(Context context, JPushMessage message) {
        // The handler sees the result before the superclass does; the same delegate-then-super
        // order is kept in the check-tag, alias and mobile-number callbacks below.
        PushOperationHandler.getInstance().onTagOperatorResult(context, message);
        super.onTagOperatorResult(context, message);
    }

    /**
     * 检查tag bind状态的回调
     */
    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage message) {
        PushOperationHandler.getInstance().onCheckTagOperatorResult(context, message);
        super.onCheckTagOperatorResult(context, message);
    }

    /**
     * 设置 alias 操作的回调
     */
    @Override
    public void onAliasOperatorResult(Context context, JPushMessage message) {
        PushOperationHandler.getInstance().onAliasOperatorResult(context, message);
        super.onAliasOperatorResult(context, message);
    }


    /**
     * 设置手机号码操作的回调
     */
    @Override
    public void onMobileNumberOperatorResult(Context context, JPushMessage message) {
        PushOperationHandler.getInstance().onMobileNumberOperatorResult(context, message);
        super.onMobileNumberOperatorResult(context, message);
    }

    /**
     * cmd 功能透传消息的回调
     */
    @Override
    public void onCommandResult(Context context, CmdMessage cmdMessage) {
        DynaLog.INSTANCE.i(TAG, "[onCommandResult] " + cmdMessage);
    }

    /**
     * 长连接状态的回调
     */
    @Override
    public void onConnected(Context context, boolean isConnected) {
        DynaLog.INSTANCE.i(TAG, "[onConnected] " + isConnected);
    }

    /**
     * 通知栏权限状态的回调
     */
    @Override
    public void onNotificationSettingsCheck(Context context, boolean isOn, int source) {
        // Only calls the superclass, so the result is neither logged nor forwarded.
        super.onNotificationSettingsCheck(context, isOn, source);
    }

    /**
     * 应用内消息展示的回调
     */
    @Override
    public void onInAppMessageShow(Context context, NotificationMessage message) {
        // Same as the settings check: defers entirely to the superclass.
        super.onInAppMessageShow(context, message);
    }


}
