/*
 * Immutable per-tab snapshot of an order list: items, paging cursor, and load and error flags.
 */
package com.solnodex.component.mall.order.list

data class OrderTabState(
    val key: OrderTabKey,
    val generation: Long = 0,
    val scrollToTopVersion: Long = 0,
    val items: List<OrderItem> = emptyList(),
    val lastId: String? = null,
    val hasMore: Boolean = false,
    val hasLoaded: Boolean = false,
    val isInitialLoading: Boolean = false,
    val initialError: Boolean = false,
    val isRefreshing: Boolean = false,
    val isAppending: Boolean = false,
    val appendError: Boolean = false,
    val viewportCanShowEnd: Boolean = false,
    val isStale: Boolean = false,
    val listTotalCount: Int? = null,
) {
    /**
     * The end marker shows only after a load that has items, no further page and room in the
     * viewport.
     */
    val showEnd: Boolean get() = hasLoaded && items.isNotEmpty() && !hasMore && viewportCanShowEnd
    /**
     * A failed initial load is never reported as empty.
     */
    val isEmpty: Boolean get() = hasLoaded && items.isEmpty() && !initialError
}
