/*
 * Immutable per-query bar state; transitions return copies, and derived flags decide whether
 * results wait for the bar.
 */
package com.solnodex.symphony.search.viewmodel

internal data class QueryRequestState(
    val version: Long = 0L,
    val hasBarCache: Boolean = false,
    val barStatus: BarStatus = BarStatus.Idle,
) {
    val canOpenBar: Boolean
        inline get() = barStatus == BarStatus.Success

    val shouldDelayResultPresentation: Boolean
        /**
         * Results are delayed only on a load before any bar has succeeded, since hasBarCache is
         * set true only by onBarSuccess.
         */
        inline get() = !hasBarCache && barStatus == BarStatus.Loading

    val shouldKeepCurrentState: Boolean
        inline get() = hasBarCache && barStatus == BarStatus.Loading

    // Keeps hasBarCache so a cached bar can stay visible while the new query loads
    fun nextQuery(): QueryRequestState {
        return copy(
            version = version + 1L,
            barStatus = BarStatus.Loading,
        )
    }

    fun onBarSuccess(): QueryRequestState {
        return copy(
            hasBarCache = true,
            barStatus = BarStatus.Success,
        )
    }

    fun onBarFailure(): QueryRequestState {
        // hasBarCache stays as it was, so a failure after an earlier success still counts as
        // cached.
        return copy(
            barStatus = BarStatus.Failed,
        )
    }
}
