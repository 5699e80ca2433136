/*
 * Sends requests whose actionType is EXTERNAL to the supplied callback. Any other action type is
 * declined in canHandle, so the dispatcher moves on without ever calling this callback.
 */
package com.solnodex.symphony.route.executor

import android.content.Context
import com.solnodex.symphony.route.core.DynaRouteRequest
import com.solnodex.symphony.route.core.RouteActionType

/**
 * ExternalRouteExecutor 处理 `EXTERNAL` 类型的路由。
 * 它构造时同样需要一个回调，`canHandle` 只在 `request.actionType == RouteActionType.EXTERNAL` 时放行。
 */
class ExternalRouteExecutor(
    callback: (Context, DynaRouteRequest) -> Boolean,
) : CallbackRouteExecutor(
    executorName = "ExternalRouteExecutor",
    callback = callback,
) {
    override fun canHandle(request: DynaRouteRequest): Boolean {
        return request.actionType == RouteActionType.EXTERNAL
    }
}
