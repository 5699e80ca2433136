/*
 * Walks the injected executor list once per request and skips any executor whose canHandle is
 * false, so the order of the list sets priority.
 */
package com.solnodex.symphony.route.dispatcher

import android.content.Context
import com.solnodex.symphony.route.core.DynaRouteRequest
import com.solnodex.symphony.route.core.DynaRouteResult

/**
 * RouteDispatcher 负责把一个 DynaRouteRequest 分发给已注册的执行器。
 * 按 executors 的顺序依次尝试能处理该请求的执行器，
 * 遇到 Consumed 或 Failed 立即返回；全部未处理时返回 NotHandled。
 */
class RouteDispatcher(
    private val executors: List<RouteExecutor>,
) {
    fun dispatch(context: Context, request: DynaRouteRequest): DynaRouteResult {
        executors.forEach { executor ->
            if (!executor.canHandle(request)) return@forEach
            val result = executor.execute(context, request)
            // A NotHandled from an executor is dropped and the walk goes on: with executors H5
            // then Flutter, an H5 request whose callback returns false ends with Flutter's result.
            if (result is DynaRouteResult.Consumed || result is DynaRouteResult.Failed) {
                return result
            }
        }
        return DynaRouteResult.NotHandled("No executor handled path=${request.path}")
    }
}
