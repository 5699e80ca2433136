/*
 * Decides, for each order operation, where a tap is routed, whether it gets the primary button
 * style, and whether a role and order status let it show and run; a separate check decides when
 * the list end footer shows. isClientEnabled builds on isVisibleForRoleAndStatus, which builds on
 * isAllowedForRole and the seller pending-shipment placeholder. The view model checks
 * isClientEnabled and hasCurrentAction first, then isUnavailablePlaceholder, so a placeholder
 * counts as visible but is stopped with a message before it is routed.
 */
package com.solnodex.component.mall.order.list

import com.solnodex.component.mall.api.IMallService.OrderRole

/**
 * Every entry is listed without an else branch, so a new OrderOperation will not compile until it
 * has a destination.
 */
internal fun OrderOperation.destination(): OrderOperationDestination = when (this) {
    OrderOperation.CONTACT_COUNTERPARTY, OrderOperation.REFUND_ORDER -> OrderOperationDestination.DISABLED_PLACEHOLDER
    OrderOperation.CANCEL_ORDER, OrderOperation.CLOSE_ORDER -> OrderOperationDestination.CANCEL_ENDPOINT
    OrderOperation.DELETE_ORDER -> OrderOperationDestination.DELETE_ENDPOINT
    OrderOperation.GO_SHIP, OrderOperation.DELIVERY_DETAIL, OrderOperation.DELIVERY_TRACK ->
        OrderOperationDestination.ACTION_EXECUTE_ENDPOINT
    OrderOperation.CONTINUE_PAYMENT -> OrderOperationDestination.CONTINUE_PAYMENT_GATE
}

internal val OrderOperation.usesPrimaryListButtonStyle: Boolean
    get() = this == OrderOperation.CONTINUE_PAYMENT || this == OrderOperation.GO_SHIP

/**
 * An action counts as current when it equals one of the item's direct or more actions. A
 * DELIVERY_TRACK action also counts when the item's delivery info carries that operation. Example:
 * an item with empty action lists and deliveryInfo.operation DELIVERY_TRACK accepts
 * DELIVERY_TRACK.
 */
internal fun OrderItem.hasCurrentAction(action: OrderAction): Boolean =
    action in directActions + moreActions ||
        (action.code == OrderOperation.DELIVERY_TRACK && deliveryInfo?.operation == action.code)

/**
 * Four operations are open to both roles, two to buyers only and three to sellers only;
 * REFUND_ORDER is further limited by status in isVisibleForRoleAndStatus.
 */
internal fun OrderOperation.isAllowedForRole(role: OrderRole): Boolean = when (this) {
    OrderOperation.CONTACT_COUNTERPARTY,
    OrderOperation.CANCEL_ORDER,
    OrderOperation.DELETE_ORDER,
    OrderOperation.DELIVERY_TRACK,
    -> true
    OrderOperation.REFUND_ORDER,
    OrderOperation.CONTINUE_PAYMENT,
    -> role == OrderRole.BUYER
    OrderOperation.CLOSE_ORDER,
    OrderOperation.GO_SHIP,
    OrderOperation.DELIVERY_DETAIL,
    -> role == OrderRole.SELLER
}

/**
 * UNKNOWN status disables every operation for either role.
 */
internal fun OrderOperation.isClientEnabled(role: OrderRole, status: OrderStatus): Boolean =
    status != OrderStatus.UNKNOWN && isVisibleForRoleAndStatus(role, status)

/**
 * Seller cancellation while the order is pending shipment. It is not
 * inferred from status alone.
 */
internal fun OrderOperation.isSellerPendingShipmentPlaceholder(
    role: OrderRole,
    status: OrderStatus,
): Boolean =
    this == OrderOperation.CANCEL_ORDER &&
        role == OrderRole.SELLER &&
        status == OrderStatus.PENDING_SHIPMENT

/**
 * Both the seller pending-shipment cancellation and the buyer pending-shipment
 * refund are placeholders that stay disabled. These placeholder pairs are
 * role+status scoped, not status-scoped.
 */
internal fun OrderOperation.isUnavailablePlaceholder(role: OrderRole, status: OrderStatus): Boolean =
    isSellerPendingShipmentPlaceholder(role, status) ||
        (this == OrderOperation.REFUND_ORDER &&
            role == OrderRole.BUYER &&
            status == OrderStatus.PENDING_SHIPMENT)

/**
 * Example: a buyer with REFUND_ORDER gets true only at PENDING_SHIPMENT, which
 * isUnavailablePlaceholder then turns into a disabled placeholder; for any other status it gets
 * false.
 */
internal fun OrderOperation.isVisibleForRoleAndStatus(role: OrderRole, status: OrderStatus): Boolean =
    isSellerPendingShipmentPlaceholder(role, status) ||
        (
            isAllowedForRole(role) &&
                (this != OrderOperation.REFUND_ORDER || status == OrderStatus.PENDING_SHIPMENT)
            )

/**
 * The footer needs at least one item and a measured viewport, and then shows when the list
 * overflows or fills the screen. Example: 3 items all visible, no scrolling and 800 px of content
 * in a 1000 px viewport gives false; 1000 px of content gives true.
 */
internal fun shouldShowOrderListEndFooter(
    itemCount: Int,
    visibleDataItemCount: Int,
    visibleDataContentHeight: Int,
    viewportHeight: Int,
    canScrollBackward: Boolean,
    canScrollForward: Boolean,
): Boolean = itemCount > 0 &&
    viewportHeight > 0 &&
    (
        visibleDataItemCount < itemCount ||
            canScrollBackward ||
            canScrollForward ||
            visibleDataContentHeight >= viewportHeight
    )
