/*
 * Claims only NATIVE requests and hands them to the callback. A false return yields a NotHandled
 * naming NativeCommandRouteExecutor, after which the dispatcher keeps trying the executors listed
 * after it.
 */
package com.solnodex.symphony.route.executor

import android.content.Context
import com.solnodex.symphony.route.core.DynaRouteRequest
import com.solnodex.symphony.route.core.RouteActionType

/**
 * NativeCommandRouteExecutor 处理原生命令触发类型的路由（如“NATIVE” action）。
 *
 * canHandle 仅对 RouteActionType.NATIVE 返回 true。
 */
class NativeCommandRouteExecutor(
    callback: (Context, DynaRouteRequest) -> Boolean,
) : CallbackRouteExecutor(
    executorName = "NativeCommandRouteExecutor",
    callback = callback,
) {
    override fun canHandle(request: DynaRouteRequest): Boolean {
        return request.actionType == RouteActionType.NATIVE
    }
}
