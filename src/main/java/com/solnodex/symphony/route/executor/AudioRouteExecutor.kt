package com.solnodex.symphony.route.executor

import android.content.Context
import com.solnodex.symphony.route.core.DynaRouteRequest
import com.solnodex.symphony.route.core.RouteActionType

/**
 * AudioRouteExecutor 针对 `AUDIO_PLAYER` 类型的路由。
 * 它的构造函数接收一个回调 `(Context, DynaRouteRequest) -> Boolean`，
 * `canHandle` 仅当 `request.actionType == RouteActionType.AUDIO_PLAYER` 时返回 true。
 * 实际执行逻辑由传入的回调负责。
 */
class AudioRouteExecutor(
    callback: (Context, DynaRouteRequest) -> Boolean,
) : CallbackRouteExecutor(
    executorName = "AudioRouteExecutor",
    callback = callback,
) {
    /**
     * Only AUDIO_PLAYER matches. Other action types are passed on to later executors in the
     * dispatcher's list.
     */
    override fun canHandle(request: DynaRouteRequest): Boolean {
        return request.actionType == RouteActionType.AUDIO_PLAYER
    }
}
