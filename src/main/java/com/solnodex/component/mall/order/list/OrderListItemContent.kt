/*
 * Renders one lazy-list row. It looks up the order at the given index and wires the card's
 * callbacks to list intents that carry that order's orderNo. The more-menu callback goes straight
 * to onShowMore, and role and any in-progress action come from the shared uiState.
 */
package com.solnodex.component.mall.order.list

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class OrderListItemContent(
    private val items: List<OrderItem>,
    private val uiState: OrderListUiState,
    private val onIntent: (OrderListIntent) -> Unit,
    private val onShowMore: (OrderMoreMenuPresentation) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        with(scope) {
            // items[index] throws for an index outside items, so the lazy list must be sized from
            // this same list.
            val item = items[index]
            OrderCard(
                item = item,
                role = uiState.role,
                activeAction = uiState.activeActions[item.orderNo],
                onCardClick = { onIntent(OrderListIntent.CardClick(item.orderNo)) },
                onCounterpartyClick = { onIntent(OrderListIntent.CounterpartyClick(item.orderNo)) },
                onAction = { action, source ->
                    onIntent(
                        OrderListIntent.ActionClick(
                            orderNo = item.orderNo,
                            action = action,
                            source = source,
                        ),
                    )
                },
                onMoreMenu = onShowMore,
            )
        }
    }
}
