/*
 * Snapshot of the order detail screen: page, refresh indicator, running operation, payment
 * countdown and pending cancel or delete confirmation.
 */
package com.solnodex.component.mall.order.detail

data class OrderDetailUiState(
    val page: OrderDetailPage = OrderDetailPage.Loading,
    val isRefreshing: Boolean = false,
    val operationInFlight: String? = null,
    val remainingPaymentSeconds: Int? = null,
    val cancelConfirmation: OrderOperationButton? = null,
    val deleteConfirmation: OrderOperationButton? = null,
)
