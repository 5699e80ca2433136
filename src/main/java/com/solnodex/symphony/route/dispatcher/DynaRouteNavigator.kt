/*
 * Gives callers one open call that passes the context and request unchanged to the injected
 * RouteDispatcher and returns its result as is.
 */
package com.solnodex.symphony.route.dispatcher

import android.content.Context
import com.solnodex.symphony.route.core.DynaRouteRequest
import com.solnodex.symphony.route.core.DynaRouteResult

/**
 * DynaRouteNavigator 是对外统一打开路由的入口封装。
 * open 把 DynaRouteRequest 交给 RouteDispatcher 分发，并返回其结果。
 */
class DynaRouteNavigator(
    private val dispatcher: RouteDispatcher,
) {
    fun open(context: Context, request: DynaRouteRequest): DynaRouteResult {
        return dispatcher.dispatch(context, request)
    }
}
