/*
 * Lifecycle states of the bar request, tracked by QueryRequestState.
 */
package com.solnodex.symphony.search.viewmodel

internal enum class BarStatus {
    Idle,
    Loading,
    Success,
    Failed
}
