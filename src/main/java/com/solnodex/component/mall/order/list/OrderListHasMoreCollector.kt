/*
 * Sends LoadNext only when the flow emits true and the tab still reports more data; false
 * emissions do nothing.
 */
package com.solnodex.component.mall.order.list

import kotlinx.coroutines.flow.FlowCollector

internal class OrderListHasMoreCollector(
    private val tabState: OrderTabState,
    private val onIntent: (OrderListIntent) -> Unit,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (value && tabState.hasMore) {
            onIntent(OrderListIntent.LoadNext)
        }
    }
}
