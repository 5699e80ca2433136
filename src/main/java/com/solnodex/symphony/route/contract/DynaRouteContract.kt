/*
 * Declares a route's metadata and a typed two-way mapping between its parameter type T and
 * RouteParams.
 */
package com.solnodex.symphony.route.contract

import com.solnodex.symphony.route.core.RouteParams

interface DynaRouteContract<T> {
    val owner: String
    val path: String
    val target: RouteTarget
    val loginRequired: Boolean

    fun encode(params: T): RouteParams

    fun parse(params: RouteParams): T
}
