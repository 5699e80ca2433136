/*
 * Lists the values that a pending payment record's phase field can take.
 */
package com.solnodex.component.mall.checkout

public enum class MallPendingPaymentPhase {
    AWAITING_EXTERNAL,
    ROUTING_RESULT,
    HANDED_OFF,
}
