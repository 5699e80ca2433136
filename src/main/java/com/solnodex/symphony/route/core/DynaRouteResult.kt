/*
 * Outcome of handling a route: consumed, declined with a reason, or failed with a code, a message
 * and an optional cause.
 */
package com.solnodex.symphony.route.core

sealed interface DynaRouteResult {
    data object Consumed : DynaRouteResult

    data class NotHandled(
        val reason: String,
    ) : DynaRouteResult

    data class Failed(
        val code: String,
        val message: String,
        val throwable: Throwable? = null,
    ) : DynaRouteResult
}

fun DynaRouteResult.isConsumed(): Boolean = this is DynaRouteResult.Consumed
