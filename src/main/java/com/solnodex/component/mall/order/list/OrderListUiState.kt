/*
 * Holds the immutable screen snapshot the view model publishes: list states keyed by role and tab,
 * tab counts, in-flight actions keyed by order number, and any pending confirmation.
 */
package com.solnodex.component.mall.order.list

import com.solnodex.component.mall.api.IMallService.OrderRole
import com.solnodex.component.mall.api.IMallService.OrderTab

data class OrderListUiState(
    val role: OrderRole,
    val selectedTab: OrderTab,
    val tabs: Map<OrderTabKey, OrderTabState>,
    val counts: Map<OrderTab, Int> = OrderTab.entries.associateWith { 0 },
    val countsAvailable: Boolean = false,
    val activeActions: Map<String, ActiveOrderAction> = emptyMap(),
    val confirmation: OrderConfirmation? = null,
) {
    // Throws if the selected tab has no entry; the view model seeds one entry per tab.
    val currentTab: OrderTabState
        get() = requireNotNull(tabs[OrderTabKey(role, selectedTab)])

    // A list's own total count wins over the counts request; 0 when neither is known.
    fun countFor(tab: OrderTab): Int =
        tabs[OrderTabKey(role, tab)]?.listTotalCount ?: counts[tab] ?: 0
}
