/*
 * Holds one route request. rawActionType defaults to actionType's raw string unless it is passed
 * explicitly.
 */
package com.solnodex.symphony.route.core

data class DynaRouteRequest(
    val actionType: RouteActionType,
    val path: String,
    val params: RouteParams = RouteParams.empty(),
    val source: RouteSource = RouteSource.UNKNOWN,
    val rawUri: String? = null,
    val traceId: String? = null,
    val rawActionType: String = actionType.rawValue,
)
