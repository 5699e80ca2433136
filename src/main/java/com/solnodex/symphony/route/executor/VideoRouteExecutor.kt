/*
 * Claims only VIDEO_PLAYER requests and runs the callback for them. A true return stops dispatch
 * with Consumed, while false yields a NotHandled naming VideoRouteExecutor and lets later
 * executors in the dispatcher's list try.
 */
package com.solnodex.symphony.route.executor

import android.content.Context
import com.solnodex.symphony.route.core.DynaRouteRequest
import com.solnodex.symphony.route.core.RouteActionType

/**
 * VideoRouteExecutor 处理 `VIDEO_PLAYER` 类型的路由。
 * 它包装 `CallbackRouteExecutor`，由传入的回调执行，
 * `canHandle` 使用 `request.actionType == RouteActionType.VIDEO_PLAYER` 过滤。
 */
class VideoRouteExecutor(
    callback: (Context, DynaRouteRequest) -> Boolean,
) : CallbackRouteExecutor(
    executorName = "VideoRouteExecutor",
    callback = callback,
) {
    override fun canHandle(request: DynaRouteRequest): Boolean {
        return request.actionType == RouteActionType.VIDEO_PLAYER
    }
}
