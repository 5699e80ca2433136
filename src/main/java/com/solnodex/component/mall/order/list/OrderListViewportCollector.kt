/*
 * Forwards every emitted Boolean, true or false, as a ViewportCanShowEnd intent, without filtering
 * out repeated values.
 */
package com.solnodex.component.mall.order.list

import kotlinx.coroutines.flow.FlowCollector

internal class OrderListViewportCollector(
    private val onIntent: (OrderListIntent) -> Unit,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        onIntent(OrderListIntent.ViewportCanShowEnd(value))
    }
}
