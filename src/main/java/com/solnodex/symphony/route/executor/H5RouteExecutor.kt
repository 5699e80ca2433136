/*
 * Claims only H5 requests. For those, the base class turns the callback's true or false into
 * Consumed or NotHandled, and NotHandled lets the dispatcher try later executors.
 */
package com.solnodex.symphony.route.executor

import android.content.Context
import com.solnodex.symphony.route.core.DynaRouteRequest
import com.solnodex.symphony.route.core.RouteActionType

/**
 * H5RouteExecutor 执行 `H5` 类型的路由请求。
 * 构造回调负责具体执行，`canHandle` 只检查 `request.actionType == RouteActionType.H5`。
 */
class H5RouteExecutor(
    callback: (Context, DynaRouteRequest) -> Boolean,
) : CallbackRouteExecutor(
    executorName = "H5RouteExecutor",
    callback = callback,
) {
    override fun canHandle(request: DynaRouteRequest): Boolean {
        return request.actionType == RouteActionType.H5
    }
}
