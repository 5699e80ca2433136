/*
 * Declares the closed set of events for the order list as a sealed interface, so an exhaustive
 * `when` must handle every case; events without data are singleton data objects, and the rest
 * carry a tab or an order number.
 */
package com.solnodex.component.mall.order.list

import com.solnodex.component.mall.api.IMallService

sealed interface OrderListIntent {
    data object Visible : OrderListIntent
    data class SelectTab(val tab: IMallService.OrderTab) : OrderListIntent
    data object PullRefresh : OrderListIntent
    data object RetryInitial : OrderListIntent
    data object RetryAppend : OrderListIntent
    data object LoadNext : OrderListIntent
    /**
     * Carries a flag rather than firing once, so both true and false can be reported.
     */
    data class ViewportCanShowEnd(val canShow: Boolean) : OrderListIntent
    data class CardClick(val orderNo: String) : OrderListIntent
    data class CounterpartyClick(val orderNo: String) : OrderListIntent
    /**
     * Callers that omit source get DIRECT_BUTTON, so only other entry points must pass it.
     */
    data class ActionClick(
        val orderNo: String,
        val action: OrderAction,
        val source: OrderActionSource = OrderActionSource.DIRECT_BUTTON
    ) : OrderListIntent
    data object ConfirmAction : OrderListIntent
    data object DismissConfirmation : OrderListIntent
    data class ChildOpened(val orderNo: String) : OrderListIntent
    data class PaymentStarted(val orderNo: String) : OrderListIntent
    data object PaymentFailed : OrderListIntent
    data class PaymentResultOpened(val orderNo: String) : OrderListIntent
    data class OrderChanged(val orderNo: String) : OrderListIntent
}
