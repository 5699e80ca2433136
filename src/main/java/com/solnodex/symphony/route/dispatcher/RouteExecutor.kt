/*
 * The dispatcher checks canHandle first and calls execute only when it returned true, passing the
 * same request object to both.
 */
package com.solnodex.symphony.route.dispatcher

import android.content.Context
import com.solnodex.symphony.route.core.DynaRouteRequest
import com.solnodex.symphony.route.core.DynaRouteResult

/**
 * RouteExecutor 定义单个路由执行器的能力边界。
 * 它有两个抽象方法：
 * - `canHandle(request)` 判断该执行器是否支持某个路由请求；
 * - `execute(context, request)` 执行实际动作并返回结果。
 */
interface RouteExecutor {
    fun canHandle(request: DynaRouteRequest): Boolean
    fun execute(context: Context, request: DynaRouteRequest): DynaRouteResult
}
