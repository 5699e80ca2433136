package com.solnodex.component.mall.order.list

/**
 * Where an order operation is routed when triggered from the list.
 */
internal enum class OrderOperationDestination {
    /**
     * Contact and refund route here, so from the list they never reach an endpoint.
     */
    DISABLED_PLACEHOLDER,
    CANCEL_ENDPOINT,
    DELETE_ENDPOINT,
    ACTION_EXECUTE_ENDPOINT,
    CONTINUE_PAYMENT_GATE,
}
