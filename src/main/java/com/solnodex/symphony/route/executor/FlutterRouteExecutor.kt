package com.solnodex.symphony.route.executor

import android.content.Context
import com.solnodex.symphony.route.core.DynaRouteRequest

/**
 * FlutterRouteExecutor 通过 callback 执行路由。
 *
 * canHandle 对所有请求一律返回 true，执行逻辑由 callback 完成。
 */
class FlutterRouteExecutor(
    callback: (Context, DynaRouteRequest) -> Boolean,
) : CallbackRouteExecutor(
    executorName = "FlutterRouteExecutor",
    callback = callback,
) {
    /**
     * Accepts every request, so executors listed after this one run only when this callback
     * returns false.
     */
    override fun canHandle(request: DynaRouteRequest): Boolean = true
}
