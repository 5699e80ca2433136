/*
 * String constants for order operation codes, grouped into sets by how each code is handled. Every
 * code is displayable, only contact is deferred host navigation, only refund is unavailable, and
 * the three shipping and delivery codes count as H5 actions.
 */
package com.solnodex.component.mall.order.detail

object OrderDetailOperationCodes {
    const val CONTACT_COUNTERPARTY = "CONTACT_COUNTERPARTY"
    const val REFUND_ORDER = "REFUND_ORDER"
    const val CANCEL_ORDER = "CANCEL_ORDER"
    const val CLOSE_ORDER = "CLOSE_ORDER"
    const val DELETE_ORDER = "DELETE_ORDER"
    const val CONTINUE_PAYMENT = "CONTINUE_PAYMENT"
    const val GO_SHIP = "GO_SHIP"
    const val DELIVERY_DETAIL = "DELIVERY_DETAIL"
    const val DELIVERY_TRACK = "DELIVERY_TRACK"

    val displayable: Set<String> = setOf(
        CONTACT_COUNTERPARTY,
        REFUND_ORDER,
        CANCEL_ORDER,
        CLOSE_ORDER,
        DELETE_ORDER,
        CONTINUE_PAYMENT,
        GO_SHIP,
        DELIVERY_DETAIL,
        DELIVERY_TRACK,
    )
    val deferredHostNavigation: Set<String> = setOf(CONTACT_COUNTERPARTY)
    val featureUnavailable: Set<String> = setOf(REFUND_ORDER)
    val h5Actions: Set<String> = setOf(GO_SHIP, DELIVERY_DETAIL, DELIVERY_TRACK)
    /**
     * This is the same set object as h5Actions, so both checks accept exactly the same three
     * codes.
     */
    val serverExecutable: Set<String> = h5Actions
}
