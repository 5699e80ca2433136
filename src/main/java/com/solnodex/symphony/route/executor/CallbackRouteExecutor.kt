/*
 * Shared base for the typed executors, where subclasses supply only canHandle. execute turns the
 * callback's boolean into a result: true gives Consumed, and false gives a NotHandled whose
 * message names executorName and the request path.
 */
package com.solnodex.symphony.route.executor

import android.content.Context
import com.solnodex.symphony.route.core.DynaRouteRequest
import com.solnodex.symphony.route.core.DynaRouteResult
import com.solnodex.symphony.route.dispatcher.RouteExecutor

/**
 * CallbackRouteExecutor 使用外部回调执行路由。
 *
 * execute 会调用 callback(context, request)，根据返回值构造 DynaRouteResult。
 */
abstract class CallbackRouteExecutor(
    private val executorName: String,
    private val callback: (Context, DynaRouteRequest) -> Boolean,
) : RouteExecutor {
    override fun execute(context: Context, request: DynaRouteRequest): DynaRouteResult {
        return if (callback(context, request)) {
            DynaRouteResult.Consumed
        } else {
            DynaRouteResult.NotHandled("$executorName did not handle path=${request.path}")
        }
    }
}
