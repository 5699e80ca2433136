/*
 * Computes each state change of one order-list tab as a pure function over OrderTabState. A load
 * opens with beginRefresh, beginPullRefresh or beginAppend and closes with pageLoaded or
 * pageFailed. Those two drop their result unless the generation passed in still equals the
 * state's. Refreshes, interruptPageForTargeted and markStale bump the generation, so any earlier
 * load is cancelled. The targeted functions patch one order by number and can fall back to marking
 * the tab stale.
 */
package com.solnodex.component.mall.order.list

internal object OrderTabReducer {
    /**
     * Empties the list for a first-page load; the generation bump makes older page results be
     * ignored.
     */
    fun beginRefresh(state: OrderTabState): OrderTabState = state.copy(
        items = emptyList(),
        lastId = null,
        hasMore = false,
        hasLoaded = false,
        isInitialLoading = true,
        isRefreshing = false,
        isAppending = false,
        initialError = false,
        appendError = false,
        viewportCanShowEnd = false,
        generation = state.generation + 1,
        scrollToTopVersion = state.scrollToTopVersion + 1,
    )

    /**
     * Runs only after a load when no initial load or refresh is running; items stay visible until
     * pageLoaded replaces them.
     */
    fun beginPullRefresh(state: OrderTabState): OrderTabState {
        if (!state.hasLoaded || state.isInitialLoading || state.isRefreshing) return state
        return state.copy(
            isRefreshing = true,
            isAppending = false,
            initialError = false,
            appendError = false,
            generation = state.generation + 1,
            scrollToTopVersion = state.scrollToTopVersion + 1,
        )
    }

    /**
     * The generation is kept unchanged, so this append's result still matches when it returns.
     */
    fun beginAppend(state: OrderTabState): OrderTabState {
        if (!state.hasLoaded || !state.hasMore || state.isRefreshing || state.isAppending || state.isStale) {
            return state
        }
        return state.copy(isAppending = true, appendError = false)
    }

    /**
     * Cancels running page loads through the generation bump and forgets the cached total.
     */
    fun interruptPageForTargeted(state: OrderTabState): OrderTabState = state.copy(
        isRefreshing = false,
        isAppending = false,
        appendError = false,
        generation = state.generation + 1,
        listTotalCount = null,
    )

    fun pageLoaded(
        state: OrderTabState,
        generation: Long,
        requestedLastId: String?,
        page: OrderPage,
    ): OrderTabState {
        // A result from a superseded load changes nothing.
        if (generation != state.generation) return state
        // A null cursor means a first page, which replaces the list; otherwise items are appended.
        val base = if (requestedLastId == null) emptyList() else state.items
        val seen = base.mapTo(mutableSetOf()) { it.orderNo }
        // Set.add is false for order numbers already present, so base A,B plus page B,C gives
        // A,B,C.
        val appended = page.items.filter { seen.add(it.orderNo) }
        val updated = base + appended
        val normalizedLastId = page.lastId?.trim()?.takeIf { it.isNotBlank() }
        // If the server echoes the requested cursor, for example "7" back for "7", paging stops.
        val hasPageProgress = normalizedLastId != null && normalizedLastId != requestedLastId
        // Appended pages without a total keep the previous one.
        val listTotalCount = if (requestedLastId == null) page.totalCount else page.totalCount ?: state.listTotalCount
        // An append that adds no new order also ends paging.
        val hasAppendProgress = requestedLastId == null || appended.isNotEmpty()
        // The server reports fewer orders than are already listed: stop paging and mark the tab stale.
        if (requestedLastId != null && page.totalCount != null && page.totalCount < updated.size) {
            return state.copy(
                items = updated, lastId = null, hasMore = false, hasLoaded = true, isInitialLoading = false,
                isRefreshing = false, isAppending = false,
                initialError = false, appendError = false, isStale = true, listTotalCount = page.totalCount,
            )
        }
        return state.copy(
            items = updated, lastId = normalizedLastId, hasMore = page.hasMore && hasPageProgress && hasAppendProgress,
            hasLoaded = true, isInitialLoading = false,
            isRefreshing = false, isAppending = false, initialError = false, appendError = false, isStale = false,
            listTotalCount = listTotalCount,
            scrollToTopVersion = if (requestedLastId == null) state.scrollToTopVersion + 1 else state.scrollToTopVersion,
        )
    }

    fun pageFailed(
        state: OrderTabState,
        generation: Long,
        requestedLastId: String?,
    ): OrderTabState {
        if (generation != state.generation) return state
        return if (requestedLastId == null) {
            // A failed pull refresh keeps the loaded items; a failed initial load shows the error
            // state instead.
            if (state.isRefreshing) {
                state.copy(isRefreshing = false, listTotalCount = null)
            } else {
                state.copy(
                    hasLoaded = false, isInitialLoading = false, initialError = true, isRefreshing = false,
                    listTotalCount = null,
                )
            }
        } else {
            // Items stay; since isAppending is cleared, beginAppend can try again.
            state.copy(isAppending = false, appendError = true)
        }
    }

    fun markStale(state: OrderTabState): OrderTabState = state.copy(
        isInitialLoading = false,
        isRefreshing = false,
        isAppending = false,
        appendError = false,
        isStale = true,
        // Bumping the generation makes results of page requests already in flight be ignored.
        generation = state.generation + 1,
        listTotalCount = null,
    )

    fun targetedLoaded(
        state: OrderTabState,
        orderNo: String,
        result: List<OrderItem>,
        clearExistingStale: Boolean = true,
    ): OrderTabState {
        val index = state.items.indexOfFirst { it.orderNo == orderNo }
        val fresh = result.firstOrNull { it.orderNo == orderNo }
        // A listed order is replaced in place, or removed if absent from the result; an unlisted
        // one that comes back marks the tab stale. clearExistingStale set to false preserves an
        // earlier stale flag.
        return when {
            index >= 0 -> state.copy(
                items = if (fresh == null) {
                    state.items.filter { it.orderNo != orderNo }
                } else {
                    state.items.toMutableList().apply { set(index, fresh) }
                },
                isStale = state.isStale && !clearExistingStale,
            )
            fresh == null -> state.copy(isStale = state.isStale && !clearExistingStale)
            else -> markStale(state)
        }
    }

    /**
     * Any failed single-order fetch marks the whole tab stale.
     */
    fun targetedFailed(
        state: OrderTabState,
    ): OrderTabState = markStale(state)

    /**
     * Only a later page's totalCount can restore the total.
     */
    fun invalidateListTotalCount(state: OrderTabState): OrderTabState = state.copy(listTotalCount = null)
}
