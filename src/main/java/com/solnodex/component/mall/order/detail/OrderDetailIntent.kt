/*
 * Inputs the order detail flow accepts: visibility changes, retry and pull refresh, a changed
 * order number, taps on buttons, counterparty or item, payment failure, and confirm or dismiss
 * answers to delete and cancel prompts.
 */
package com.solnodex.component.mall.order.detail

sealed interface OrderDetailIntent {
    data object Visible : OrderDetailIntent
    data object Hidden : OrderDetailIntent
    data object Retry : OrderDetailIntent
    data object PullRefresh : OrderDetailIntent
    data class OrderChanged(val orderNo: String) : OrderDetailIntent
    data class OperationClicked(val button: OrderOperationButton) : OrderDetailIntent
    data object CounterpartyClicked : OrderDetailIntent
    data object PaymentFailed : OrderDetailIntent
    data object ItemClicked : OrderDetailIntent
    data object DeleteConfirmed : OrderDetailIntent
    data object DeleteDismissed : OrderDetailIntent
    data object CancelConfirmed : OrderDetailIntent
    data object CancelDismissed : OrderDetailIntent
}
