package com.solnodex.symphony.route.executor

import android.content.Context
import com.solnodex.symphony.route.core.DynaRouteRequest
import com.solnodex.symphony.route.core.RouteActionType

/**
 * NativePageRouteExecutor 处理 action 为「页面」类型的路由。
 *
 * canHandle 仅在 request.actionType == RouteActionType.PAGE 时返回 true，
 * execute 由 callback 实现。
 */
class NativePageRouteExecutor(
    callback: (Context, DynaRouteRequest) -> Boolean,
) : CallbackRouteExecutor(
    executorName = "NativePageRouteExecutor",
    callback = callback,
) {
    /**
     * Only PAGE passes, so through the dispatcher this callback never receives requests with any
     * other action type.
     */
    override fun canHandle(request: DynaRouteRequest): Boolean {
        return request.actionType == RouteActionType.PAGE
    }
}
