/*
 * Declares three internal state constants for describing a refresh header.
 */
package com.solnodex.symphony.widget.refresh

internal enum class RefreshHeaderState {
    PullDownToRefresh,
    Refreshing,
    ReleaseToRefresh
}
