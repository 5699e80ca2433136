/*
 * Pushes named events from native code to the Flutter side through FlutterBoost, using one shared
 * instance reached with instance(). Every typed helper builds its argument map and passes it to
 * sendEventToFlutter. Each send is therefore logged, and any Exception from FlutterBoost is logged
 * and swallowed instead of reaching the caller.
 */
package com.solnodex.symphony.communication

import com.solnodex.infra.log.DynaLog
import com.idlefish.flutterboost.FlutterBoost

/**
 * Flutter 事件通道，负责向 Flutter 侧发送事件
 */
class FlutterEventChannel private constructor() {

    companion object {
        /**
         * The nested object is initialized the first time INSTANCE is read, so the single channel
         * is created lazily and only once.
         */
        object LazyHolder {
            val INSTANCE = FlutterEventChannel()
        }

        fun instance(): FlutterEventChannel {
            return LazyHolder.INSTANCE
        }
    }

    /**
     * 向 Flutter 发送事件
     *
     * @param eventName 事件名称
     * @param arguments 事件参数
     */
    fun sendEventToFlutter(eventName: String, arguments: Map<String, Any>) {
        try {
            FlutterBoost.instance().sendEventToFlutter(eventName, arguments)
            DynaLog.d("发送事件到Flutter: $eventName, 参数: $arguments")
        } catch (e: Exception) {
            DynaLog.e("发送事件失败: ${e.message}", e)
        }
    }

    /**
     * 上报播放器状态
     */
    fun sendMusicPlayerInfo(playerInfo: Map<String, Any>) {
        sendEventToFlutter(DynMethodNames.MUSIC_PLAYER_INFO, playerInfo)
    }

    /**
     * 通知Flutter应用状态变化
     */
    fun updateAppInfoToFlutter(arguments: Map<String, Any>) {
        sendEventToFlutter(DynMethodNames.APP_INFO_EVENT, arguments)
    }

    fun showMiniBar(show: Boolean) {
        sendEventToFlutter(DynMethodNames.SHOW_MINI_BAR, mapOf("show" to show))
    }

    fun notifyFollowStatusChanged(userId: String, followStatus: Int) {
        sendEventToFlutter(
            DynMethodNames.UPDATE_RELATION_STATUS_TO_FLUTTER,
            mapOf(
                "uid" to userId,
                "relationStatus" to followStatus
            )
        )
    }
}
